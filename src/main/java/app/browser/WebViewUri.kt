/*
 * Pairs a Uri with the WebView it belongs to; instances come only from create, and the Uri stays
 * private.
 */
package app.browser

import android.net.Uri
import android.webkit.WebView

/**
 * URL遷移情報
 */
internal class WebViewUri private constructor(private val uri: Uri, val webView: WebView) {

    companion object {
        @JvmStatic
        fun create(uri: Uri, webView: WebView): WebViewUri {
            return WebViewUri(uri, webView)
        }
    }
}
