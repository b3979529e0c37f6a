/*
 * Lays out the web area below the app bar and, while the header moves, scrolls an attached WebView
 * by the same amount and resets the area's bottom padding. setWebView() turns the scroll sync on,
 * and it is dropped once the header bottom reaches 0 or headerHeight. setKeepHeaderExpanded() and
 * setSearchLinkVisible() only change flags, which computePadding() reads at the next header
 * change.
 */
package jp.co.weltalin.android.ybrowser.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import jp.co.weltalin.android.ybrowser.R

class WebAreaBehavior(context: Context, attrs: AttributeSet?) :
    AppBarLayout.ScrollingViewBehavior(context, attrs) {

    /* ヘッダー下端の位置を記録する */
    private var lastBottom: Int
    private val headerHeight: Int
    private val searchLinkHeight: Int
    /**
     * Header height plus footer height, with the footer dimension truncated to whole pixels.
     */
    private val fullHeight: Int

    /* ヘッダーの移動に合わせてスクロールさせる WebView */
    private var webView: WebView? = null

    /* 下端パディングの計算に使うフラグ群 */
    private var keepHeaderExpanded = false
    private var searchLinkVisible = false

    init {
        lastBottom = 0
        val resources = context.resources
        headerHeight = resources.getDimensionPixelSize(R.dimen.header_height)
        searchLinkHeight = resources.getDimensionPixelSize(R.dimen.search_link_height)
        fullHeight = headerHeight + resources.getDimension(R.dimen.footer_height).toInt()
    }

    /* ヘッダーの移動に追従させる。具体的には以下の2つの動作を行う
     * 1. WebViewのスクロールを同期する
     * 2. WebAreaBehavior#computePadding の結果を下端パディングに反映する
     */
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val bottom = dependency.bottom
        // Scrolls by the change in the header's bottom: a bottom moving from 100 to 60 gives
        // scrollBy(0, -40). Nothing scrolls once the WebView has no parent.
        webView?.takeIf { it.parent != null }?.also { webView?.scrollBy(0, -(lastBottom - bottom)) }
        if (isFullyOpen(bottom) || isHeaderShown(bottom)) {
            webView = null
        }
        // This has to be updated before computePadding(), which reads lastBottom.
        lastBottom = bottom
        child.setPadding(0, child.paddingTop, 0, computePadding())
        return super.onDependentViewChanged(parent, child, dependency)
    }

    fun setWebView(webView: WebView?) {
        this.webView = webView
    }

    fun computePadding() = if (isHeaderShown(lastBottom)) {
        // The search link height is added only when the header is not kept expanded. When the
        // header is not at its full height, the padding is 0.
        if (keepHeaderExpanded) headerHeight else fullHeight + if (searchLinkVisible) searchLinkHeight else 0
    } else {
        0
    }

    private fun isFullyOpen(bottom: Int) = bottom == 0

    private fun isHeaderShown(bottom: Int) = bottom == headerHeight

    fun setKeepHeaderExpanded(expand: Boolean) {
        keepHeaderExpanded = expand
    }

    fun setSearchLinkVisible(visible: Boolean) {
        searchLinkVisible = visible
    }
}
