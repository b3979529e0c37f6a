/*
 * Logs the search-history list through a wrapped `UltLogSender`. Clicks on a line, on a line's
 * remove control, or on the clear control go out as click logs that carry their position. A view
 * log sends one module describing the shown links. That module repeats a line link and a remove
 * link for each row from 1 up to the given position, then appends one clear link.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class SearchHistoryUltLog(context: Context) {

    private val logger = UltLogSender(context, "2080166484")

    companion object {
        private val searchHistorySection = UltConst.SEC_SEARCH_HISTORY
    }

    private fun buildViewList(position: Int): CustomLogList<CustomLogMap> {
        val list = CustomLogList<CustomLogMap>()
        list.add(buildLog(position))
        return list
    }

    private fun buildLog(position: Int): CustomLogMap {
        val creator = CustomLogLinkModuleCreator(searchHistorySection.value)
        // Row numbers are 1-based. For example, position 3 gives line/remove pairs at 1, 2 and 3
        // plus clear at "1". Position 0 or below skips the loop and leaves only the clear link.
        var while_index = 1
        while (while_index <= position) {
            creator.addLinks(UltConst.SLK_SEARCH_HISTORY_LINE.value, while_index.toString())
            creator.addLinks(UltConst.SLK_SEARCH_HISTORY_REMOVE.value, while_index.toString())
            while_index++
        }
        creator.addLinks(UltConst.SLK_SEARCH_HISTORY_CLEAR.value, "1")
        return creator.get()
    }

    fun sendClearClick() {
        logger.sendClickLog(searchHistorySection, UltConst.SLK_SEARCH_HISTORY_CLEAR, "1")
    }

    fun sendLineClick(position: Int) {
        logger.sendClickLog(searchHistorySection, UltConst.SLK_SEARCH_HISTORY_LINE, position.toString())
    }

    fun sendRemoveClick(position: Int, swipe: Boolean) {
        val params = HashMap<String, String>()
        // The flag travels as "1" or "0" beside the position, so swipe and non-swipe removals of
        // the same row can be counted apart.
        params["swipe"] = if (swipe) "1" else "0"
        logger.sendClickLog(searchHistorySection, UltConst.SLK_SEARCH_HISTORY_REMOVE, position.toString(), params)
    }

    fun sendHistoryView(position: Int) {
        val params = hashMapOf(
            "pagetype" to UltConst.PAGE_PARAM_SEARCH.value,
            "conttype" to UltConst.PAGE_PARAM_PAGE.value,
            "status" to logger.loginState
        )
        logger.sendViewLog(buildViewList(position), params)
    }

}
