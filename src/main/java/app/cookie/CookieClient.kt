/*
 * Requests an A-Cookie over HTTP and reports the result to a ResponseListener. fetchCookie passes
 * its arguments to CookieFetcher, which builds the request with RequestFactory and runs it on the
 * shared httpClient below. The JSON body becomes an ACookieResponse, and its nested acookie object
 * supplies the name, value, webview list and pre-id. The HTTP status and the numeric response_code
 * then choose between onSuccess, onPending and onFailure. The call blocks until the network round
 * trip ends.
 */
package app.cookie

import android.content.Context
import jp.co.weltalin.android.ybrowser.util.HttpClientProvider
import android.util.Log
import app.acookie.ACookieError
import app.acookie.ACookieResponse
import app.acookie.AckRequest
import app.acookie.DebugLog
import app.acookie.ResponseListener
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class CookieClient : AckRequest {

    override fun fetchCookie(
        context: Context,
        aCookie: String?,
        preId: String?,
        gaid: String,
        optOut: Boolean,
        token: String?,
        type: Int,
        priority: Int,
        isTest: Boolean,
        useLookupInTest: Boolean,
        listener: ResponseListener
    ) {
        val fetcher = CookieFetcher(this)
        val parser = ResponseParser()
        if (DebugLog.debugEnabled) Log.d("YJACookieLibrary", "A-Cookie request.")
        // Any exception from building or running the request, such as a malformed URL or an I/O
        // error, is caught here and handled the same as getting no response.
        val responseBody = try {
            fetcher.fetchResponse(context, aCookie, preId, gaid, optOut, token, type, priority, isTest, useLookupInTest)
        } catch (e: Exception) {
            null
        }
        if (responseBody == null) {
            Log.w("YJACookieLibrary", "Failed to fetch.")
            // No HTTP exchange took place, so there are no codes to report: every code in the
            // error is -1 and no response object is passed.
            listener.onFailure(null, ACookieError(-1, "", -1, ""))
            return
        }
        val httpMsg = "httpCode=${responseBody.code}, httpMessage=${responseBody.message}"
        if (DebugLog.debugEnabled) Log.d("YJACookieLibrary", httpMsg)
        // The body can be read only once, so the string is kept for both logging and parsing
        // before the body is closed.
        val bodyStr = responseBody.body?.string()
        val bodyMsg = "response: $bodyStr"
        if (DebugLog.debugEnabled) Log.d("YJACookieLibrary", bodyMsg)
        responseBody.body?.close()
        // Only a missing or empty body counts as a parse failure. A body that is not valid JSON
        // leaves json null, so every field becomes null but a response is still built, and the
        // status checks below then decide the outcome.
        val resp: ACookieResponse? = if (bodyStr.isNullOrEmpty()) {
            null
        } else {
            val json = try { JSONObject(bodyStr) } catch (e: JSONException) { null }
            val aagCode = getInt(json, "response_code")
            val aagMessage = parser.getString(json, "message")
            val status = getInt(json, "status")
            val expire = getLong(json, "expire")
            // The acookie field is read as a string and parsed again as its own JSON object. If
            // that parse fails, cookieJson is null and name, value, webview and pre-id all stay
            // null.
            val acookieStr = parser.getString(json, "acookie")
            var name: String? = null
            var value: String? = null
            var webview: List<String>? = null
            var cookiePreId: String? = null
            if (!acookieStr.isNullOrEmpty()) {
                val cookieJson = try { JSONObject(acookieStr) } catch (e: JSONException) { null }
                name = parser.getString(cookieJson, "name")
                value = parser.getString(cookieJson, "value")
                val webviewStr = parser.getString(cookieJson, "webview")
                if (!webviewStr.isNullOrEmpty()) {
                    val wArray = try { JSONArray(webviewStr) } catch (e: JSONException) { null }
                    if (wArray != null) {
                        val list = mutableListOf<String>()
                        // Each array element is stored as its string form, so elements that are
                        // not strings are converted rather than rejected.
                        for (i in 0 until wArray.length()) list.add(wArray.get(i).toString())
                        webview = list
                    }
                }
                cookiePreId = parser.getString(cookieJson, "pre_id")
            }
            ACookieResponse(aagCode, aagMessage, status, expire, name, value, webview, cookiePreId)
        }
        if (resp == null) {
            Log.w("YJACookieLibrary", "Failed to parse response.")
            listener.onFailure(null, ACookieError(responseBody.code, responseBody.message, -1, ""))
            return
        }
        val aagMsg = "aagCode=${resp.responseCode}, aagMessage=${resp.message}"
        if (DebugLog.debugEnabled) Log.d("YJACookieLibrary", aagMsg)
        // A non-200 status fails even when the JSON parsed, and the parsed response is still
        // passed so the caller can inspect it.
        if (responseBody.code != 200) {
            Log.w("YJACookieLibrary", "Failed to http request.")
            listener.onFailure(resp, ACookieError(responseBody.code, responseBody.message, resp.responseCode, resp.message))
        } else {
            val code = resp.responseCode
            // With HTTP 200 the response_code chooses the callback: 20005 goes to onSuccess and
            // 20012 to onPending, while 20020 or a missing code goes to onFailure.
            when {
                code != null && code in 20000..20009 -> listener.onSuccess(resp)
                code != null && code in 20010..20019 -> listener.onPending(resp)
                else -> listener.onFailure(resp, ACookieError(responseBody.code, responseBody.message, resp.responseCode, resp.message))
            }
        }
    }

    companion object {
        @JvmField
        val httpClient: OkHttpClient = HttpClientProvider.routeToStandIn(OkHttpClient.Builder())
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }
}

// Helpers to handle null-safe primitives from JSONObject
private fun getInt(obj: JSONObject?, name: String): Int? = try { obj?.getInt(name) } catch (_: JSONException) { null }
private fun getLong(obj: JSONObject?, name: String): Long? = try { obj?.getLong(name) } catch (_: JSONException) { null }
