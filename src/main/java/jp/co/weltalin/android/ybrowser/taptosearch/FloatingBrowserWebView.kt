/*
 * Tells a touch handler whether the page can still scroll vertically in the direction given by a
 * drag delta.
 */
package jp.co.weltalin.android.ybrowser.taptosearch

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * FloatingBrowser 用の WebView カスタムクラス
 *
 * 縦方向にまだスクロールできるかどうかを判定する
 */
class FloatingBrowserWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * A positive dy checks the top: any offset above 0 counts. Zero or a negative dy checks the
     * bottom. For example, a range of 3000, an extent of 1000 and an offset of 2000 gives false,
     * because the page is at its end.
     */
    fun canScrollInDirection(dy: Float): Boolean =
        computeVerticalScrollOffset().let {
            if (dy > 0) {
                // スクロールアップ
                // 画面上部から見て 1pixel でも進んでいたら子の view が
                // スクロールとして処理するものとする (true)
                it > 0
            } else {
                // スクロールダウン
                // 最大スクロール量が現在のスクロール量より大きければ
                // まだスクロールできるものとする
                computeVerticalScrollRange() - computeVerticalScrollExtent() > it
            }
        }
}
