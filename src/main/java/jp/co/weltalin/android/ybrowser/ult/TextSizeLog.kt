/*
 * Sends ULT logs for the text-size controls shown over a web page: a view log of default, plus,
 * minus and handle links, and one click method for each. Every link and click uses section
 * SEC_TEXT_SIZE with position "1". Unlike the menu version, there are no setting or close links.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/**
 * Webページ上におけるテキストサイズ調整に関連するULTログ送信処理を定義する.
 */
internal class TextSizeLog(context: Context) : UltLogSender(context) {

    /**
     * ビューの表示をログに送信する.
     */
    fun sendViewLog() {
        val seclink = SecLinkBuilder(SEC_TEXT_SIZE.value)
        // Position "1" is repeated in every click method below, so both places must change
        // together.
        seclink.addLinks(
                SlkPos(SLK_DEFAULT.value, "1"),
                SlkPos(SLK_PLUS.value, "1"),
                SlkPos(SLK_MINUS.value, "1"),
                SlkPos(SLK_HANDLE.value, "1"))
        sendViewLog(createPageParams(PAGE_PARAM_SETTINGS), seclink)
    }

    /**
     * 既定ボタンのクリックをログに送信する.
     */
    fun logTextSizeDefaultClick() {
        sendClickLog(SEC_TEXT_SIZE, SLK_DEFAULT, "1")
    }

    /**
     * 拡大ボタンのクリックをログに送信する.
     */
    fun logTextSizePlusClick() {
        sendClickLog(SEC_TEXT_SIZE, SLK_PLUS, "1")
    }

    /**
     * 縮小ボタンのクリックをログに送信する.
     */
    fun logTextSizeMinusClick() {
        sendClickLog(SEC_TEXT_SIZE, SLK_MINUS, "1")
    }

    /**
     * つまみのクリックをログに送信する.
     */
    fun logTextSizeHandleClick() {
        sendClickLog(SEC_TEXT_SIZE, SLK_HANDLE, "1")
    }
}
