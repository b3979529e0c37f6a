/*
 * Loads the SDK configuration over HTTP. get() downloads JSON from a fixed URL through the
 * HttpClient and parses it with SdkConfigParser, which can throw JSONException.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.config

import jp.co.weltalin.android.yjvoice2.internal.apicaller.DefaultHttpClient
import jp.co.weltalin.android.yjvoice2.internal.apicaller.HttpClient
import org.json.JSONException

/**
 * By default this is a DefaultHttpClient that sends a fixed User-Agent header, but any HttpClient
 * can be passed in.
 */
internal class NetworkSdkConfigRepository(
    private val httpClient: HttpClient = DefaultHttpClient(
        mapOf("User-Agent" to "YJVOICE_SDK/1.1.0; Yahoo AppID: YOUR_APP_ID")
    )
): SdkConfigRepository {
    private fun fetch(): String {
        return httpClient.get("https://sdk-config.example/voice-sdk/config/sdkconfig.json")
    }

    @Throws(JSONException::class)
    override fun get(): SdkConfig {
        val json = fetch()
        return SdkConfigParser.parse(json)
    }
}
