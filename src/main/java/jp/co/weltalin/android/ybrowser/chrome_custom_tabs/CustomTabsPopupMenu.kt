package jp.co.weltalin.android.ybrowser.chrome_custom_tabs

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem

/**
 * The custom tabs screen's menu: the rows of [CustomTabsPopupAdapter] in a popup at the top end of
 * the screen. A tap closes the popup and hands the item to the listener.
 */
class CustomTabsPopupMenu(
    private val activity: Activity,
    webView: WebView,
    private val listener: SubmenuItemListener
) : PopupWindow(activity) {

    interface SubmenuItemListener {
        fun onClickAction(item: SubmenuItem)
    }

    init {
        contentView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = CustomTabsPopupAdapter(LayoutInflater.from(activity), webView) { item ->
                dismiss()
                listener.onClickAction(item)
            }
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun show() {
        showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.END, 0, 0)
    }
}
