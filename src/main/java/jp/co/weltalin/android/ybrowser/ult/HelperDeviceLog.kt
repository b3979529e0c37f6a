/*
 * Logs a device-info settings section. The view lists the heat-cause and battery-hint links at
 * position "1" and the heat-avoid link twice, at positions "0" and "1".
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

/**
 * 設定・端末情報の対策
 */
class HelperDeviceLog(context: Context) : UltLogSender(context) {
    fun sendViewLog() {
        val pageParam = createPageParams(UltConst.PAGE_PARAM_SETTINGS)
        val section = SecLinkBuilder(UltConst.SEC_HELPER_DEVICE.value)
        section.addLinks(
                SlkPos(UltConst.SLK_HEAT_CAUSE.value, "1"),
                SlkPos(UltConst.SLK_BATTERY_HINT.value, "1"),
                SlkPos(UltConst.SLK_HEAT_AVOID.value, "0"),
                SlkPos(UltConst.SLK_HEAT_AVOID.value, "1")
        )
        sendViewLog(pageParam, section)
    }

    fun sendHeatCauseClick() {
        sendClickLog(UltConst.SEC_HELPER_DEVICE, UltConst.SLK_HEAT_CAUSE, "1")
    }
    fun sendBatteryHintClick() {
        sendClickLog(UltConst.SEC_HELPER_DEVICE, UltConst.SLK_BATTERY_HINT, "1")
    }
    /**
     * The position is pos as text, so 0 gives "0". Only 0 and 1 match an entry that sendViewLog
     * lists.
     */
    fun sendHeatAvoidClick(pos: Int) {
        sendClickLog(UltConst.SEC_HELPER_DEVICE, UltConst.SLK_HEAT_AVOID, pos.toString())
    }
}
