package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.webkit.CookieManager

/**
 * Reads the portal's sign-in cookie ("L") from the WebView's cookies; it is set while the user is
 * signed in on the portal's pages and absent otherwise (null).
 */
object CookieHelper {
    private const val PORTAL_URL = "https://portal.example/"
    private const val LOGIN_COOKIE = "L"

    @JvmStatic
    fun getCookieLanguageCode(context: Context): String? {
        val cookies = CookieManager.getInstance().getCookie(PORTAL_URL) ?: return null
        return cookies.split(";").map { it.trim().split("=", limit = 2) }
            .firstOrNull { it.size == 2 && it[0] == LOGIN_COOKIE }?.get(1)
    }
}
