package endpoint

/**
 * Where the security check's list of known-safe hosts is fetched: plain text, one host a line.
 * The same API host as the security check itself.
 */
object HostListEndpoint {
    @JvmStatic
    fun getUrl(): String = "https://api-proxy.example/security/v1/security/hostlist?appid=YOUR_APP_ID"
}
