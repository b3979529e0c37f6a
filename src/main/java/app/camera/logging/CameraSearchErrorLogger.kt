/*
 * Logs the camera search error screen as a CameraSearchErrorListener backed by a held
 * UltLogSender. onError sends the view record, which declares confirm, guide and an error-type
 * link at position "1", with page parameters from buildParams. onConfirm and onRetry send clicks
 * under the same section and position.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class CameraSearchErrorLogger(context: Context) : CameraSearchErrorListener {
    companion object {
        private val searchErrorSection = UltConst.SEC_CAMERA_SEARCH_ERROR
    }

    private val logger: UltLogSender = UltLogSender(context, "YOUR_CAMERA_SPACE_ID")

    /**
     * Page type and content type are fixed constants, and status carries whatever login state
     * string the caller passes, which onError reads from the sender.
     */
    private fun buildParams(loginState: String): HashMap<String, String> {
        val pageType: String = UltConst.PAGE_PARAM_BROWSER.value
        val contentType: String = UltConst.PAGE_PARAM_PAGE.value
        return hashMapOf(
            "pagetype" to pageType,
            "conttype" to contentType,
            "status" to loginState,
        )
    }

    override fun onClose() {

    }

    override fun onBack() {

    }

    override fun onConfirm() {
        logger.sendClickLog(searchErrorSection, UltConst.SLK_GUIDE, "1")
    }

    override fun onError(type: CameraSearchErrorType) {
        val customLog = CustomLogList<CustomLogMap>()
        val module = CustomLogLinkModuleCreator(searchErrorSection.value)
        module.addLinks(UltConst.SLK_CONFIRM.value, "1")
        module.addLinks(UltConst.SLK_GUIDE.value, "1")
        // The third link varies with the error and is taken from the type's slk.
        module.addLinks(type.slk.value, "1")
        customLog.add(module.get())
        logger.sendViewLog(customLog, buildParams(logger.loginState))
    }

    override fun onRetry() {
        logger.sendClickLog(searchErrorSection, UltConst.SLK_CONFIRM, "1")
    }
}
