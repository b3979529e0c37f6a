/*
 * Logs the settings top screen by extending UltLogSender and calling its send methods directly. It
 * records clicks on a column, several named events, and a view log whose links depend on the
 * notification flag and the login state.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsActivity.SettingColumn

class SettingTopUltLogger(context: Context) : UltLogSender(context) {

    fun logColumnClick(column: SettingColumn) {
        sendClickLog(section, column.slk, "1")
    }

    fun logClickEvent(bucketId: String) {
        // The click, setting and show events share one event name and differ only in the parameter
        // key that holds the bucket ID.
        sendEventLog("mfn_58739", hashMapOf(UltConst.EVENT_PARAM_CLICK.value to bucketId))
    }

    fun logSettingEvent(bucketId: String) {
        sendEventLog("mfn_58739", hashMapOf(UltConst.EVENT_PARAM_SETTING.value to bucketId))
    }

    fun logShowEvent(bucketId: String) {
        sendEventLog("mfn_58739", hashMapOf(UltConst.EVENT_PARAM_SHOW.value to bucketId))
    }

    fun logPermitEvent(permitShow: Boolean) {
        // true is sent as the OK value and false as the NG value, under the action key.
        val uc = if (permitShow) UltConst.EVENT_VALUE_OK else UltConst.EVENT_VALUE_NG
        sendEventLog("setting_notification_permit", hashMapOf(UltConst.EVENT_PARAM_ACTION.value to uc.value))
    }

    fun logPermitShow() {
        sendEventLog("setting_notification_permit", hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_SHOW.value))
    }

    fun logPageView(showAdditionalNotification: Boolean) {
        val module = UltLogSender.SecLinkBuilder(section.value)
        // Entries are visited in declaration order. DEFAULT is listed only when
        // showAdditionalNotification is true, and ACCOUNT and DELETE_YID only while logged in. The
        // continue skips the addLinks call below.
        for (item in SettingColumn.entries) {
            when (item) {
                SettingColumn.DEFAULT -> {
                    if (!showAdditionalNotification) {
                        continue
                    }
                }

                SettingColumn.ACCOUNT, SettingColumn.DELETE_YID -> {
                    if (!isLogin()) {
                        continue
                    }
                }

                else -> {
                    // do nothing
                }
            }
            module.addLinks(UltLogSender.SlkPos(item.slk.value, "1"))
        }
        sendViewLog(createPageParams(UltConst.PAGE_PARAM_SETTINGS), module)
    }

    companion object {
        private val section = UltConst.SEC_SETTING_TOP
    }

}
