/*
 * Logs the custom tabs submenu under the SEC_MENU section: a click on one SubmenuItem, and the
 * view of the whole menu. logSubmenuClick maps an item to its link name, and sendViewLog lists a
 * fixed set of twelve links in one module, all with position 0.
 */
package app.ult.logs

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class SubmenuLog(context: Context) : UltLogSender(context, "2080177647") {

    fun logSubmenuClick(item: SubmenuItem) {
        // Items with no link name here fall to null, and no click log is sent for them; for
        // example, SubmenuItem.BACK sends SLK_BACK, while an unmapped item sends nothing.
        val slk = when (item) {
            SubmenuItem.BACK -> SLK_BACK
            SubmenuItem.FORWARD -> SLK_NEXT
            SubmenuItem.RELOAD -> SLK_RELOAD
            SubmenuItem.GO_BROWSER -> SLK_OPEN_YBROWSER
            SubmenuItem.SHARE -> SLK_SHARE
            SubmenuItem.SWITCH_USER_AGENT -> SLK_USER_AGENT
            SubmenuItem.HIDE_IMAGE -> SLK_HIDE_IMAGE
            SubmenuItem.SCREENSHOT -> SLK_SCREENSHOT
            SubmenuItem.DOWNLOAD -> SLK_DOWNLOAD_HISTORY
            SubmenuItem.PRINT_PDF -> SLK_PRINT
            SubmenuItem.READ_LATER -> SLK_SCREEN_MEMO
            else -> null
        }
        if (slk != null) {
            sendClickLog(section, slk, POS_0.value)
        }
    }

    fun sendViewLog() {
        val allLink = CustomLogList<CustomLogMap>()
        val links = CustomLogLinkModuleCreator(section.value)
        links.addLinks(SLK_OPEN_YBROWSER.value, POS_0.value)
        links.addLinks(SLK_USER_AGENT.value, POS_0.value)
        links.addLinks(SLK_HIDE_IMAGE.value, POS_0.value)
        links.addLinks(SLK_SCREEN_MEMO.value, POS_0.value)
        links.addLinks(SLK_SCREENSHOT.value, POS_0.value)
        // No SubmenuItem above maps to SLK_READ_ALOUD, so this link shows up in view logs but
        // never in click logs from this class.
        links.addLinks(SLK_READ_ALOUD.value, POS_0.value)
        links.addLinks(SLK_BACK.value, POS_0.value)
        links.addLinks(SLK_NEXT.value, POS_0.value)
        links.addLinks(SLK_RELOAD.value, POS_0.value)
        links.addLinks(SLK_SHARE.value, POS_0.value)
        links.addLinks(SLK_PRINT.value, POS_0.value)
        links.addLinks(SLK_DOWNLOAD_HISTORY.value, POS_0.value)
        allLink.add(links.get())
        sendViewLog(allLink, createPageParams(contType = CONT_TYPE_CUSTOM_TABS))
    }

    companion object {
        private val section = SEC_MENU
    }
}
