/*
 * Gathers the addresses of the page's anchors and form actions in a WebView and passes them to a
 * callback as one array, keeping only values that start with http. The form query runs inside the
 * anchor query's result callback, so the callback fires once, after both lists exist, and form
 * actions that repeat a link are dropped.
 */
package jp.co.weltalin.android.ybrowser.security

import android.webkit.WebView

object PageLinkScanner {

    // Splits the JavaScript array result, dropping trailing empty elements
    private fun parseUrlList(result: String): List<String> =
        result.split(",".toRegex()).dropLastWhile { it.isEmpty() }

    @JvmStatic
    fun scanLinks(webView: WebView, callback: (Array<String>) -> Unit) {
        webView.evaluateJavascript("Array.prototype.slice.call(document.querySelectorAll('a')).map(x => x.href);") { resultHref ->
            val listFromHref = parseUrlList(resultHref)
                .map { it.replace("[\"\\[\\]]".toRegex(), "") }
                .filter { it.startsWith("http") }
            webView.evaluateJavascript("Array.prototype.slice.call(document.querySelectorAll('form')).map(x => x.action);") { resultForm ->
                val forms = parseUrlList(resultForm)
                    .map { it.replace("[\"\\[\\]]".toRegex(), "") }
                    .filter { it.startsWith("http") && !listFromHref.contains(it) }
                callback((listFromHref + forms).toTypedArray())
            }
        }
    }
}
