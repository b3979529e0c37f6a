/*
 * Sends ULT logs for the text-size controls inside the menu: one view log of six links and one
 * click method per link. All links and clicks use section SEC_SUBMENU_TEXT_SIZE with position "0",
 * and the page parameters are built from PAGE_PARAM_SETTINGS.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/**
 * 「メニュー」内におけるテキストサイズ調整に関連するULTログ送信処理を定義する.
 */
internal class SubmenuTextSizeLog(context: Context)
    : UltLogSender(context) {

    /**
     * ビューの表示をログに送信する.
     */
    fun sendViewLog() {
        val seclink = SecLinkBuilder(SEC_SUBMENU_TEXT_SIZE.value)
        // Each click method below repeats position "0", so both places must change together.
        // TextSizeLog uses the same link names with position "1" under its own section.
        seclink.addLinks(
                SlkPos(SLK_DEFAULT.value, "0"),
                SlkPos(SLK_SETTING.value, "0"),
                SlkPos(SLK_CLOSE.value, "0"),
                SlkPos(SLK_PLUS.value, "0"),
                SlkPos(SLK_MINUS.value, "0"),
                SlkPos(SLK_HANDLE.value, "0"))
        // The page type is PAGE_PARAM_SETTINGS, the same as the on-page text-size view.
        sendViewLog(createPageParams(PAGE_PARAM_SETTINGS), seclink)
    }

    /**
     * 既定ボタンのクリックをログに送信する.
     */
    fun logSubmenuDefaultClick() {
        // Each click names one of the six links declared in sendViewLog.
        sendClickLog(SEC_SUBMENU_TEXT_SIZE, SLK_DEFAULT, "0")
    }

    /**
     * 拡大ボタンのクリックをログに送信する.
     */
    fun logSubmenuPlusClick() {
        sendClickLog(SEC_SUBMENU_TEXT_SIZE, SLK_PLUS, "0")
    }

    /**
     * 縮小ボタンのクリックをログに送信する.
     */
    fun logSubmenuMinusClick() {
        sendClickLog(SEC_SUBMENU_TEXT_SIZE, SLK_MINUS, "0")
    }

    /**
     * つまみのクリックをログに送信する.
     */
    fun logSubmenuHandleClick() {
        sendClickLog(SEC_SUBMENU_TEXT_SIZE, SLK_HANDLE, "0")
    }

    /**
     * 設定リンク文字列のクリックをログに送信する.
     */
    fun logSubmenuSettingClick() {
        sendClickLog(SEC_SUBMENU_TEXT_SIZE, SLK_SETTING, "0")
    }

    /**
     * 閉じるボタンのクリックをログに送信する.
     */
    fun logSubmenuCloseClick() {
        sendClickLog(SEC_SUBMENU_TEXT_SIZE, SLK_CLOSE, "0")
    }
}
