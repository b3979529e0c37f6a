/*
 * Fills in the logging hooks of ContextMenuImageDialog by sending image menu clicks and views to
 * MainLogger's context-menu log methods.
 */
package jp.co.weltalin.android.ybrowser.context_dialog.image

import android.content.Context
import jp.co.weltalin.android.ybrowser.MainLogger

class ContextMenuImageDialogWithUltLogger : ContextMenuImageDialog() {
    private lateinit var logger: MainLogger

    /**
     * The hooks read the lateinit logger, so they must not run before onAttach has created it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        logger = MainLogger(context)
    }

    override fun logMainAction(menuItemId: Int) {
        logger.sendSbiContextMenuImageClickLog(menuItemId)
    }

    override fun logMenuShown(context: Context, menuList: List<ContextMenuItemData>, targetUrl: String?) {
        logger.sendSbiContextMenuImageViewLog(menuList, targetUrl)
    }
}
