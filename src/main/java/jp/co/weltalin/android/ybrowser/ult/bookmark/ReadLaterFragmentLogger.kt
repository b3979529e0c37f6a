/*
 * Sends analytics for the screen memo list, its sort and edit modes and the item dialog, plus a
 * daily event that carries the stored item count. View methods build a SecLinkBuilder per section
 * and send it with the bookmark page params, and click methods report the section, link and
 * position. Unlike the history logger, item links here are indexed: sendMemoView lists one item
 * link per row and clickItem sends the tapped row's index, so the two positions must agree.
 */
package jp.co.weltalin.android.ybrowser.ult.bookmark

import android.content.Context

import java.util.HashMap

import jp.co.weltalin.android.ybrowser.YBrowserReadLaterManager
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Keeps context as a property because sendDailyLog needs it after construction, and passes
 * APT_ULT_ID to the superclass.
 */
class ReadLaterFragmentLogger(private val context: Context) : UltLogSender(context, APT_ULT_ID) {

    companion object {
        private const val APT_ULT_ID = "2080166482"
    }

    private fun createPageParams(): HashMap<String, String> {
        return createPageParams(UltConst.PAGE_PARAM_BOOKMARK, UltConst.PAGE_PARAM_BOOKMARK)
    }

    fun clickSortByCreated() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_SORT, UltConst.SLK_CREATED, "0")
    }

    fun clickSort() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO, UltConst.SLK_SORT, "0")
    }

    fun clickSortByName() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_SORT, UltConst.SLK_NAME, "0")
    }

    fun sendItemDialogView() {
        // Six links in this order, each with a matching click method on
        // SEC_SCREEN_MEMO_ITEM_DIALOG.
        val sections = UltLogSender.SecLinkBuilder(UltConst.SEC_SCREEN_MEMO_ITEM_DIALOG.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_NEW_WINDOW.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_DELETE.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_CONTEXT_MENU_DOWNLOAD_IMAGE.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_SHARE.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_PRINT.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_EDIT.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    // 件数を取得してからイベントログを送る
    fun sendDailyLog() {
        // Builds a new main-dispatcher scope on each call for loadAllCount. The event is sent only
        // when the callback delivers a count, as a decimal string: 12 becomes "12".
        YBrowserReadLaterManager.getInstance(context).loadAllCount(CoroutineScope(Dispatchers.Main)) { count: Int ->
            sendEventLog("daily_screen_memo", mapOf(
                UltConst.EVENT_PARAM_COUNT.value to count.toString()
            ))
        }
    }

    fun clickEditAll() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_EDIT, UltConst.SLK_ALL, "0")
    }

    fun clickEditDelete() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_EDIT, UltConst.SLK_DELETE, "0")
    }

    fun clickEdit() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO, UltConst.SLK_EDIT, "0")
    }

    fun sendEditView() {
        val sections = UltLogSender.SecLinkBuilder(UltConst.SEC_SCREEN_MEMO_EDIT.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_ALL.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_DELETE.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    /**
     * index is sent as the position string, so row 2 becomes "2". It must use the same zero-based
     * numbering that sendMemoView lists.
     */
    fun clickItem(index: Int) {
        sendClickLog(UltConst.SEC_SCREEN_MEMO, UltConst.SLK_ITEM, index.toString())
    }

    fun clickItemDelete() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_ITEM_DIALOG, UltConst.SLK_DELETE, "0")
    }

    fun clickItemNewWindow() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_ITEM_DIALOG, UltConst.SLK_NEW_WINDOW, "0")
    }

    fun clickItemPrint() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_ITEM_DIALOG, UltConst.SLK_PRINT, "0")
    }

    fun clickItemDownloadImage() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_ITEM_DIALOG, UltConst.SLK_CONTEXT_MENU_DOWNLOAD_IMAGE, "0")
    }

    fun clickItemShare() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_ITEM_DIALOG, UltConst.SLK_SHARE, "0")
    }

    fun clickItemEdit() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO_ITEM_DIALOG, UltConst.SLK_EDIT, "0")
    }

    fun sendSortView() {
        // Lists the by-created and by-name options that clickSortByCreated and clickSortByName
        // report.
        val sections = UltLogSender.SecLinkBuilder(UltConst.SEC_SCREEN_MEMO_SORT.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_CREATED.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_NAME.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    fun sendMemoView(itemCount: Int) {
        // For itemCount 3 this adds item links at "0", "1" and "2", then search, sort and edit at
        // "0". With zero or a negative count the loop adds nothing, and only the three fixed links
        // remain.
        val positions = UltLogSender.SecLinkBuilder(UltConst.SEC_SCREEN_MEMO.value).apply {
            for (i in 0 until itemCount) {
                addLinks(UltLogSender.SlkPos(UltConst.SLK_ITEM.value, i.toString()))
            }
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_SEARCH.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_SORT.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_EDIT.value, "0")
            )
        }
        // The page params also carry itemCount as a string under PAGE_PARAM_SCREEN_MEMO_COUNTS, so
        // a view with 3 rows records "3".
        val pageParams = createPageParams().apply {
            put(UltConst.PAGE_PARAM_SCREEN_MEMO_COUNTS.value, itemCount.toString())
        }
        sendViewLog(pageParams, positions)
    }

    fun clickSearch() {
        sendClickLog(UltConst.SEC_SCREEN_MEMO, UltConst.SLK_SEARCH, "0")
    }
}
