/*
 * Logs the error indication section through a composed UltLogSender. It sends a reload click and a
 * reload view, both at position "1", plus an event log that carries a numeric error code.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class ErrorIndicationLog(context: Context) {
    private val logger = UltLogSender(context, "YOUR_SPACE_ID_2")

    fun logReloadClick() {
        logger.sendClickLog(SECTION, UltConst.SLK_RELOAD, "1")
    }

    fun logErrorEvent(code: Int) {
        // The code is sent as its decimal string, so -2 becomes "-2"; no range check is applied.
        val params = hashMapOf(UltConst.EVENT_PARAM_CODE.value to code.toString())
        logger.sendEventLog(UltConst.EVENT_WEBVIEW_ERROR.value, params)
    }

    /**
     * Lists the same reload link and position as logReloadClick, so view and click records line
     * up.
     */
    fun logReloadView() {
        val info = CustomLogList<CustomLogMap>()
        val builder = CustomLogLinkModuleCreator(SECTION.value)
        builder.addLinks(UltConst.SLK_RELOAD.value, "1")
        info.add(builder.get())

        logger.sendViewLog(info, buildPageParams())
    }

    private fun buildPageParams(): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        params["pagetype"] = UltConst.PAGE_PARAM_BROWSER.value
        params["conttype"] = UltConst.PAGE_PARAM_PAGE.value
        params["status"] = logger.loginState
        return params
    }

    companion object {
        private val SECTION = UltConst.SEC_ERROR_INDICATION
    }
}
