/*
 * Records the security warning dialog under one section. A view log lists its stop, setting and
 * allow links along with the dialog's status name, and each button sends its own click log.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class SecurityWarningDialogUltLogger(context: Context) {
    private val logger = UltLogSender(context, "2080414277")

    /**
     * Builds a new map per call, carrying the caller's status name as "d_status" alongside the
     * login state read at that moment.
     */
    private fun getPageParams(statusName: String): HashMap<String, String> {
        return hashMapOf(
            "pagetype" to UltConst.PAGE_PARAM_BROWSER.value,
            "conttype" to UltConst.PAGE_PARAM_PAGE.value,
            "status" to logger.loginState,
            "d_status" to statusName)
    }

    fun logAllow() {
        logger.sendClickLog(section, UltConst.SLK_ALLOW, "1")
    }

    fun logSetting() {
        logger.sendClickLog(section, UltConst.SLK_SETTING, "1")
    }

    fun logStop() {
        logger.sendClickLog(section, UltConst.SLK_STOP, "1")
    }

    fun logPageView(statusName: String) {
        val pos = CustomLogList<CustomLogMap>()
        val modules = CustomLogLinkModuleCreator(section.value)
        // Links are listed in the order stop, setting, allow. The three click methods log these
        // same links.
        modules.addLinks(UltConst.SLK_STOP.value, "1")
        modules.addLinks(UltConst.SLK_SETTING.value, "1")
        modules.addLinks(UltConst.SLK_ALLOW.value, "1")
        pos.add(modules.get())
        logger.sendViewLog(pos, getPageParams(statusName))
    }

    companion object {
        private val section = UltConst.SEC_SECURITY_WARNING_DIALOG
    }
}
