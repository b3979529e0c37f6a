/*
 * Builds the request through RequestFactory, runs it synchronously on CookieClient's shared client
 * and returns the open Response, whose body the caller must read and close.
 */
package app.cookie

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.acookie.DebugLog
import okhttp3.Response
import java.net.MalformedURLException

class CookieFetcher(
    cookieClient: CookieClient
) {
    @Throws(MalformedURLException::class)
    fun fetchResponse(
        context: Context,
        aCookie: String?,
        preId: String?,
        gaid: String,
        optOut: Boolean,
        token: String?,
        type: Int,
        priority: Int,
        isTest: Boolean,
        useLookupInTest: Boolean
    ): Response {
        val request = RequestFactory.buildRequest(context, aCookie, preId, gaid, optOut, token, type, priority, isTest, useLookupInTest)
        val start = SystemClock.uptimeMillis()
        // execute() blocks the calling thread until a response arrives or a timeout throws, so
        // Android's ban on network calls from the main thread applies to callers.
        val response = CookieClient.httpClient.newCall(request).execute()
        val msg = "Request time: ${SystemClock.uptimeMillis() - start} ms"
        if (DebugLog.debugEnabled) Log.d("YJACookieLibrary", msg)
        return response
    }
}
