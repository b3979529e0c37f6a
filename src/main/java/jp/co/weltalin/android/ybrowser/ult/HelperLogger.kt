/*
 * Logs the helper usage screen by wrapping an UltLogSender instead of inheriting from it, so the
 * page parameters are built locally. The four click methods each report one link at position "1".
 * sendHelperPageView declares those same four links in one module before it sends the view.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class HelperLogger(context: Context) {

    private val logger = UltLogSender(context, "2080166483")

    /**
     * Rebuilt on each call, so the status entry reads logger.loginState at the moment the view is
     * sent.
     */
    private fun pageParams() = hashMapOf(
            "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
            "conttype" to UltConst.PAGE_PARAM_PAGE.value,
            "status"   to logger.loginState)

    fun logBookmarkHelpClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_BOOKMARK, "1")
    }

    fun logDisplayBottomClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_DISPLAY_BOTTOM, "1")
    }

    fun logDisplayTopClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_DISPLAY_TOP, "1")
    }

    fun logInquiryClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_INQUIRY, "1")
    }

    fun sendHelperPageView() {
        val queue = CustomLogList<CustomLogMap>()
        val creator = CustomLogLinkModuleCreator(section.value)
        creator.addLinks(UltConst.SLK_HELPER_INQUIRY.value,        "1")
        creator.addLinks(UltConst.SLK_HELPER_DISPLAY_TOP.value,    "1")
        creator.addLinks(UltConst.SLK_HELPER_DISPLAY_BOTTOM.value, "1")
        creator.addLinks(UltConst.SLK_HELPER_BOOKMARK.value,       "1")
        // The view log takes a list of link modules, and here that list holds only one.
        queue.add(creator.get())
        logger.sendViewLog(queue, pageParams())
    }

    companion object {
        private val section = UltConst.SEC_HELPER_USAGE
    }
}
