/*
 * A help popup with a speech-bubble triangle, shown centered across the window above or below an
 * anchor view. It has a fixed width from a dimension and wraps its height. It is focusable, and it
 * closes on an outside touch or on the close image. init measures the content once, so show can
 * read measuredHeight before the window is displayed. show places the popup below the anchor, with
 * the top triangle, when the anchor is too near the top to fit it above. Otherwise it places it
 * above, with the bottom triangle. The chosen triangle's left margin is shifted to point at the
 * anchor.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.car

import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import app.binding.CarFuelHelpPopupBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.ScreenUtils
import kotlin.math.abs

class FuelConsumptionHelpPopupWindow(private val context: Context) : PopupWindow(context) {
    private var binding = CarFuelHelpPopupBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        width = context.resources.getDimensionPixelSize(R.dimen.battery_graph_popup_width)
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent))
        binding.closeImage.setOnClickListener {
            dismiss()
        }

        // 吹き出しを中央に表示するためにポップアップ表示前にポップアップ全体の表示幅・高さを計算
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(
                this@FuelConsumptionHelpPopupWindow.width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

    /**
     * Only one triangle shows at a time, because show hides the other after this call.
     */
    private fun adjustTrianglePosition(triangleImage: View, translateX: Int) {
        triangleImage.layoutParams =
            (triangleImage.layoutParams as ViewGroup.MarginLayoutParams).apply { leftMargin = translateX }
        triangleImage.visibility = View.VISIBLE
    }

    /**
     * Returns the view's on-screen coordinates as [x, y].
     */
    private fun createPointFromScreen(view: View): IntArray {
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        return location
    }

    fun show(anchorView: View) {
        // Dismissing first lets a repeated call work out the position and triangle again.
        if (isShowing) dismiss()
        val point = createPointFromScreen(anchorView)
        val x = point[0]
        val y = point[1]
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as android.view.WindowManager
        val windowSize: Point = ScreenUtils.getWindowSize(windowManager)
        val triangleBottom = binding.imageTriangleBottom
        val triangleTop = binding.imageTriangleTop
        val widthPopup = context.resources.getDimensionPixelSize(R.dimen.battery_graph_popup_width)
        val defaultTranslationX =
            (anchorView.width / 2) - context.resources.getDimensionPixelSize(R.dimen.margin4)
        val margin72 = context.resources.getDimensionPixelSize(R.dimen.margin72)
        // Example: measuredHeight 300 and margin72 as 216 px; an anchor at y 400 is below 516, so
        // the popup drops down.
        if (y < this.contentView.measuredHeight + margin72) {
            // With a 1080 px window and an 800 px popup, the centered left edge is 140. For an
            // anchor at x 500, the offset is -360, which moves the drop-down from the anchor to x
            // 140. The triangle margin then adds 360 to the default.
            val offset = (windowSize.x - widthPopup) / 2 - x
            adjustTrianglePosition(triangleTop, defaultTranslationX + abs(offset))
            triangleBottom.visibility = View.GONE
            showAsDropDown(
                anchorView,
                offset,
                context.resources.getDimensionPixelSize(R.dimen.margin4),
                Gravity.START
            )
        } else {
            // Here offset is the absolute screen x of the popup's left edge. x minus offset is the
            // anchor's distance from that edge.
            val offset = (windowSize.x - widthPopup) / 2
            adjustTrianglePosition(triangleBottom, defaultTranslationX + (x - offset))
            triangleTop.visibility = View.GONE
            // y minus the measured height puts the popup's bottom at the anchor's top.
            showAtLocation(anchorView, Gravity.NO_GRAVITY, offset, y - this.contentView.measuredHeight)
        }
    }
}
