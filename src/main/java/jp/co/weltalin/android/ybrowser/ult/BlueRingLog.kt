/*
 * Reports one settings section to the analytics sender. Its view log lists three links, each at
 * position "1", and each click method logs one of those links with the same section and position,
 * so click records line up with the view entries. Page parameters are rebuilt on every view call.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

/**
 * Sends through its own UltLogSender rather than inheriting one. Its page id is the same string
 * SelveRexLog and PlaceWidgetLog use.
 */
class BlueRingLog(context: Context) {
    private val logger = UltLogSender(context, "2080166483")

    /**
     * Builds a fresh single-module list on each call. The order of the addLinks calls is the order
     * the links enter the module.
     */
    fun sendViewLog() {
        val customLogList = CustomLogList<CustomLogMap>()
        val secLinkBuilder = CustomLogLinkModuleCreator(section.value)
        secLinkBuilder.addLinks(UltConst.SLK_HELPER_INQUIRY.value, "1")
        secLinkBuilder.addLinks(UltConst.SLK_EXP.value, "1")
        secLinkBuilder.addLinks(UltConst.SLK_FUNCTION.value, "1")
        customLogList.add(secLinkBuilder.get())

        logger.sendViewLog(customLogList, buildParams())
    }

    fun sendInquiryClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_INQUIRY, "1")
    }
    fun sendExpClick() {
        logger.sendClickLog(section, UltConst.SLK_EXP, "1")
    }
    fun sendFunctionClick() {
        logger.sendClickLog(section, UltConst.SLK_FUNCTION, "1")
    }

    /**
     * The status value is the logger's loginState, read each time this map is built. The map's
     * value type lets it be null.
     */
    private fun buildParams(): HashMap<String, String?> {
        return hashMapOf(
            "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
            "conttype" to UltConst.PAGE_PARAM_PAGE.value,
            "status" to logger.loginState)
    }

    companion object {
        private val section = UltConst.SEC_HELPER_BLUE_RING
    }
}
