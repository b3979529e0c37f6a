/*
 * Shows a small drop-down menu under an anchor view with edit, share and delete entries. Each
 * entry calls the matching Listener method and then closes the popup.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R

class SpeedDialPopupWindow(private val context: Context): PopupWindow(context) {
    interface Listener {
        fun onEdit()
        fun onShare()
        fun onDelete()
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_speed_dial_popup, null)
        width = context.resources.getDimensionPixelSize(R.dimen.speed_dial_popup_window_width)
        height = WindowManager.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent))
        // Being focusable and outside-touchable, with a background set, lets a tap outside the
        // popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true
    }

    fun show(anchorView: View, listener: Listener) {
        // Click handlers are bound again on every show(), so each call reports to the listener
        // passed that time.
        contentView.findViewById<View>(R.id.view_edit).setOnClickListener {
            listener.onEdit()
            dismiss()
        }
        contentView.findViewById<View>(R.id.view_share).setOnClickListener {
            listener.onShare()
            dismiss()
        }
        contentView.findViewById<View>(R.id.view_delete).setOnClickListener  {
            listener.onDelete()
            dismiss()
        }
        showAsDropDown(
            anchorView,
            (anchorView.width - context.resources.getDimensionPixelSize(R.dimen.speed_dial_popup_window_width)) / 2,
            0,
            Gravity.CENTER
        )
    }
}
