/*
 * Sends ULT logs for the bookmark export dialog: one view log listing its two links, and one click
 * log for each link. The class holds an UltLogSender in the logger field and routes every send
 * through it, so the section used for clicks is the same one used to build the link list.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/**
 * ブックマーク書き出し時の ULT ログ送信処理を定義する.
 */
internal class BookmarkExportLog(context: Context) {

    private val logger = UltLogSender(context, "YOUR_BOOKMARK_EXPORT_SPACE_ID")

    fun sendExportViewLog() {
        // The status entry is read from the logger on each call, so it reflects the login state at
        // the moment the view is logged.
        val pageParams = hashMapOf(
            "pagetype" to PAGE_PARAM_BOOKMARK.value,
            "conttype" to PAGE_PARAM_PAGE.value,
            "status" to logger.loginState)
        logger.sendViewLog(createLinkList(), pageParams)
    }

    fun sendExportSaveFileClick() {
        logger.sendClickLog(
            bookmarkExportSection, SLK_EXPORT_BOOKMARK_SAVE_FILE, "1")
    }

    fun sendExportMailClick() {
        logger.sendClickLog(
            bookmarkExportSection, SLK_EXPORT_BOOKMARK_MAIL, "1")
    }

    companion object {
        /**
         * Shared by the click methods and createExportLink so that the view log and the click logs
         * name the same section.
         */
        private val bookmarkExportSection = SEC_BOOKMARK_EXPORT_DIALOG
    }

    private fun createLinkList(): CustomLogList<CustomLogMap> {
        return CustomLogList<CustomLogMap>().also {
            it.add(createExportLink())
        }
    }

    private fun createExportLink(): CustomLogMap {
        // Both links are registered with position "1", the same position the two click methods
        // pass, so a change to one side must be made on the other too.
        return CustomLogLinkModuleCreator(bookmarkExportSection.value).run {
            addLinks(SLK_EXPORT_BOOKMARK_SAVE_FILE.value, "1")
            addLinks(SLK_EXPORT_BOOKMARK_MAIL.value, "1")
            get()
        }
    }
}
