/*
 * Shows one word's search results in a window added to the WindowManager at the bottom of the
 * screen, above other apps. show inflates the layout, wires the close button and the WebView
 * client, loads the URL that SearchResultUrlBuilder builds from the word and fr, and attaches the
 * window. The view field is the only state: it is non-null while a window is attached. dismiss
 * detaches that window and reports it through onDismissed. TYPE_APPLICATION_OVERLAY needs the
 * draw-over-other-apps permission; without it addView throws.
 */
package jp.co.weltalin.android.ybrowser.taptosearch

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.provider.Browser
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.SearchResultUrlBuilder

/**
 * The floating browser: a window over other apps that shows the results page of one word. A link
 * tapped in it opens in the browser; the close button or [dismiss] removes it.
 */
class FloatingSearchPopup(private val context: Context, private val onDismissed: () -> Unit) {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var view: View? = null

    fun show(word: String, fr: String, time: Long) {
        val root = LayoutInflater.from(context).inflate(R.layout.floating_search_popup, null)
        root.findViewById<View>(R.id.button_floating_close).setOnClickListener { dismiss() }
        root.findViewById<FloatingBrowserWebView>(R.id.webview_floating_browser).apply {
            webViewClient = object : WebViewClient() {
                // Every navigation started from the loaded page goes to this app's browser in a
                // new tab and closes the popup; returning true keeps the WebView from loading it.
                // The first loadUrl does not pass through here.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    context.startActivity(buildBrowserIntent(context, url, true))
                    dismiss()
                    return true
                }
            }
            loadUrl(SearchResultUrlBuilder(word).addFromParam(fr).buildUrlString())
        }
        // The window spans the full width at content height; FLAG_NOT_TOUCH_MODAL lets touches
        // outside it reach the app behind.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.BOTTOM }
        windowManager.addView(root, params)
        view = root
    }

    fun hide() {
        // Hiding keeps the window attached, so dismiss can still remove it later.
        view?.visibility = View.GONE
    }

    fun dismiss() {
        val shown = view ?: return
        // Clearing the field before removing the view makes a second dismiss return early, so
        // onDismissed runs once for each window.
        view = null
        windowManager.removeView(shown)
        onDismissed()
    }

    /**
     * setPackage keeps the intent inside this app; FLAG_ACTIVITY_NEW_TASK lets it start from a
     * context that is not an activity.
     */
    companion object {
        /** Opens [url] in this app's browser, in a new tab when [newTab]. */
        fun buildBrowserIntent(context: Context, url: String, newTab: Boolean): Intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setPackage(context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Browser.EXTRA_CREATE_NEW_TAB, newTab)
    }
}
