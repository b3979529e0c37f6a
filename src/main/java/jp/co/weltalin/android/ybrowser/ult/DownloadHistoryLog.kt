/*
 * Inherits from UltLogSender, built with the context alone, and calls its click and view methods
 * directly. Every click and every view link uses position "0" in the download history section. The
 * view log is assembled with the sender's own SecLinkBuilder and SlkPos instead of the customlog
 * list types.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

/**
 * ダウンロード履歴画面用ULTログ出力クラス.
 */
class DownloadHistoryLog(context: Context) : UltLogSender(context) {

    /**
     * ULTログ仕様書のセクションの値です。
     */
    companion object {
        private val SECTION = UltConst.SEC_DOWNLOAD_HISTORY
    }

    /**
     * ダウンロード履歴リストタップ時のログを出力します。
     */
    fun logListClick() {
        sendClickLog(SECTION, UltConst.SLK_LIST, "0")
    }

    /**
     * 履歴削除（ゴミ箱）ボタンクリック時のログを出力します。
     */
    fun logDeleteHistoryClick() {
        sendClickLog(SECTION, UltConst.SLK_DELETE_HISTORY, "0")
    }

    /**
     * ダウンロードフォルダボタンクリック時のログを出力します。
     */
    fun logOpenDirectoryClick() {
        sendClickLog(SECTION, UltConst.SLK_OPEN_DIRECTORY, "0")
    }

    /**
     * 取り込みボタンクリック時のログを出力します。
     */
    fun logImageSearchClick() {
        sendClickLog(SECTION, UltConst.SLK_IMAGE_SEARCH, "0")
    }

    /**
     * ダウンロード履歴画面のviewログを出力します。
     */
    fun sendViewLog() {
        // One link is listed per click method above, so a new click method needs a matching link
        // here for the view record to include it.
        val creator = SecLinkBuilder(SECTION.value)
        // リスト
        creator.addLinks(SlkPos(UltConst.SLK_LIST.value, "0"))
        // 履歴削除（ゴミ箱）ボタン
        creator.addLinks(SlkPos(UltConst.SLK_DELETE_HISTORY.value, "0"))
        // フォルダボタン
        creator.addLinks(SlkPos(UltConst.SLK_OPEN_DIRECTORY.value, "0"))
        // 取り込みボタン
        creator.addLinks(SlkPos(UltConst.SLK_IMAGE_SEARCH.value, "0"))
        // Page params are made from two page constants, list and download history.
        sendViewLog(createPageParams(UltConst.PAGE_PARAM_LIST, UltConst.PAGE_PARAM_DOWNLOAD_HISTORY), creator)
    }

}
