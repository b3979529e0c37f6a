/*
 * Logs the notification-widget settings screen. Toggling any of the three widget switches sends a
 * click log at position "0" with the new switch state attached, and sendViewLog declares the same
 * three links at "0". The shared private method turns the Boolean into the ON or OFF constant, so
 * the public methods differ only in which link they name.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class NotifyWidgetSettingLogger(context: Context) : UltLogSender(context, "2080166483") {

    private fun logNotifyWidgetSwitch(
            switch: UltConst,
            isChecked: Boolean) {
        // true maps to CUSTOM_KEY_ON and false to CUSTOM_KEY_OFF, and that constant's value is
        // stored under CUSTOM_KEY_SWITCH_STATUS.
        val key = if (isChecked) UltConst.CUSTOM_KEY_ON else UltConst.CUSTOM_KEY_OFF
        val customParams = hashMapOf(UltConst.CUSTOM_KEY_SWITCH_STATUS.value to key.value)
        sendClickLog(UltConst.SEC_SETTING_NOTIFY_WIDGET, switch, "0", customParams)
    }

    fun logBurstWidgetSwitch(isChecked: Boolean) =
            logNotifyWidgetSwitch(UltConst.SLK_BURST_WIDGET, isChecked)

    fun logBuzzWidgetSwitch(isChecked: Boolean) =
            logNotifyWidgetSwitch(UltConst.SLK_BUZZ_WIDGET, isChecked)

    fun logSearchWidgetSwitch(isChecked: Boolean) =
            logNotifyWidgetSwitch(UltConst.SLK_SEARCH_WIDGET, isChecked)

    fun sendViewLog() {
        val secLinkBuilder = CustomLogLinkModuleCreator(UltConst.SEC_SETTING_NOTIFY_WIDGET.value)
        secLinkBuilder.addLinks(UltConst.SLK_SEARCH_WIDGET.value, "0")
        secLinkBuilder.addLinks(UltConst.SLK_BUZZ_WIDGET.value, "0")
        secLinkBuilder.addLinks(UltConst.SLK_BURST_WIDGET.value, "0")
        val secLinkBuilderList = CustomLogList<CustomLogMap>().apply {
            add(secLinkBuilder.get())
        }
        sendViewLog(secLinkBuilderList,
                createPageParams(UltConst.PAGE_PARAM_SETTINGS, UltConst.PAGE_PARAM_QUICK_TOOL))
    }
}
