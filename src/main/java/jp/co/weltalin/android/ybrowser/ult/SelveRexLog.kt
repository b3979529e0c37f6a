/*
 * Logs the SEC_QUICK_CONTROL_SET section through a held UltLogSender rather than by inheritance.
 * The view log lists the switch, custom and gesture-navigation links at position "1", and each
 * click method logs one of them at that same position.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class SelveRexLog(context: Context) {
    private val logger = UltLogSender(context, "2080166483")
    fun sendViewLog() {
        val customLogList = CustomLogList<CustomLogMap>()
        val secLinkBuilder = CustomLogLinkModuleCreator(section.value)
        secLinkBuilder.addLinks(UltConst.SLK_SWITCH.value, "1")
        secLinkBuilder.addLinks(UltConst.SLK_CUSTOM.value, "1")
        secLinkBuilder.addLinks(UltConst.SLK_GESTURE_NAVI.value, "1")

        customLogList.add(secLinkBuilder.get())

        logger.sendViewLog(customLogList, buildParams())

    }

    fun sendSwitchClick() {
        logger.sendClickLog(section, UltConst.SLK_SWITCH, "1")
    }
    fun sendCustomClick() {
        logger.sendClickLog(section, UltConst.SLK_CUSTOM, "1")
    }
    fun sendGestureClick() {
        logger.sendClickLog(section, UltConst.SLK_GESTURE_NAVI, "1")
    }

    /**
     * Rebuilt on each view call, so status reflects the logger's loginState at that moment. The
     * page and content types match BlueRingLog's parameters.
     */
    private fun buildParams(): HashMap<String, String?> {
        return hashMapOf(
            "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
            "conttype" to UltConst.PAGE_PARAM_PAGE.value,
            "status" to logger.loginState)
    }

    companion object {
        private val section = UltConst.SEC_QUICK_CONTROL_SET
    }
}
