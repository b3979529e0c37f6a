/*
 * Full-screen overlay that highlights the address bar and shows a message with restore and OK
 * buttons. show computes a highlight rectangle just above the footer and pushes the message above
 * the bar. Either button hides the overlay and reports to the listener set through
 * setOnAddressBarCoachingLayoutListener; with no listener, the buttons only hide it.
 */
package jp.co.weltalin.android.ybrowser.suggest_addressbar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.custom_view.CoachingView
import jp.co.weltalin.android.ybrowser.util.DimensionUtils
import jp.co.weltalin.android.ybrowser.util.ScreenUtils
import jp.co.weltalin.android.ybrowser.util.ViewUtils

class SuggestAddressBarCoachingLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var listener: OnAddressBarCoachingListener? = null
    private var coachingView: CoachingView
    private var coachingLayoutView: View
    private var restoreButton: View
    private var okButton: View

    init {
        inflate(context, R.layout.view_coaching_suggest_address_bar, this)

        coachingView = findViewById(R.id.coaching_background)
        // Setting a listener makes the background clickable, so taps on it are consumed here
        // instead of reaching the views beneath.
        coachingView.setOnClickListener { }
        coachingLayoutView = findViewById(R.id.layout_coaching_view)
        restoreButton = findViewById(R.id.text_suggest_addresbar_restore)
        restoreButton.setOnClickListener {
            visibility = View.GONE
            listener?.onRestore()
        }

        okButton = findViewById(R.id.text_suggest_addresbar_ok)
        okButton.setOnClickListener {
            visibility = View.GONE
            listener?.onOk()
        }
    }

    fun show(activity: Activity, addressBarView: View) {
        val screenHeight = ScreenUtils.getUsableHeight(activity)
        val padding = DimensionUtils.dpToPx(8f, context).toInt()
        val footerHeight = activity.resources.getDimensionPixelSize(R.dimen.footer_height)
        // Example: usable height 2000, bar 150, footer 168 gives top = 1682, the bar's expected y
        // just above the footer.
        var top = screenHeight.toFloat() - addressBarView.height - footerHeight
        val margin = DimensionUtils.dpToPx(4f, context).toInt()
        // The bottom margin becomes bar height plus footer plus 4dp, so the message sits clear of
        // the highlighted bar.
        applyBottomMarginForCoachingMessage(addressBarView, footerHeight + margin)

        // The message's y and height are only valid after layout, which is why the overlap check
        // runs in this callback.
        ViewUtils.runAfterLayout(coachingLayoutView) {
            val areaBottom = coachingLayoutView.y + coachingLayoutView.height
            // When the message's bottom reaches past top, top shifts down by the status bar
            // height.
            if (areaBottom > top) {
                top += ScreenUtils.getStatusBarHeight(activity)
            }

            // The rectangle is inset 8dp on each side: x moves right by padding and width shrinks
            // by twice the padding.
            coachingView.setTargetRect(
                addressBarView.x + padding,
                top,
                addressBarView.width - padding * 2,
                addressBarView.height
            )
        }
    }

    private fun applyBottomMarginForCoachingMessage(addressBarView: View, bottomMargin: Int) {
        val lp = coachingLayoutView.layoutParams as ViewGroup.MarginLayoutParams
        lp.bottomMargin = addressBarView.height + bottomMargin
        coachingLayoutView.layoutParams = lp
    }

    fun setOnAddressBarCoachingLayoutListener(listener: OnAddressBarCoachingListener) {
        this.listener = listener

        // Coaching-area clicks go straight to the listener given here, so calling this again
        // replaces both the button and area targets.
        coachingView.onClickCoachingArea = {
            listener.onCoachingAreaClick()
        }
    }

    interface OnAddressBarCoachingListener {
        fun onRestore()
        fun onCoachingAreaClick()
        fun onOk()
    }
}
