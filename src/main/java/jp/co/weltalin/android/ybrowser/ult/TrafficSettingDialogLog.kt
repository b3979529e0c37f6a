/*
 * Subclasses UltLogSender and logs the traffic limit setting dialog, naming the section constant
 * in each call because the companion object holds no values. Four click methods each send one link
 * at position "0". sendViewLog lists the same four links and sends them with page params made with
 * no arguments.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

/**
 * 通信量の上限設定ダイアログ用ULTログ出力クラス.
 */
class TrafficSettingDialogLog(private val context: Context) : UltLogSender(context) {


    companion object

    /**
     * キャンセルクリック時のログを出力します。
     */
    fun logCancelClick() {
        sendClickLog(UltConst.SEC_TRAFFIC_SETTING_DIALOG, UltConst.SLK_CANCEL, "0")
    }

    /**
     * 確認する(黄色いボタン)クリック時のログを出力します。
     */
    fun logConfirmClick() {
        sendClickLog(UltConst.SEC_TRAFFIC_SETTING_DIALOG, UltConst.SLK_CONFIRM, "0")
    }

    /**
     * インフォメーションクリック時のログを出力します。
     */
    fun logInfoClick() {
        sendClickLog(UltConst.SEC_TRAFFIC_SETTING_DIALOG, UltConst.SLK_INFO, "0")
    }

    /**
     * OKクリック時のログを出力します。
     */
    fun logOkClick() {
        sendClickLog(UltConst.SEC_TRAFFIC_SETTING_DIALOG, UltConst.SLK_OK, "0")
    }

    /**
     * 通信量の上限設定ダイアログのviewログを出力します。
     */
    fun sendViewLog() {
        // Links are listed in the order confirm, info, OK, cancel, and each matches one click
        // method. A new button needs both a click method and a line here.
        val creator = SecLinkBuilder(UltConst.SEC_TRAFFIC_SETTING_DIALOG.value)
        // 確認ボタン
        creator.addLinks(SlkPos(UltConst.SLK_CONFIRM.value, "0"))
        // 情報ボタン
        creator.addLinks(SlkPos(UltConst.SLK_INFO.value, "0"))
        // OKボタン
        creator.addLinks(SlkPos(UltConst.SLK_OK.value, "0"))
        // キャンセルボタン
        creator.addLinks(SlkPos(UltConst.SLK_CANCEL.value, "0"))

        sendViewLog(createPageParams(), creator)
    }

}
