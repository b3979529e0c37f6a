/*
 * Records analytics for the helper widget placement section under the "SPACE_ID_SETTINGS" space.
 * It holds an UltLogSender instead of extending one. Every click and view link uses position "1".
 * The view log is built by hand: a CustomLogLinkModuleCreator collects the three links, its result
 * goes into a CustomLogList, and that list is sent with page parameters that this class assembles
 * itself.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/**
 * Logger for the helper widget placement section
 */
class HelperWidgetLogger(context: Context) {
    companion object {
        private val section = SEC_HELPER_WIDGET_PLACEMENT
    }

    // Because this class holds the sender rather than extending it, the inherited createPageParams
    // is not available, and buildPageParams reads loginState from this instance.
    private val logger = UltLogSender(context, "SPACE_ID_SETTINGS")

    fun logInquiryClick() {
        logger.sendClickLog(section, SLK_HELPER_INQUIRY, "1")
    }

    fun logShortcutClick() {
        logger.sendClickLog(section, SLK_HELPER_SHORTCUT, "1")
    }

    // The list holds one module, and that module's links match the three click methods: inquiry,
    // widget and shortcut.
    fun logViewLog() {
        val logList: CustomLogList<CustomLogMap> = CustomLogList()
        val builder = CustomLogLinkModuleCreator(section.value)
        with(builder) {
            addLinks(SLK_HELPER_INQUIRY.value, "1")
            addLinks(SLK_HELPER_WIDGET.value, "1")
            addLinks(SLK_HELPER_SHORTCUT.value, "1")
        }
        logList.add(builder.get())
        logger.sendViewLog(logList, buildPageParams())
    }

    fun logWidgetClick() {
        logger.sendClickLog(section, SLK_HELPER_WIDGET, "1")
    }

    // Page type is settings and content type is page. The status comes from the sender's current
    // loginState, which is read each time a view log is built.
    private fun buildPageParams(): HashMap<String, String> {
        // ページ用のパラメータ
        return hashMapOf<String, String>(
            "pagetype" to PAGE_PARAM_SETTINGS.value,
            "conttype" to PAGE_PARAM_PAGE.value,
            "status" to logger.loginState)
    }
}
