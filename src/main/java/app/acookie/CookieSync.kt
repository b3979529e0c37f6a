/*
 * Keeps the A-Cookie name and value, plus a JSON list of WebView cookie strings, in appPref.
 * storeCookies checks its inputs and pushes each cookie string into the WebView CookieManager for
 * one fixed URL. It then merges those strings into the stored list, matching entries by name,
 * domain and path. clearCookies nulls the name and value, asks wvCookie to remove every cookie in
 * the stored list, then drops the list.
 */
package app.acookie

import app.cookie.AppPreferences
import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import app.cookie.AdIdProvider
import app.cookie.AppContext
import app.cookie.CookieRemover
import app.cookie.DebugFlag
import app.cookie.DisabledLoginAuthFlag
import app.cookie.RequestingPriority
import app.cookie.RequestingFlag
import app.cookie.RequestQueue

class CookieSync(val appContext: AppContext,
                 val ackRequest: AckRequest,
                 val appPref: AppPreferences,
                 val preIdPref: AppPreferences,
                 val wvCookie: CookieRemover,
                 val reqQueue: RequestQueue,
                 val gaidInfo: AdIdProvider,
                 val isRequesting: RequestingFlag,
                 val requestingPriority: RequestingPriority,
                 val loginAccessToken: IdentityProvider,
                 val isDebug: DebugFlag,
                 val isDisabledLoginAuthWhenDebug: DisabledLoginAuthFlag) {

    fun clearCookies(context: Context) {
        appPref.setValue(context, "ACOOKIE_NAME", null)
        appPref.setValue(context, "ACOOKIE_VALUE", null)

        // If the stored list is missing or is not valid JSON, parsing yields an empty list and
        // nothing is removed.
        val cookies = CookieUtils.parseCookies(appPref.getValue(context, "COOKIES", null))
        for (cookie in cookies) {
            val properties = CookieUtils.parseCookie(cookie)
            val name = properties["name"] ?: ""
            val domain = properties["domain"] ?: ""
            val path = properties["path"] ?: ""
            // A failed removal is logged and the loop goes on. The stored list is nulled
            // afterwards regardless.
            try {
                wvCookie.removeCookie(name, domain, path)
            } catch (e: Exception) {
                Log.w("YJACookieLibrary", "Failed to save cookies.")
            }
        }
        appPref.setValue(context, "COOKIES", null)
    }

    fun storeCookies(context: Context, name: String?, value: String?, webview: List<String>?) {

        // The three checks run in order, so a valid name is already written when an empty value or
        // webview list throws.
        if (name.isNullOrEmpty()) {throw NullPointerException()}
        appPref.setValue(context, "ACOOKIE_NAME", name)

        if (value.isNullOrEmpty()) {throw NullPointerException()}
        appPref.setValue(context, "ACOOKIE_VALUE", value)

        if (webview.isNullOrEmpty()) {throw NullPointerException()}
        // A cookie that CookieManager rejects is only logged, and it is still merged into the
        // stored list below.
        for (w in webview) {
            try {
                val cm = CookieManager.getInstance()
                cm.setAcceptCookie(true)
                cm.setCookie("https://www.weltalin.co.jp/", w)
            } catch (e: Exception) {
                Log.e("YJACookieLibrary", "Failed to set Cookie.")
            }
        }

        val cookies = CookieUtils.parseCookies(appPref.getValue(context, "COOKIES", null))
        // For example, stored "A=1; Domain=x; Path=/" is replaced in place by "A=2; Domain=x;
        // Path=/", while "B=1" is appended.
        for (w in webview) {
            val index = CookieUtils.indexOfCookie(cookies, w)
            if (index == -1) {
                cookies.add(w)
            } else {
                cookies[index] = w
            }
        }

        val store = CookieUtils.serializeCookies(cookies)
        // Storage happens only when serialization gives a non-empty string; otherwise the previous
        // COOKIES value stays.
        if ((store != null) && store.isNotEmpty()) {
            appPref.setValue(context, "COOKIES", store)
        }
    }

}
