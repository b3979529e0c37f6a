/*
 * Sends click and view logs for the link context menu shown over custom tabs, all under one
 * section held in the companion. Each click method sends one link with position "0", and the view
 * log lists every link the menu offers.
 */
package app.ult.logs

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class ContextMenuLinkLog(context: Context) : UltLogSender(context) {

    fun logOpenYbrowserClick() {
        sendClickLog(section, SLK_OPEN_YBROWSER, "0")
    }

    fun logBookmarkClick() {
        sendClickLog(section, SLK_CONTEXT_MENU_BOOKMARK, "0")
    }

    fun logCopyLinkClick() {
        sendClickLog(section, SLK_CONTEXT_MENU_COPY_LINK, "0")
    }

    fun sendShareClickLog() {
        sendClickLog(section, SLK_CONTEXT_MENU_SHARE_LINK, "0")
    }

    fun logContextMenuView(hasBookmark: Boolean) {
        val secLink = SecLinkBuilder(section.value)
        secLink.addLinks(SlkPos(SLK_OPEN_YBROWSER.value, "0"))

        // The bookmark link is listed only when the menu has that item, so the view log matches
        // the clicks that can follow it.
        if (hasBookmark) {
            secLink.addLinks(SlkPos(SLK_CONTEXT_MENU_BOOKMARK.value, "0"))
        }

        secLink.addLinks(SlkPos(SLK_CONTEXT_MENU_SHARE_LINK.value, "0"))
        secLink.addLinks(SlkPos(SLK_CONTEXT_MENU_COPY_LINK.value, "0"))


        sendViewLog(createPageParams(contType = UltConst.CONT_TYPE_CUSTOM_TABS), secLink)
    }

    companion object {
        private val section = SEC_CONTEXT_MENU_CCT_LINK
    }
}
