/*
 * Deletes a WebView cookie by setting it again with an empty value and an expiry date in the past,
 * for the given domain and path. Any failure is only logged.
 */
package app.cookie

import android.util.Log
import android.webkit.CookieManager

object CookieRemover {

    @JvmStatic
    fun removeCookie(name: String, domain: String, path: String) {
        try {
            val cm = CookieManager.getInstance()
            cm.setAcceptCookie(true)
            cm.setCookie(
                "https://www.weltalin.co.jp/",
                name + "=; Expires=Wed, 1 Jan 2020 00:00:00 GMT; Domain=" + domain + "; Path=" + path
            )
        } catch (e: Exception) {
            Log.e("YJACookieLibrary", "Failed to remove Cookie.")
        }
    }
}
