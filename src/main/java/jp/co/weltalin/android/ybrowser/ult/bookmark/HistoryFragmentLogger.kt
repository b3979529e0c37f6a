/*
 * Sends analytics for the history list, its edit mode and the per-item dialog. Each view method
 * lists one section's links at position "0" with createPageParams, and each click method reports
 * one of those section and link pairs with the same "0". History uses the bookmark page params, so
 * its view logs share page values with BookmarkFragmentLogger.
 */
package jp.co.weltalin.android.ybrowser.ult.bookmark

import android.content.Context

import java.util.HashMap

import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class HistoryFragmentLogger(context: Context) : UltLogSender(context) {

    /**
     * Empty companion object; the class keeps no constants of its own.
     */
    companion object

    /**
     * Passes PAGE_PARAM_BOOKMARK as both arguments to the inherited createPageParams.
     */
    private fun createPageParams(): HashMap<String, String> {
        return createPageParams(UltConst.PAGE_PARAM_BOOKMARK, UltConst.PAGE_PARAM_BOOKMARK)
    }

    fun sendHistoryItemDialogView() {
        // Five links. Unlike the bookmark item dialog, no edit link is listed, and no click method
        // here reports one for this section.
        val sections = UltLogSender.SecLinkBuilder(UltConst.SEC_HISTORY_ITEM_DIALOG.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_OPEN.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_NEW_WINDOW.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_SHARE.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_COPY.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_DELETE.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    fun clickEditAll() {
        sendClickLog(UltConst.SEC_HISTORY_EDIT, UltConst.SLK_ALL, "0")
    }

    fun clickEditDelete() {
        sendClickLog(UltConst.SEC_HISTORY_EDIT, UltConst.SLK_DELETE, "0")
    }

    fun clickEdit() {
        sendClickLog(UltConst.SEC_HISTORY, UltConst.SLK_EDIT, "0")
    }

    fun sendEditView() {
        // Edit mode shows the select-all and delete links, which clickEditAll and clickEditDelete
        // report.
        val sections = UltLogSender.SecLinkBuilder(UltConst.SEC_HISTORY_EDIT.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_ALL.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_DELETE.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    fun sendHistoryView() {
        // The item link sits at a single fixed position "0" rather than one per row, which matches
        // clickItem, as it takes no index.
        val sections = UltLogSender.SecLinkBuilder(UltConst.SEC_HISTORY.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_ITEM.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_SEARCH.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_SORT.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_EDIT.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    fun clickItem() {
        sendClickLog(UltConst.SEC_HISTORY, UltConst.SLK_ITEM, "0")
    }

    fun clickItemCopy() {
        sendClickLog(UltConst.SEC_HISTORY_ITEM_DIALOG, UltConst.SLK_COPY, "0")
    }

    fun clickItemDelete() {
        sendClickLog(UltConst.SEC_HISTORY_ITEM_DIALOG, UltConst.SLK_DELETE, "0")
    }

    fun clickItemNewWindow() {
        sendClickLog(UltConst.SEC_HISTORY_ITEM_DIALOG, UltConst.SLK_NEW_WINDOW, "0")
    }

    fun clickItemOpen() {
        sendClickLog(UltConst.SEC_HISTORY_ITEM_DIALOG, UltConst.SLK_OPEN, "0")
    }

    fun clickItemShare() {
        sendClickLog(UltConst.SEC_HISTORY_ITEM_DIALOG, UltConst.SLK_SHARE, "0")
    }

    fun clickSearch() {
        sendClickLog(UltConst.SEC_HISTORY, UltConst.SLK_SEARCH, "0")
    }

    fun clickSort() {
        sendClickLog(UltConst.SEC_HISTORY, UltConst.SLK_SORT, "0")
    }
}
