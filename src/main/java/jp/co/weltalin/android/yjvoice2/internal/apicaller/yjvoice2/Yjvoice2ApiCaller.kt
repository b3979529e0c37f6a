/*
 * Sends the recognition session's requests to one URL: JSON commands for config, terminate and
 * close, and raw audio bytes for voice data. Each method posts through the injected HttpClient,
 * parses any JSON reply inside the same try, and passes every exception through resolveError, so
 * callers get the original HttpException, a Yjvoice2ApiException or a NetworkException. postConfig
 * clears the connection pool before posting, postClose and postTerminate clear it afterwards in
 * finally, and postVoiceData never touches it. Nothing here enforces the order in which these
 * methods are called.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2

import java.nio.Buffer
import org.json.JSONException
import jp.co.weltalin.android.yjvoice2.internal.apicaller.HttpClient
import jp.co.weltalin.android.yjvoice2.internal.apicaller.HttpException
import jp.co.weltalin.android.yjvoice2.internal.apicaller.NetworkException
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.command.Command
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.command.CommandParams
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config.ConfigApiParams
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config.ConfigApiResultParser
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.config.ConfigResult
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata.RecognizeApiResponse
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata.RecognizeApiResponseParser
import jp.co.weltalin.android.yjvoice2.internal.apicaller.yjvoice2.voicedata.VoiceDataParams

internal class Yjvoice2ApiCaller(
    private val httpClient: HttpClient,
    private val url: String
) {
    /**
     * An HTTP error whose body is an API error becomes a Yjvoice2ApiException built from that
     * body, and one without such a body is rethrown unchanged. Any other failure, including an
     * unparsable success response, is wrapped in NetworkException.
     */
    private fun resolveError(e: Exception): Exception = when (e) {
        is HttpException -> when (val body = e.body) {
            null -> e
            else -> try {
                // Yjvoice2ApiErrorParser throws JSONException when the body is not a JSON object
                // or lacks status, errorCode or message.
                Yjvoice2ApiException(Yjvoice2ApiErrorParser.parse(body), e)
            } catch (parseError: JSONException) {
                e
            }
        }
        else -> NetworkException(cause = e)
    }

    fun postClose() {
        try {
            httpClient.post(
                ContentType.Json.value,
                url,
                CommandParams(Command.Close).toJsonString()
            )
        } catch (e: Exception) {
            // The mapped exception is built before finally runs, so the pool is cleared whether
            // the post succeeds or fails.
            throw resolveError(e)
        } finally {
            httpClient.clearConnectionPool()
        }
    }

    fun postConfig(params: ConfigApiParams): ConfigResult {
        // Unlike postClose and postTerminate, the pool is cleared here before the post and not
        // again if the post fails.
        httpClient.clearConnectionPool()
        try {
            val json = httpClient.post(
                ContentType.Json.value,
                url,
                params.toJsonString()
            )
            // Parsing sits inside the try, so a malformed reply reaches resolveError and is
            // wrapped as a NetworkException.
            return ConfigApiResultParser.parse(json)
        } catch (e: Exception) {
            throw resolveError(e)
        }
    }

    fun postTerminate(): RecognizeApiResponse {
        try {
            val json = httpClient.post(
                ContentType.Json.value,
                url,
                CommandParams(Command.Terminate).toJsonString()
            )
            return RecognizeApiResponseParser.parse(json)
        } catch (e: Exception) {
            throw resolveError(e)
        } finally {
            httpClient.clearConnectionPool()
        }
    }

    fun postVoiceData(params: VoiceDataParams): RecognizeApiResponse {
        // The array is sized from limit, not remaining, and the rewind below copies from index 0.
        // With limit 3200 and position 1600, all 3200 bytes are still sent.
        val buffer = ByteArray(params.buffer.limit())
        // Called through Buffer so the call stays binary compatible across JDK versions
        (params.buffer as Buffer).rewind()
        // This leaves the caller's buffer positioned at its limit.
        params.buffer.get(buffer)
        try {
            val json = httpClient.post(
                ContentType.OctetStream.value,
                url,
                buffer
            )
            return RecognizeApiResponseParser.parse(json)
        } catch (e: Exception) {
            throw resolveError(e)
        }
    }

    enum class ContentType(val value: String) {
        Json("application/json"),
        OctetStream("application/octet-stream")
    }
}
