/*
 * Stores the A-Cookie name and value in appPref, sets each supplied cookie string in the WebView's
 * CookieManager, and keeps those strings as a serialized list under "COOKIES". clearAcookie later
 * uses that list to remove each cookie from the WebView, then drops the keys that saveAcookie
 * wrote.
 */
package app.acookie

import app.cookie.AppPreferences
import android.content.Context
import android.util.Log
import android.webkit.CookieManager
import app.cookie.AccessTokenReader
import app.cookie.AdIdProvider
import app.cookie.AppContext
import app.cookie.CookieRemover
import app.cookie.DebugFlag
import app.cookie.DisabledLoginAuthFlag
import app.cookie.RequestQueue
import app.cookie.RequestingPriority
import app.cookie.RequestingFlag

class CookieStore(
    val appContext: AppContext,
    val ackRequest: AckRequest,
    val appPref: AppPreferences,
    val preIdPref: AppPreferences,
    val wvCookie: CookieRemover,
    val reqQueue: RequestQueue,
    val gaidInfo: AdIdProvider,
    val isRequesting: RequestingFlag,
    val requestingPriority: RequestingPriority,
    val loginAccessToken: AccessTokenReader,
    val isDebug: DebugFlag,
    val isDisabledLoginAuthWhenDebug: DisabledLoginAuthFlag
) {
    /**
     * A-Cookieを保存
     */
    fun saveAcookie(context: Context, name: String?, value: String?, webviewUrls: List<String>?) {
        // A-Cookieを保存
        name ?: throw NullPointerException()
        // Name and value are each written as soon as they pass their check, so a throw on the list
        // still leaves them stored. The WebView response handler catches that throw and calls
        // clearAcookie.
        if (name.isEmpty()) throw NullPointerException()
        appPref.setValue(context, "ACOOKIE_NAME", name)
        value ?: throw NullPointerException()
        if (value.isEmpty()) throw NullPointerException()
        appPref.setValue(context, "ACOOKIE_VALUE", value)
        webviewUrls ?: throw NullPointerException()
        if (webviewUrls.isEmpty()) throw NullPointerException()


        // WebView A-Cookie設定
        webviewUrls.forEach { wvCookie ->
            try {
                // Each element is used as a whole cookie string and set under one fixed URL; a
                // failure is only logged, and the loop goes on with the next element.
                val wvCookieManager = CookieManager.getInstance()
                wvCookieManager.setAcceptCookie(true)
                wvCookieManager.setCookie("https://www.weltalin.co.jp/", wvCookie)
            } catch (e: Exception) {
                Log.e("YJACookieLibrary", "Failed to set Cookie.")
            }
        }

        // 保存済みCookie一覧を更新
        val swapCookies = CookieUtils.parseCookies((appPref.getValue(context, "COOKIES", null)))
        webviewUrls.forEach {
            // A cookie that CookieUtils.indexOfCookie finds is replaced in place rather than added
            // a second time.
            val index = CookieUtils.indexOfCookie(swapCookies, it)
            if (index == -1) {
                swapCookies.add(it)
            } else {
                swapCookies[index] = it
            }
        }
        val cookieSet = CookieUtils.serializeCookies(swapCookies)
        // A null or empty result skips the write, leaving the earlier stored list as it was.
        if (!cookieSet.isNullOrEmpty()) {
            appPref.setValue(context, "COOKIES", cookieSet)
        }
    }

    /**
     * A-Cookieを削除
     */
    fun clearAcookie(context: Context) {
        appPref.setValue(context, "ACOOKIE_NAME", null)
        appPref.setValue(context, "ACOOKIE_VALUE", null)

        // 保存済みCookieを削除
        CookieUtils.parseCookies((appPref.getValue(context, "COOKIES", null))).forEach {
            val cParamsMap = CookieUtils.parseCookie(it)
            // Missing attributes reach removeCookie as empty strings.
            val name = cParamsMap["name"] ?: ""
            val domain = cParamsMap["domain"] ?: ""
            val path = cParamsMap["path"] ?: ""
            try {
                wvCookie.removeCookie(name, domain, path)
            } catch (e: Exception) {
                Log.w("YJACookieLibrary", "Failed to save cookies.")
            }
        }
        // Runs after every entry has been tried, even if some removals failed.
        appPref.setValue(context, "COOKIES", null)
    }
}
