/*
 * Logs the phone number context menu through a held UltLogSender with its own space id. The
 * section is fixed. sendMenuView declares search, copy number, add contact and call links at
 * position "0", and each click method sends one of those links under the same section and
 * position, matching the view record.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class PhoneContextMenuLogger(context: Context) {
    companion object {
        private val contextMenuCallSection = UltConst.SEC_CONTEXT_MENU_CALL
    }

    /**
     * The same sender serves both the view and every click, so all records share one space id.
     */
    private val logger = UltLogSender(context, "YOUR_CALL_MENU_SPACE_ID")

    fun sendMenuView() {
        val customLogList = CustomLogList<CustomLogMap>()
        val moduleCreator = CustomLogLinkModuleCreator(contextMenuCallSection.value)
        moduleCreator.addLinks(UltConst.SLK_CONTEXT_MENU_SEARCH.value, "0")
        moduleCreator.addLinks(UltConst.SLK_CONTEXT_MENU_COPY_NUMBER.value, "0")
        moduleCreator.addLinks(UltConst.SLK_CONTEXT_MENU_ADD_CONTACT.value, "0")
        moduleCreator.addLinks(UltConst.SLK_CONTEXT_MENU_CALL.value, "0")
        customLogList.add(moduleCreator.get())
        // Page parameters come from the sender's defaults, since no content type is given.
        val logMap = logger.createPageParams()
        logger.sendViewLog(customLogList, logMap)
    }

    fun onSearch() {
        logger.sendClickLog(contextMenuCallSection, UltConst.SLK_CONTEXT_MENU_SEARCH, "0")
    }

    fun onCopyNumber() {
        logger.sendClickLog(contextMenuCallSection, UltConst.SLK_CONTEXT_MENU_COPY_NUMBER, "0")
    }

    fun onAddContact() {
        logger.sendClickLog(contextMenuCallSection, UltConst.SLK_CONTEXT_MENU_ADD_CONTACT, "0")
    }

    fun onCall() {
        logger.sendClickLog(contextMenuCallSection, UltConst.SLK_CONTEXT_MENU_CALL, "0")
    }
}
