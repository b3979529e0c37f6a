/*
 * Sends analytics for the web archive popup menu: one view log naming all five menu links, and one
 * click log per link. Every entry uses the same section and position "0".
 */
package jp.co.weltalin.android.ybrowser.bookmark.readlater

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

class WebArchivePopupMenuLogger(context: Context) : UltLogSender(context) {

    fun sendViewLog() {
        // Link order here is open in new tab, screenshot, print, share, delete, and each has its
        // own click method below.
        val bookmarkMenuSLk = SecLinkBuilder(SECTION.value)
        bookmarkMenuSLk.addLinks(
            SlkPos(UltConst.SLK_WEBARCHIVE_OPNE_NEW_TAB.value, POSITION),
            SlkPos(UltConst.SLK_WEBARCHIVE_SCREENSHOT.value, POSITION),
            SlkPos(UltConst.SLK_PRINT.value, POSITION),
            SlkPos(UltConst.SLK_WEBARCHIVE_SHARE.value, POSITION),
            SlkPos(UltConst.SLK_WEBARCHIVE_DELETE.value, POSITION)
        )
        // Both page parameters are the bookmark page value.
        sendViewLog(
            createPageParams(
                UltConst.PAGE_PARAM_BOOKMARK,
                UltConst.PAGE_PARAM_BOOKMARK
            ),
            bookmarkMenuSLk
        )
    }

    fun sendScreenshotClickLog() {
        // Each click method passes the UltConst entry itself, while the view log above passes its
        // .value strings.
        sendClickLog(SECTION, UltConst.SLK_WEBARCHIVE_SCREENSHOT, POSITION)
    }

    fun sendPrintPdfClickLog() {
        sendClickLog(SECTION, UltConst.SLK_PRINT, POSITION)
    }

    fun sendOpenNewTabClickLog() {
        sendClickLog(SECTION, UltConst.SLK_WEBARCHIVE_OPNE_NEW_TAB, POSITION)
    }

    fun sendShareClickLog() {
        sendClickLog(SECTION, UltConst.SLK_WEBARCHIVE_SHARE, POSITION)
    }

    fun sendDeleteClickLog() {
        sendClickLog(SECTION, UltConst.SLK_WEBARCHIVE_DELETE, POSITION)
    }

    companion object {
        private val SECTION: UltConst = UltConst.SEC_WEBARCHIVE_MENU
        private const val POSITION = "0"
    }
}
