/*
 * Logs the QR result view and its link click. logResultView registers three links, but only the
 * result link has a click method here. Its page params are built by hand with pagetype, conttype
 * and the sender's current login state rather than by createPageParams.
 */
package app.camera.logging

import android.content.Context
import java.util.HashMap
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

/**
 * Uses the same section, SEC_QR_TOP, as QrCameraLogger, so its links are logged under that
 * section too.
 */
class QrResultLogger(context: Context) {
    private val ultLogger = UltLogSender(context, "2080464360")

    fun logResultLinkClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_QR_RESULT_LINK, "0")
    }

    fun logResultView() {
        val customLogList = CustomLogList<CustomLogMap>()
        val creator = CustomLogLinkModuleCreator(section.value)
        with(creator) {
            addLinks(UltConst.SLK_QR_RESULT_LINK.value, "0")
            addLinks(UltConst.SLK_QR_CANCEL.value, "0")
            addLinks(UltConst.SLK_QR_COPY.value, "0")
        }

        customLogList.add(creator.get())
        ultLogger.sendViewLog(customLogList, getPageParams(ultLogger.loginState))
    }

    companion object {
        private val section: UltConst = UltConst.SEC_QR_TOP

        /**
         * Builds a fresh map on each call, so status carries the loginState that was read when
         * logResultView ran.
         */
        private fun getPageParams(loginState: String): HashMap<String, String> {
            return hashMapOf(
                "pagetype" to UltConst.PAGE_PARAM_BROWSER.value,
                "conttype" to UltConst.PAGE_PARAM_PAGE.value,
                "status" to loginState
            )
        }
    }
}
