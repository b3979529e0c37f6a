/*
 * Shows a popup above an anchor view, with a triangle placed under the anchor's centre. The
 * constructor inflates the content and sets its width to the given width less margin22 on each
 * side. It also makes the popup focusable and dismissable by outside touches, and measures the
 * content once so showAnchoredTo knows its height. showAnchoredTo then positions the triangle and
 * shows the popup with its bottom edge at the anchor's top.
 */
package jp.co.weltalin.android.ybrowser.device_checker.traffic

import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import jp.co.weltalin.android.ybrowser.R

/**
 * モバイル通信量の補足情報を表示するポップアップ
 */
class TrafficInfoPopup(
    private val context: Context,
    private val size: Point
) : PopupWindow(context) {

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_mobile_traffic_info_popup, null)
        // margin22 is taken from both sides, and showAnchoredTo places the popup at x = margin22,
        // so it sits centred within the given width.
        width = size.x - getHorizontalMargin() * 2
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent))
        contentView.findViewById<View>(R.id.image_close).setOnClickListener(::onCloseClicked)

        // 表示位置の計算に使う高さを事前に測っておく
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun getAnchorLocation(anchor: View): IntArray {
        return IntArray(2).also {
            anchor.getLocationInWindow(it)
        }
    }

    private fun getHorizontalMargin(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.margin22)
    }

    fun showAnchoredTo(anchor: View) {
        // left and top are the anchor's position within its window.
        val (left, top) = getAnchorLocation(anchor)
        val margin = getHorizontalMargin()
        val triangle = contentView.findViewById<View>(R.id.image_triangle)
        val triangleMargin = anchor.width / 2 - context.resources.getDimensionPixelSize(R.dimen.margin8)
        val lp = triangle.layoutParams as ViewGroup.MarginLayoutParams
        // The triangle's margin is measured from the popup's left edge, which sits at margin. For
        // example, an anchor at x 100 and 48 wide, with margin22 = 22 and margin8 = 8 px, gives 78
        // + 16 = 94.
        lp.leftMargin = (left - margin) + triangleMargin
        triangle.layoutParams = lp
        triangle.isVisible = true

        // y is the anchor's top minus the height measured in init, so the popup ends where the
        // anchor starts; x is margin, matching the width reduction.
        showAtLocation(anchor, Gravity.NO_GRAVITY, margin, top - contentView.measuredHeight)
    }
}
