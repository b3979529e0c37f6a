/*
 * Shows a dialog of actions for one link: open in browser, add bookmark, share and copy. show()
 * stores the link in the fragment arguments and sets the listener. onAttach creates the bookmark
 * manager and logger, then onCreateDialog reads the link, trims the menu in buildMenuItems and
 * puts the list into an AlertDialog. A tap goes from ContextMenuIconAdapter to handleOnItemClick,
 * which logs it, dismisses the dialog and hands the item and link to onItemClick.
 */
package jp.co.weltalin.android.ybrowser.chrome_custom_tabs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.ult.logs.ContextMenuLinkLog
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.context_dialog.contact.ContextMenuIconAdapter
import jp.co.weltalin.android.ybrowser.context_dialog.contact.ContextMenuIconItem
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class AnchorContextMenuDialog : DialogFragment() {

    companion object {
        private const val ARG_URL = "url"

        /**
         * The list order is the display order. buildMenuItems returns this list as is or builds a
         * filtered copy, so it is never changed.
         */
        private val defaultMenuItems = listOf(
            ContextMenuIconItem(
                id = R.id.yb_menu_context_open_browser,
                drawableResId = R.drawable.ic_open_browser,
                stringResId = R.string.open_by_browser,
                hasDivider = true
            ),
            ContextMenuIconItem(
                id = R.id.ycb_menu_context_add_bookmark_link,
                drawableResId = R.drawable.ic_bookmark,
                stringResId = R.string.context_menu_add_bookmark_link,
                hasDivider = true
            ),
            ContextMenuIconItem(
                id = R.id.ycb_menu_context_share_link,
                drawableResId = R.drawable.ic_share,
                stringResId = R.string.context_menu_share_link,
                hasDivider = false
            ),
            ContextMenuIconItem(
                id = R.id.ycb_menu_context_copy_link,
                drawableResId = R.drawable.ic_copy_blue,
                stringResId = R.string.context_menu_copy_link,
                hasDivider = false
            )
        )

        /**
         * The string passed as title is stored under ARG_URL. It becomes both the dialog heading
         * and the link given to the listener. The listener is held only on this instance, not in
         * the arguments.
         */
        fun show(manager: FragmentManager, title: String, onItemClick: (ContextMenuIconItem, String) -> Unit) {
            val dialog = AnchorContextMenuDialog()
            dialog.arguments = bundleOf(ARG_URL to title)
            dialog.setOnItemClick(onItemClick)
            dialog.show(manager, null)
        }
    }
    private lateinit var bookmarkManager: BookmarkManager
    private lateinit var logger: ContextMenuLinkLog
    // The default is what the only caller passes, so a dialog the system recreates without it
    // still runs the tapped action.
    private var onItemClick: (ContextMenuIconItem, String) -> Unit =
        { item, url -> (activity as? CustomTabsActivity)?.onContextMenuIconClick(item, url) }

    private fun isAddBookmarkItem(item: ContextMenuIconItem): Boolean =
        item.id == R.id.ycb_menu_context_add_bookmark_link

    private fun isShareItem(item: ContextMenuIconItem): Boolean =
        item.id == R.id.ycb_menu_context_share_link

    /**
     * Both conditions must hold: an allowed scheme and no existing bookmark for the link. It reads
     * bookmarkManager, so it only works after onAttach.
     */
    private fun isBookmarkable(url: String): Boolean =
        UrlUtils.isAllowedScheme(url) && !bookmarkManager.existsByUrl(url)

    /**
     * Returns the menu items to display based on the URL.
     * If the URL is not bookmarkable, "Add bookmark" is hidden and "Share" gets a divider.
     */
    private fun buildMenuItems(url: String): List<ContextMenuIconItem> {
        if (isBookmarkable(url)) return defaultMenuItems

        // Example: for a link that is already bookmarked, the result is three items: open browser,
        // share (its divider now true) and copy.
        return defaultMenuItems
            .filterNot { isAddBookmarkItem(it) }
            .map { item ->
                if (isShareItem(item)) item.copy(hasDivider = true) else item
            }
    }

    fun setOnItemClick(listener: (ContextMenuIconItem, String) -> Unit) {
        onItemClick = listener
    }

    private fun handleOnItemClick(item: ContextMenuIconItem) {
        when (item.id) {
            // Any id not listed here logs nothing but still dismisses and calls back.
            R.id.yb_menu_context_open_browser -> logger.logOpenYbrowserClick()
            R.id.ycb_menu_context_add_bookmark_link -> logger.logBookmarkClick()
            R.id.ycb_menu_context_copy_link -> logger.logCopyLinkClick()
            R.id.ycb_menu_context_share_link -> logger.sendShareClickLog()
        }
        // The dialog is dismissed before the callback runs. The state-loss variant lets the
        // dismissal go through even after the host's state has been saved.
        dismissAllowingStateLoss()
        // A missing argument gives an empty string, the same fallback as in onCreateDialog.
        val url = arguments?.getString(ARG_URL) ?: ""
        onItemClick(item, url)
    }

    private fun createContentView(menuItems: List<ContextMenuIconItem>, url: String): View {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_cct_anchor_context_menu, null)
        view.findViewById<TextView>(R.id.text_title).text = url
        // The adapter calls handleOnItemClick with the tapped item.
        val itemAdapter = ContextMenuIconAdapter(::handleOnItemClick)
        itemAdapter.setItems(menuItems)
        view.findViewById<RecyclerView>(R.id.items).adapter = itemAdapter
        return view
    }

    /**
     * onAttach runs before onCreateDialog, so both lateinit fields are set before buildMenuItems
     * and the logger use them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        bookmarkManager = BookmarkManager.getInstance(context)
        logger = ContextMenuLinkLog(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val url = arguments?.getString(ARG_URL) ?: ""
        val menuItems = buildMenuItems(url)
        val view = createContentView(menuItems, url)
        val dialog = AlertDialog.Builder(view.context)
            .setView(view)
            .create()
        dialog.setOnShowListener {
            // The flag is true exactly when the bookmark item was kept, that is, when
            // isBookmarkable returned true.
            logger.logContextMenuView(menuItems.any { isAddBookmarkItem(it) })
        }
        return dialog
    }
}
