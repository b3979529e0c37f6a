package jp.co.weltalin.android.ybrowser.context_menu

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ContextMenu
import android.view.MenuItem
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.ybrowser.R

/**
 * hitResultExtra serves as the header, the clipboard text and the map query.
 */
class GeoContextMenu(private val context: Context, private val menu: ContextMenu, private val hitResultExtra: String) {
    private fun setupCopyGeoItem() {
        // Menus without this item are left unchanged.
        val copyItem = menu.findItem(R.id.ycb_menu_context_copy_geo) ?: return
        copyItem.setOnMenuItemClickListener { onCopyGeoClicked(it) }
    }

    private fun onCopyGeoClicked(menuItem: MenuItem): Boolean {
        val succeeded = ClipboardUtils.copyToClipboard(context, hitResultExtra)

        // A false result tells the menu the click was not handled here.
        return succeeded
    }

    private fun setupOpenMapItem() {
        val openItem = menu.findItem(R.id.ycb_menu_context_open_map) ?: return
        // Encoded so reserved characters stay inside the query, e.g. "a b&c" becomes "a%20b%26c".
        // The context menu starts it from the window's context, which is no activity: it needs a task of its own.
        openItem.intent = UrlIntentFactory.createViewIntent("geo:0,0?q=${Uri.encode(hitResultExtra)}").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun populate() {
        menu.setHeaderTitle(hitResultExtra)
        setupOpenMapItem()
        setupCopyGeoItem()
    }
}
