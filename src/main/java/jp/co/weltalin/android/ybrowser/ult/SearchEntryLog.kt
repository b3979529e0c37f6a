/*
 * Logs a search entry section whose section constant is chosen from the searchAction string at
 * construction. The view log holds one line link at position "0", and the click method logs that
 * link at the same position.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

/**
 * 検索セクション
 */
class SearchEntryLog(context: Context, searchAction: String) : UltLogSender(context, "2080166482") {
    /**
     * Strings that match no case fall back to the bookmark search section. So
     * "SEARCH_FROM_BOOKMARK" and any unmatched string both give SEC_BOOKMARK_SEARCH.
     */
    private val section: UltConst = when(searchAction) {
        "SEARCH_FROM_HOT" -> UltConst.SEC_HOT_SEARCH
        "SEARCH_FROM_HISTORY" -> UltConst.SEC_HISTORY_SEARCH
        "SEARCH_FROM_SCREEN_MEMO" -> UltConst.SEC_SCREEN_MEMO_SEARCH
        "SEARCH_FROM_BOOKMARK" -> UltConst.SEC_BOOKMARK_SEARCH
        else -> UltConst.SEC_BOOKMARK_SEARCH
    }

    fun sendViewLog() {
        // The pagetype here is the bookmark page parameter, and status is read from loginState at
        // call time.
        val hashMap = hashMapOf(
                "pagetype" to UltConst.PAGE_PARAM_BOOKMARK.value,
                "conttype" to UltConst.PAGE_PARAM_PAGE.value,
                "status" to loginState)

        val secLinkBuilder = CustomLogLinkModuleCreator(section.value)
        secLinkBuilder.addLinks(UltConst.SLK_LINE.value, "0")

        val customLogList = CustomLogList<CustomLogMap>().apply {
            add(secLinkBuilder.get())
        }

        sendViewLog(customLogList, hashMap)

    }

    fun sendLineClick() {
        sendClickLog(section, UltConst.SLK_LINE, "0")
    }
}
