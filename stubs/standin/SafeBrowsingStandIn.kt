// Stand-in for the maker's URL security check server (SecurityCheckClient), which can't be had:
// on the loopback StandInServer, it marks the URLs whose host is on a small list unsafe and every
// other URL "OK", in the JSON shape SecurityCheckResponseParser reads.
package standin

import org.json.JSONArray
import org.json.JSONObject
import java.net.URI
import java.net.URLDecoder

object SafeBrowsingStandIn {
    /** Host to status: "WARNING" is an illegal (phishing, malware) site, "DELETE" an inappropriate one. */
    val unsafeHosts = mapOf(
        "phishing.example" to "WARNING",
        "malware.example" to "WARNING",
        "adult.example" to "DELETE",
    )

    fun register() {
        StandInServer.route(null, "/security/v1/security/check") { request ->
            val urls = request.body.split("&").filter { it.startsWith("urls=") }
                .map { URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val statuses = JSONArray(urls.map { url ->
                val host = runCatching { URI(url).host }.getOrNull()?.lowercase().orEmpty()
                val status = unsafeHosts.entries.firstOrNull { host == it.key || host.endsWith(".${it.key}") }?.value ?: "OK"
                JSONObject().put("url", url).put("status", status)
            })
            StandInResponse(200, JSONObject().put("urls", statuses).toString())
        }
    }
}
