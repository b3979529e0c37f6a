/*
 * Sends ULT logs for the find-in-page bar: a view log of its next, previous and close links, a
 * click log for each of them, and event logs about the keyword. Every link and click uses section
 * SEC_SEARCH_IN_PAGE with position POS_0, so clicks match the links declared in the view log. The
 * three keyword methods share one event name and are told apart only by their parameter keys.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

/**
 * ページ内検索バーに関連するULTログ送信処理を定義する.
 */
internal class SearchInPageLog(context: Context)
    : UltLogSender(context) {

    /**
     * ビューの表示をログに送信する.
     */
    fun sendSearchInPageView() {
        val seclink = SecLinkBuilder(UltConst.SEC_SEARCH_IN_PAGE.value)
        // Each link declared here has a matching click method below, and adding or removing one
        // without the other puts view and click data out of step.
        seclink.addLinks(
                SlkPos(UltConst.SLK_NEXT.value, UltConst.POS_0.value),
                SlkPos(UltConst.SLK_PREV.value, UltConst.POS_0.value),
                SlkPos(UltConst.SLK_CLOSE.value, UltConst.POS_0.value))
        // createPageParams is called here with no arguments, while the text-size classes pass
        // PAGE_PARAM_SETTINGS.
        sendViewLog(createPageParams(), seclink)
    }

    /**
     * 次へボタンのクリックをログに送信する.
     */
    fun logNextClick() {
        sendClickLog(UltConst.SEC_SEARCH_IN_PAGE, UltConst.SLK_NEXT, UltConst.POS_0.value)
    }

    /**
     * 前へボタンのクリックをログに送信する.
     */
    fun logPrevClick() {
        sendClickLog(UltConst.SEC_SEARCH_IN_PAGE, UltConst.SLK_PREV, UltConst.POS_0.value)
    }

    /**
     * 閉じるボタンのクリックをログに送信する.
     */
    fun logSearchInPageCloseClick() {
        sendClickLog(UltConst.SEC_SEARCH_IN_PAGE, UltConst.SLK_CLOSE, UltConst.POS_0.value)
    }

    /**
     * 検索対象ページに表示されたキーワードの個数をログに送信する.
     */
    fun logKeyWordCount(keywordCount: Int) {
        // The count is sent as a decimal string: 12 becomes "12", and zero becomes "0".
        val param = hashMapOf(UltConst.EVENT_PARAM_COUNT.value to keywordCount.toString())
        sendEventLog(UltConst.EVENT_SEARCH_IN_PAGE_KEY_WORD.value, param)
    }

    /**
     * 検索バーを表示したことをログに送信する
     */
    fun logKeyWordShow() {
        val param = hashMapOf(UltConst.EVENT_PARAM_SHOW.value to UltConst.EVENT_VALUE_SHOW.value)
        // Shares the keyword event name with the count and position logs, marked only by the show
        // parameter.
        sendEventLog(UltConst.EVENT_SEARCH_IN_PAGE_KEY_WORD.value, param)
    }

    /**
     * キーワードの位置と長さをログに送信する.
     */
    fun logKeyWordPosition(position: Int, keywordLength: Int) {
        // Both numbers go in one event as strings, so position 3 with length 5 is sent as "3" and
        // "5" together.
        val param = hashMapOf(
                UltConst.EVENT_PARAM_LENGTH.value to keywordLength.toString(),
                UltConst.EVENT_PARAM_POSITION.value to position.toString()
        )
        sendEventLog(UltConst.EVENT_SEARCH_IN_PAGE_KEY_WORD.value, param)
    }
}
