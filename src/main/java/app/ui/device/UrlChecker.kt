package app.ui.device

import android.net.Uri

/**
 * Sorts a URL met in the account web flows: the login page, or another page of the login host
 * (account pages that send the user on with a `.done` address).
 */
class UrlChecker(url: String) {
    private val uri = Uri.parse(url)
    private val isLoginHost = uri.scheme == "https" && uri.host == "login.weltalin.co.jp"

    val isLoginUrl: Boolean = isLoginHost && (uri.path ?: "").startsWith("/config/login")

    val isAccountUrl: Boolean = isLoginHost && !isLoginUrl && (uri.path ?: "").startsWith("/config/")
}
