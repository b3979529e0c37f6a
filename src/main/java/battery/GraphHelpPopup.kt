/*
 * Shows a help popup for a battery graph, taking its background and triangle pointer drawables
 * from the graph type. The constructor inflates and measures the content once, so measuredHeight
 * is ready before any placement. showNearAnchor puts the popup below the anchor with the top
 * triangle when there is too little room above it; otherwise it puts the popup above the anchor
 * with the bottom triangle. showInDialog always places it above, shifting coordinates by the
 * dialog window's screen origin. Both methods center the popup on the display and set the visible
 * triangle's left margin so that it lines up with the anchor.
 */
package battery

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase
import jp.co.weltalin.android.ybrowser.util.ScreenUtils

/**
 * 電池グラフのヘルプポップアップ
 */
class GraphHelpPopup(
    private val context: Context,
    graphType: DeviceCheckerDataUseCase.BatteryGraphType
) : PopupWindow(context) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_graph_help_popup, null)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, outside-touchable and given a background, the popup closes on a touch outside
        // it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent))

        view.findViewById<View>(R.id.image_close).setOnClickListener {
            dismissOnClick(this, it)
        }

        // UNSPECIFIED specs yield the content's natural size; the show methods read measuredHeight
        // before the popup is on screen.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )

        // BackgroundとTriangle
        view.findViewById<View>(R.id.root_view).background =
            ContextCompat.getDrawable(context, graphType.helpPopupBg)
        val triangle = ContextCompat.getDrawable(context, graphType.helpPopupTriangleIcon)
        view.findViewById<ImageView>(R.id.image_triangle_bottom).setImageDrawable(triangle)
        // The same drawable rotated by 180 degrees points the other way, for placement below the
        // anchor.
        view.findViewById<ImageView>(R.id.image_triangle_top).apply {
            setImageDrawable(triangle)
            rotation = 180f
        }
    }

    /**
     * ボタンタップでポップアップを閉じる
     */
    private fun dismissOnClick(popup: GraphHelpPopup, view: View) {
        popup.dismiss()
    }

    /**
     * Viewの画面上のXY座標を取得する
     */
    private fun getScreenLocation(view: View): IntArray {
        // Index 0 holds the x value and index 1 the y value, which callers destructure in that
        // order.
        val screenPos = IntArray(2)
        view.getLocationOnScreen(screenPos)
        return screenPos
    }

    /**
     * 対象のViewのすぐ近くにポップアップを表示する
     */
    fun showNearAnchor(
        activity: FragmentActivity,
        anchorView: View
    ) {
        val (anchorOriginX, anchorOriginY) = getScreenLocation(anchorView)
        val displaySize = ScreenUtils.getDisplaySize(activity)

        val bottomTriangle = contentView.findViewById<View>(R.id.image_triangle_bottom)
        val topTriangle = contentView.findViewById<View>(R.id.image_triangle_top)
        val popupWidth = context.resources.getDimensionPixelSize(R.dimen.battery_graph_popup_width)
        // For example, with a 100 px anchor and margin4 resolving to 8 px, this is 50 − 8 = 42.
        val triangleMargin = anchorView.width / 2 - context.resources.getDimensionPixelSize(R.dimen.margin4)
        // 画面上部に表示する場合
        if (anchorOriginY < contentView.measuredHeight + context.resources.getDimensionPixelSize(R.dimen.margin72)) {
            val offsetX = (displaySize.x - popupWidth) / 2 - anchorOriginX
            topTriangle.layoutParams = (topTriangle.layoutParams as ViewGroup.MarginLayoutParams)
                .apply {
                    // -offsetX equals the anchor x minus the popup's left edge. Example:
                    // 210 + triangleMargin.
                    leftMargin = -offsetX + triangleMargin
                }
            topTriangle.visibility = View.VISIBLE
            bottomTriangle.visibility = View.GONE
            showAsDropDown(
                anchorView,
                offsetX,
                context.resources.getDimensionPixelSize(R.dimen.margin4),
                Gravity.START
            )
        }
        // 画面下部に表示する場合
        else {
            // For example, a 1080 px display and a 600 px popup give offsetX 240; an anchor at x
            // 500 then gives a left margin of 260 + triangleMargin.
            val offsetX = (displaySize.x - popupWidth) / 2
            bottomTriangle.layoutParams = (bottomTriangle.layoutParams as ViewGroup.MarginLayoutParams)
                .apply {
                    leftMargin = anchorOriginX - offsetX + triangleMargin
                }
            bottomTriangle.visibility = View.VISIBLE
            topTriangle.visibility = View.GONE
            // The y value is the anchor top minus the popup height, so the popup's bottom edge
            // meets the anchor's top.
            showAtLocation(
                anchorView,
                Gravity.NO_GRAVITY,
                offsetX,
                anchorOriginY - contentView.measuredHeight
            )
        }
    }

    /**
     * ダイアログ上に表示する場合
     */
    fun showInDialog(
        activity: FragmentActivity,
        dialog: Dialog,
        anchorView: View
    ) {
        // Without a window the popup is not shown at all.
        val dialogWindow = dialog.window ?: return
        val (dialogOriginX, dialogOriginY) = getScreenLocation(dialogWindow.decorView)
        val (anchorOriginX, anchorOriginY) = getScreenLocation(anchorView)
        val displaySize = ScreenUtils.getDisplaySize(activity)

        val bottomTriangle = contentView.findViewById<View>(R.id.image_triangle_bottom)
        val topTriangle = contentView.findViewById<View>(R.id.image_triangle_top)
        val popupWidth = context.resources.getDimensionPixelSize(R.dimen.battery_graph_popup_width)
        // Subtracting dialogOriginX here cancels the same term in offsetX within the margin below,
        // so the triangle offset works out to the same formula as in showNearAnchor.
        val triangleMargin = anchorView.width / 2 - context.resources.getDimensionPixelSize(R.dimen.margin4) - dialogOriginX

        val offsetX = (displaySize.x - popupWidth) / 2 - dialogOriginX
        bottomTriangle.layoutParams =
            (bottomTriangle.layoutParams as ViewGroup.MarginLayoutParams)
                .apply {
                    leftMargin = anchorOriginX - offsetX + triangleMargin
                }
        bottomTriangle.visibility = View.VISIBLE
        topTriangle.visibility = View.GONE
        showAtLocation(
            anchorView,
            Gravity.NO_GRAVITY,
            offsetX,
            anchorOriginY - contentView.measuredHeight - dialogOriginY
        )
    }
}
