// Stand-in for the YConnect SDK's WebView set-up for its web flows.
package jp.co.weltalin.yconnect.data.util

import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

object WebViewUtil {
    /** No file access, DOM storage on; [acceptThirdPartyCookies] for the login pages' cookies. */
    @JvmStatic
    fun configure(webView: WebView, acceptThirdPartyCookies: Boolean) {
        webView.settings.allowFileAccess = false
        webView.settings.domStorageEnabled = true
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, acceptThirdPartyCookies)
    }
}
