/*
 * Slides a footer by setting its translationY between 0, fully shown, and footerHeight, fully
 * hidden. The WebView area's bottom padding is kept equal to the visible part of the footer. Each
 * scroll event takes one path. Nothing happens when the listener is disabled or the page is
 * shorter than the area. At the top the footer is shown by force. With auto show off it slides
 * with an animation, and otherwise it moves directly with the scroll distance.
 */
package jp.co.weltalin.android.ybrowser.util

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.webkit.WebView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

/**
 * 以下の内容でフッタを表示または非表示にする。
 *
 * 非表示処理：
 *      スクロール状況に応じてフッタを非表示にする。（フッタヘッダが「自動表示」の場合
 *      のみ動作する）
 * 表示処理
 *      スクロールが完全に終了した時点でフッタを表示する。
 */
class FooterScrollListener(context: Context,
    private val footerView: View,
    private val webViewArea: View
) : View.OnScrollChangeListener {

    /**
     * Once set, animateFooter ignores every call until resetState clears it.
     */
    private var animating = false
    private val preferences = AppPreferences(context)
    private var enabled = true
    /**
     * Kept in pixels, so translationY and the padding share one unit.
     */
    private val footerHeight = context.resources.getDimensionPixelSize(R.dimen.header_and_footer_height).toFloat()
    private var autoShow = true
    private val density = context.resources.displayMetrics.scaledDensity

    /**
     * スクロールに応じてフッターをアニメーション付きで表示／非表示する
     *
     * @param scrollY 現在のスクロール位置
     * @param oldScrollY 移動前のスクロール位置
     * @param forcibly 強制的にアニメーションするか
     */
    private fun animateFooter(scrollY: Int, oldScrollY: Int, forcibly: Boolean) {
        if (animating) {
            return
        }

        // Shows the footer when scrolling toward the top or when forced; otherwise it slides out
        // of view.
        val newOffset = if (scrollY < oldScrollY || forcibly) {
            0.0f
        } else {
            /* 上にスクロールしている */
            footerHeight
        }

        val valueAnimator = ValueAnimator.ofFloat(footerView.translationY, newOffset)
        valueAnimator.duration = 100
        valueAnimator.addUpdateListener { animator ->
            updateFooterOffset(animator)
        }
        valueAnimator.start()

        animating = true
    }

    /**
     * フッタの移動に伴い、WebView領域のpaddingを調整する
     */
    private fun updateFooterOffset(animator: ValueAnimator) {
        val offset = animator.animatedValue as Float
        footerView.translationY = offset
        // Example: with footerHeight 120 and offset 30 the padding is 90, matching the visible
        // part of the footer.
        webViewArea.setPadding(0, 0, 0, (footerHeight - offset).toInt())
    }

    /**
     * スクロール位置に応じてフッタを移動させる
     *
     * @param scrollY 現在のスクロール位置
     * @param oldScrollY 移動前のスクロール位置
     */
    private fun moveFooterBy(scrollY: Int, oldScrollY: Int) = with(footerView) {
        var newOffset = translationY + (scrollY - oldScrollY)

        // Clamped, so a footer at 100 of 120 that moves by +50 stops at 120 instead of 150.
        newOffset = if (0.0f > newOffset) {
            /* フッタが完全に表示されている場合 */
            0.0f
        } else if (newOffset > footerHeight) {
            /* フッタが完全に非表示の場合 */
            footerHeight
        } else {
            newOffset
        }

        translationY = newOffset
        webViewArea.setPadding(0, 0, 0, (footerHeight - newOffset).toInt())
    }

    fun resetState() {
        autoShow = true
        animating = false
    }

    fun disableAutoShow() {
        autoShow = false
    }

    fun disable() {
        enabled = false
    }

    fun updateEnabled() {
        if (preferences.addressBarState.isTop()) {
            enabled = false
            return
        }

        if (preferences.isFixedHeader) {
            enabled = false
            return
        }

        enabled = true
    }

    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (!enabled) {
            return
        }

        val wv = v as? WebView ?: return
        // contentHeight is scaled by density before it is compared with the area's pixel height,
        // so pages that fit on screen leave the footer alone.
        if (wv.contentHeight * density < webViewArea.height) {
            return
        }

        // At the very top the footer is forced back into view.
        if (scrollY == 0) {
            animateFooter(scrollY, oldScrollY, true)
            return
        }

        // ページ遷移中などスクロールが完了していない場合に表示する
        // 自動で非表示にはさせない
        if (!autoShow) {
            animateFooter(scrollY, oldScrollY, false)
            return
        }

        moveFooterBy(scrollY, oldScrollY)
    }
}
