/*
 * Runs a callback only when the WebView reports a finished page load at full progress.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.webkit.WebView
import android.webkit.WebViewClient

class PageFinishedClient(private val onFinished: () -> Unit) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // A finish report at progress 80, for example, returns here without calling onFinished.
        if (view.progress < 100) return
        onFinished()
    }
}
