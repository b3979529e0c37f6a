/*
 * Lets OkHttp share cookies with WebView by reading from and writing to the CookieManager instance
 * that WebView uses.
 */
package jp.co.weltalin.android.ybrowser.util

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

object WebViewCookieJar : CookieJar {
    private val cookieManager: CookieManager = CookieManager.getInstance()

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookieString = cookieManager.getCookie(url.toString())
        return if (!cookieString.isNullOrEmpty()) {
            // getCookie returns name=value pairs joined by semicolons, so each piece is parsed
            // against the request URL, and pieces that cannot be parsed are dropped by mapNotNull.
            cookieString.split(";")
                .asSequence()
                .filter { it.isNotEmpty() }
                .mapNotNull { Cookie.parse(url, it) }
                .toList()
        } else {
            emptyList()
        }
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val urlString = url.toString()
        // Each cookie is written in its Set-Cookie form, one setCookie call per cookie.
        cookies.forEach { cookieManager.setCookie(urlString, it.toString()) }
    }
}
