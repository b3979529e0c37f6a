/*
 * Logs the convenient-feature helper page to ULT through an UltLogSender instance that uses the
 * same ID string as the camera helper logger. Click methods send one helper link at position "1".
 * The view method packs all six links into a single link module and sends it with settings-page
 * params whose status is the current login state.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class ConvenientFeatureLogger(context: Context) {

    companion object {
        // ULT ID
        private const val ID = "2080166483"

        // グラフ ID
        private val section = UltConst.SEC_HELPER_CONVENIENT_FEATURE
    }

    private val logger = UltLogSender(context, ID)

    private fun helperPageParams() = hashMapOf(
        "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
        "conttype" to UltConst.PAGE_PARAM_PAGE.value,
        "status" to logger.loginState
    )

    fun logInquiryClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_INQUIRY, "1")
    }

    fun logReadLaterClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_READ_LATER, "1")
    }

    fun logLongTapClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_LONG_TAP, "1")
    }

    fun logFullScreenClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_FULL_SCREEN, "1")
    }

    /**
     * The SelveRex methods send the quick-control link and its setting link.
     */
    fun logSelveRexClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_QUICK_CONTROL, "1")
    }

    fun logSelveRexSettingClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_QUICK_CONTROL_SETTING, "1")
    }

    fun sendConvenientViewLog() {
        // Declares six links at position "1", in the same order as the click methods above; run
        // returns get(), so add receives the link map.
        val logGraph = CustomLogList<CustomLogMap>().apply {
            add(CustomLogLinkModuleCreator(section.value).run {
                addLinks(UltConst.SLK_HELPER_INQUIRY.value, "1")
                addLinks(UltConst.SLK_HELPER_READ_LATER.value, "1")
                addLinks(UltConst.SLK_HELPER_LONG_TAP.value, "1")
                addLinks(UltConst.SLK_HELPER_FULL_SCREEN.value, "1")
                addLinks(UltConst.SLK_HELPER_QUICK_CONTROL.value, "1")
                addLinks(UltConst.SLK_HELPER_QUICK_CONTROL_SETTING.value, "1")
                get()
            })
        }

        logger.sendViewLog(logGraph, helperPageParams())
    }
}
