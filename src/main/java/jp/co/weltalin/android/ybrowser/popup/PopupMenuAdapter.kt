/*
 * Supplies the fixed twelve-row submenu list to a RecyclerView, binding each row through
 * MenuItemViewHolder with one shared click listener. The mutable hasSelection and siteTextPercent
 * shape every bind; after setHasSelection the owner must trigger the rebind, while
 * setSiteTextPercent notifies its own row.
 */
package jp.co.weltalin.android.ybrowser.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem

class PopupMenuAdapter (
    private val layoutInflater: LayoutInflater,
    private var siteTextPercent: Int,
    private val onClickListener: (SubmenuItem) -> Unit)
        : RecyclerView.Adapter<MenuItemViewHolder>() {

    companion object {
        /**
         * Array order is row order; TEXT_SIZE sits at position 9.
         */
        private val allItems: Array<SubmenuItem> = arrayOf(
                SubmenuItem.FULLSCREEN,
                SubmenuItem.SWITCH_USER_AGENT,
                SubmenuItem.HIDE_IMAGE,
                SubmenuItem.FIND_IN_PAGE,
                SubmenuItem.SHORTCUT,
                SubmenuItem.SPEEDDIAL,
                SubmenuItem.READ_LATER,
                SubmenuItem.SCREENSHOT,
                SubmenuItem.PRINT_PDF,
                SubmenuItem.TEXT_SIZE,
                SubmenuItem.DOWNLOAD,
                SubmenuItem.HELP)

        /**
         * Rows shown disabled while hasSelection is true.
         */
        private val textSizeDepending: Array<SubmenuItem> = arrayOf(
                SubmenuItem.FIND_IN_PAGE,
                SubmenuItem.SHORTCUT,
                SubmenuItem.SPEEDDIAL,
                SubmenuItem.READ_LATER,
                SubmenuItem.SCREENSHOT,
                SubmenuItem.TEXT_SIZE)

        /**
         * Returns the array itself, not a copy.
         */
        fun getAllItems() = allItems
    }

    private var hasSelection = false

    override fun onBindViewHolder(viewHolder: MenuItemViewHolder, position: Int) {
        val item = allItems.getOrNull(position) ?: return

        // With hasSelection true, SCREENSHOT is disabled but DOWNLOAD is not.
        val isDisable = hasSelection && textSizeDepending.contains(item)
        viewHolder.bindItem(onClickListener, allItems[position], isDisable, siteTextPercent)
    }

    override fun getItemCount() = allItems.size

    /**
     * The second argument is the view type; every row uses one layout, so it is ignored.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): MenuItemViewHolder {
        val view = layoutInflater.inflate(R.layout.item_popup_menu_list, viewGroup, false)
        return MenuItemViewHolder(view)
    }

    fun setHasSelection(hasSelection: Boolean) {
        this.hasSelection = hasSelection
    }

    fun setSiteTextPercent(siteTextPercent: Int) {
        this.siteTextPercent = siteTextPercent
        // Rebinds only the text-size row, index 9.
        notifyItemChanged(allItems.indexOf(SubmenuItem.TEXT_SIZE))
    }
}
