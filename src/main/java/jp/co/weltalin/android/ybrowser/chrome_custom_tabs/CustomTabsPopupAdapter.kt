/*
 * Supplies the rows of the custom-tab popup menu: seven menu entries plus a footer row of back,
 * forward, reload and share controls. The footer takes the last position. Whether back and forward
 * are possible is read from the WebView once, when the adapter is built. Every row and footer
 * button reports its SubmenuItem through the one onClickListener.
 */
package jp.co.weltalin.android.ybrowser.chrome_custom_tabs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.popup.MenuItemViewHolder
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem

class CustomTabsPopupAdapter(
    private val inflater: LayoutInflater,
    webView: WebView,
    private val onClickListener: (SubmenuItem) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class ViewType(val id: Int) {
        LIST(0),
        FOOTER(1)
    }

    /**
     * These are captured once, so the footer shows the history state from when the adapter was
     * created. A later navigation needs a new adapter to show up here.
     */
    private val canGoBack = webView.canGoBack()
    private val canGoForward = webView.canGoForward()

    /**
     * The array order is the row order. The last entry, EMPTY, fills the footer slot and is never
     * drawn as a menu row.
     */
    private val menuItems = arrayOf(
        SubmenuItem.GO_BROWSER,
        SubmenuItem.SWITCH_USER_AGENT,
        SubmenuItem.HIDE_IMAGE,
        SubmenuItem.READ_LATER,
        SubmenuItem.SCREENSHOT,
        SubmenuItem.PRINT_PDF,
        SubmenuItem.DOWNLOAD,
        SubmenuItem.EMPTY
    )

    override fun getItemCount(): Int = menuItems.size

    /**
     * Example: with eight items, position 7 gives FOOTER and positions 0 to 6 give LIST.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == itemCount - 1) ViewType.FOOTER.id else ViewType.LIST.id

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = menuItems[position]
        when (viewHolder) {
            is MenuItemViewHolder -> {
                viewHolder.bindItem(onClickListener, item)
            }
            is FooterViewHolder -> {
                // The footer binding ignores the item at its position and only wires the four
                // buttons.
                viewHolder.bind(onClickListener)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder =
        if (type == ViewType.LIST.id) {
            val view = inflater.inflate(R.layout.item_popup_menu_list, viewGroup, false)
            MenuItemViewHolder(view)
        }
        else {
            val view = inflater.inflate(R.layout.item_popup_menu_custom_tabs_footer, viewGroup, false)
            FooterViewHolder(view)
        }

    /**
     * It is an inner class so it can read the adapter's canGoBack and canGoForward.
     */
    inner class FooterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private fun onBackClick(listener: (SubmenuItem) -> Unit, view: View) {
            listener(SubmenuItem.BACK)
        }

        private fun onForwardClick(listener: (SubmenuItem) -> Unit, view: View) {
            listener(SubmenuItem.FORWARD)
        }

        private fun onReloadClick(listener: (SubmenuItem) -> Unit, view: View) {
            listener(SubmenuItem.RELOAD)
        }

        private fun onShareClick(listener: (SubmenuItem) -> Unit, view: View) {
            listener(SubmenuItem.SHARE)
        }

        fun bind(listener: (SubmenuItem) -> Unit) {
            itemView.findViewById<TextView>(R.id.image_back).apply {
                setOnClickListener { view -> onBackClick(listener, view) }
                // A disabled button takes no clicks and is dimmed to 0.423 alpha. An enabled one
                // stays fully opaque.
                isEnabled = canGoBack
                alpha = if (canGoBack) 1.0f else 0.423f
            }
            itemView.findViewById<View>(R.id.image_forward).apply {
                setOnClickListener { view -> onForwardClick(listener, view) }
                isEnabled = canGoForward
                alpha = if (canGoForward) 1.0f else 0.423f
            }
            // Reload and share are always enabled, whatever the history state.
            itemView.findViewById<View>(R.id.image_reload).apply {
                setOnClickListener { view -> onReloadClick(listener, view) }
            }
            itemView.findViewById<View>(R.id.image_share).apply {
                setOnClickListener { view -> onShareClick(listener, view) }
            }
        }
    }
}
