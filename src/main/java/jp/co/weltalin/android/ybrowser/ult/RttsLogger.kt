/*
 * Logs the RTTS view. Button, drag, show and timeout actions go out as EVENT_RTTS events with an
 * action parameter and, depending on the action, a button, position or type parameter. A tap on
 * the browser area is instead a click log in the RTTS section at position "0", and the view log
 * lists only that browser link. The companion holds aliases of five position constants.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/**
 * RTTS のログを送信する
 */
class RttsLogger(context: Context) : UltLogSender(context) {
    companion object {
        val posTop = UltConst.EVENT_VALUE_POS_TOP
        val posCenter = UltConst.EVENT_VALUE_POS_CENTER
        val posBottom = UltConst.EVENT_VALUE_POS_BOTTOM
        val posOutside = UltConst.EVENT_VALUE_POS_OUTSIDE
        val posClose = UltConst.EVENT_VALUE_POS_CLOSE
    }

    // Every button event sends action=click plus the button's value, and the button bar, close,
    // expand and setting methods differ only in the UltConst they pass.
    private fun logButtonClick(button: UltConst) {
        sendEventLog(EVENT_RTTS.value, hashMapOf(
                EVENT_PARAM_ACTION.value to EVENT_VALUE_CLICK.value,
                EVENT_PARAM_BUTTON.value to button.value))
    }

    /**
     * ボタンバーのクリックログを送信する
     */
    fun logButtonBarClick() {
        logButtonClick(EVENT_VALUE_BUTTON_BAR)
    }

    /**
     * ブラウザ部分のクリックログを送信する
     */
    fun logBrowserClick() {
        sendClickLog(SEC_RTTS, SLK_RTTS_BROWSER,
                "0")
    }

    /**
     * 閉じるボタンのクリックログを送信する
     */
    fun logCloseButtonClick(){
        logButtonClick(EVENT_VALUE_BUTTON_CLOSE)
    }

    // The given UltConst's value is sent as-is, so any constant is accepted, not only the
    // companion's positions.
    fun logDrag(position: UltConst) {
        sendEventLog(EVENT_RTTS.value, hashMapOf(
                EVENT_PARAM_ACTION.value to EVENT_VALUE_DRAG.value,
                EVENT_PARAM_POSITION.value to position.value))
    }

    fun sendViewLog() {
        val secLinkBuilder = SecLinkBuilder(SEC_RTTS.value)
        secLinkBuilder.addLinks(SlkPos(SLK_RTTS_BROWSER.value, "0"))
        sendViewLog(createPageParams(), secLinkBuilder)
    }

    /**
     * 展開ボタンログ送信
     */
    fun logExpandButtonClick() {
        logButtonClick(EVENT_VALUE_BUTTON_EXPAND)
    }

    /**
     * 設定ボタンログ送信
     */
    fun logSettingButtonClick() {
        logButtonClick(EVENT_VALUE_BUTTON_SETTING)
    }

    // The show event carries only the action parameter, with no button, position or type.
    fun logShow() {
        sendEventLog(EVENT_RTTS.value, hashMapOf(
                EVENT_PARAM_ACTION.value to EVENT_VALUE_SHOW.value))
    }

    // The type parameter is "1" when a popup was displayed at timeout and "0" otherwise.
    fun logTimeout(isDisplayedPopup: Boolean) {
        sendEventLog(EVENT_RTTS.value, hashMapOf(
                EVENT_PARAM_ACTION.value to EVENT_VALUE_TIMEOUT.value,
                EVENT_PARAM_TYPE.value to if (isDisplayedPopup) "1" else "0"))
    }
}
