/*
 * Builds the GET request for an A-Cookie fetch. It picks the host and endpoint, adds the query
 * string and attaches headers that identify the app, device, SDK and OS. Whether a bearer token is
 * present decides the endpoint, the query and the Authorization header together.
 */
package app.cookie

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.webkit.WebSettings
import app.acookie.DebugLog
import okhttp3.Request
import java.net.MalformedURLException
import java.net.URL

object RequestFactory {
    @Throws(MalformedURLException::class)
    fun buildRequest(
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
    ): Request {
        val builder = Request.Builder()
        val h = if (isTest) "aagtest.weltalin.co.jp" else "aag.yahooapis.jp"
        // Lookup is used when both the test flag and useLookupInTest are set, or when no token is
        // given; otherwise elookup is used. The query prefix and the Authorization check below
        // test the same condition, so all three must change together.
        val pa = if ((isTest && useLookupInTest) || token.isNullOrEmpty()) "/v2/acookie/lookup" else "/v2/acookie/elookup"
        val u = URL("https", h, pa)
        val q = if ((isTest && useLookupInTest) || token.isNullOrEmpty()) "?appid=YOUR_APP_ID&type=" else "?type="
        // For example, type 3 and priority 1 give the base URL, then the chosen prefix, then
        // type=3&priority=1&output=json.
        val reqUrl = u.toString() + q + type + "&priority=" + priority + "&output=json"
        builder.url(reqUrl)
        DebugLog.log("Request URL: $reqUrl")

        builder.addHeader("Host", h)
        DebugLog.log("Host: $h")

        val ua = WebSettings.getDefaultUserAgent(context) + " YJACookie-ANDROID/1.13.1"
        builder.addHeader("User-Agent", ua)
        DebugLog.log("User-Agent: $ua")

        builder.addHeader("X-Z-Appname", context.packageName)
        DebugLog.log("X-Z-Appname: ${context.packageName}")

        // A null A-Cookie is still sent, as an empty header value. The pre-id below is different:
        // it is left out when null, but an empty pre-id is still sent.
        val acookie = aCookie ?: ""
        builder.addHeader("X-Z-YahooJ-A-Cookie", acookie)
        DebugLog.log("X-Z-YahooJ-A-Cookie: $acookie")

        if (preId != null) {
            builder.addHeader("X-Z-YahooJ-A-Cookie-Pre-Id", preId)
            DebugLog.log("X-Z-YahooJ-A-Cookie-Pre-Id: $preId")
        }

        builder.addHeader("X-Z-Ifa", gaid)
        DebugLog.log("X-Z-Ifa: $gaid")

        builder.addHeader("X-Z-Optout", optOut.toString())
        DebugLog.log("X-Z-Optout: $optOut")

        if (!((isTest && useLookupInTest)) && !token.isNullOrEmpty()) {
            val auth = "Bearer $token"
            builder.addHeader("Authorization", auth)
            val masked = auth.takeLast(12).padStart(token.length - 12, '*')
            DebugLog.log("Authorization: $masked")
        }

        // A missing package entry or a null versionName both result in an empty version header.
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        builder.addHeader("X-Z-Appversion", versionName)
        val appVersionMsg = "X-Z-Appversion: $versionName"
        if (DebugLog.debugEnabled) Log.d("YJACookieLibrary", appVersionMsg)

        builder.addHeader("X-Z-Sdkversion", "1.13.1")
        if (DebugLog.debugEnabled) Log.d("YJACookieLibrary", "X-Z-Sdkversion: 1.13.1")

        builder.addHeader("X-Z-Os", "Android")
        if (DebugLog.debugEnabled) Log.d("YJACookieLibrary", "X-Z-Os: Android")

        // An empty OS release string is reported as 1.0.
        val osv = Build.VERSION.RELEASE.let { if (it.isNullOrEmpty()) "1.0" else it }
        builder.addHeader("X-Z-Osversion", osv)
        val osVersionMsg = "X-Z-Osversion: $osv"
        if (DebugLog.debugEnabled) Log.d("YJACookieLibrary", osVersionMsg)

        builder.get()
        return builder.build()
    }
}
