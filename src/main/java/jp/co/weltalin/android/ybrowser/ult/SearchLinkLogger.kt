/*
 * Logs the browser's search-link area. Item, read-aloud and widget taps go out as click logs,
 * while shows and errors go out as event logs. News-scrape results share one event name, and the
 * parameter key tells success, failure or timeout. Enum names are lowercased with the default
 * locale before they are sent. logSearchLinkView declares the links that later clicks report, so
 * its positions must match the ones the click methods use.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import java.util.Locale
import jp.co.weltalin.android.ybrowser.search.search_link.SearchLinkFetcher
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.SearchLinkContents

class SearchLinkLogger(context: Context) : UltLogSender(context) {

    fun logLinkItemClick(index: Int) {
        sendClickLog(UltConst.SEC_BROWSER_SEARCH_LINK, UltConst.SLK_LINK_ITEM, index.toString())
    }

    fun logSearchLinkError(contents: SearchLinkContents) {
        sendEventLog("slinkerr",
                hashMapOf(
                        UltConst.EVENT_PARAM_TYPE.value to contents.name.lowercase(Locale.getDefault())
                ))
    }

    fun logReadAloudClick() {
        sendClickLog(UltConst.SEC_BROWSER_SEARCH_LINK, UltConst.SLK_READ_ALOUD, "0")
    }

    /**
     * A null url is sent as an empty string, so the outcome key is always present.
     */
    fun logNewsScrapeFailure(url: String?) {
        sendEventLog(UltConst.EVENT_NEWS_SCRAPE.value,
                hashMapOf(UltConst.EVENT_VALUE_FAILURE.value to (url ?: ""))
        )
    }

    fun logNewsScrapeSuccess(url: String?) {
        sendEventLog(UltConst.EVENT_NEWS_SCRAPE.value,
                hashMapOf(UltConst.EVENT_VALUE_SUCCESS.value to (url ?: ""))
        )
    }

    fun logNewsScrapeTimeout(url: String?) {
        sendEventLog(UltConst.EVENT_NEWS_SCRAPE.value,
                hashMapOf(UltConst.EVENT_VALUE_TIMEOUT.value to (url ?: ""))
        )
    }

    fun logSearchLinkShow(type: SearchLinkFetcher.SearchLinkType) {
        sendEventLog("slinkshow",
                hashMapOf(UltConst.EVENT_PARAM_TYPE.value to type.name.lowercase(Locale.getDefault())))
    }

    /**
     * index is the number of link items, and positions run from "1" up to index. For example, 3
     * gives "1", "2" and "3", while 0 or a negative value adds none.
     */
    fun logSearchLinkView(index: Int, contents: SearchLinkContents) {
        val secLinkBuilder = SecLinkBuilder(UltConst.SEC_BROWSER_SEARCH_LINK.value)
        (1..index).forEach { idx ->
            secLinkBuilder.addLinks(
                    SlkPos(UltConst.SLK_LINK_ITEM.value, idx.toString()))
        }

        if (contents == SearchLinkContents.NEWS) {
            secLinkBuilder.addLinks(
                    SlkPos(UltConst.SLK_READ_ALOUD.value, "0"))
            // The widget link is declared only for news when there are no link items.
            if (index == 0) {
                secLinkBuilder.addLinks(
                        SlkPos(UltConst.SLK_WIDGET.value, "0"))
            }
        }
        val params = createPageParams(UltConst.PAGE_PARAM_KEY_SLK_CONTENTS).apply {
            put(UltConst.PAGE_PARAM_KEY_SLK_CONTENTS.value, contents.name.lowercase(Locale.getDefault()))
        }
        sendViewLog(params, secLinkBuilder)
    }

    fun logWidgetClick() {
        sendClickLog(UltConst.SEC_BROWSER_SEARCH_LINK, UltConst.SLK_WIDGET, "0")
    }
}
