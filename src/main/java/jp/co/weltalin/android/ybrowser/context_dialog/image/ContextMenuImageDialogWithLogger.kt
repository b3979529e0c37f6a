/*
 * Fills in the logging hooks of ContextMenuImageDialog by sending menu item clicks and menu
 * display events to an ImageContextLog.
 */
package jp.co.weltalin.android.ybrowser.context_dialog.image

import android.content.Context
import app.ult.logs.ImageContextLog

class ContextMenuImageDialogWithLogger : ContextMenuImageDialog() {
    private lateinit var logger: ImageContextLog

    /**
     * The logger is created on attach, so neither hook may run before onAttach, or the lateinit
     * field throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        logger = ImageContextLog(context)
    }

    override fun logMainAction(menuItemId: Int) {
        logger.logItemClick(menuItemId)
    }

    override fun logMenuShown(context: Context, menuList: List<ContextMenuItemData>, targetUrl: String?) {
        logger.logImageMenuView(menuList, targetUrl)
    }
}
