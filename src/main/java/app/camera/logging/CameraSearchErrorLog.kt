/*
 * Sends usage logs for the camera-search error screen under the OCR error section. Each button
 * callback from CameraSearchErrorListener sends one click log with position "0", except onConfirm,
 * which sends nothing. onError sends one view log that lists the confirm, back and close links
 * together with page type, content type and login status.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class CameraSearchErrorLog(context: Context) : CameraSearchErrorListener {

    companion object {
        /**
         * Shared by every click and view log in this class, so the click logs and the view log
         * always name the same section.
         */
        private val errorSection = SEC_CAMERA_SEARCH_OCR_ERROR
    }

    private val logger = UltLogSender(context, "YOUR_CAMERA_SEARCH_SPACE_ID")

    override fun onConfirm() = Unit

    override fun onRetry() = logger.sendClickLog(errorSection, SLK_CONFIRM, "0")

    override fun onBack() = logger.sendClickLog(errorSection, SLK_BACK, "0")

    override fun onClose() = logger.sendClickLog(errorSection, SLK_CLOSE, "0")

    /**
     * The error type is not read, so every error type produces the same view log.
     */
    override fun onError(type: CameraSearchErrorType) {
        logger.sendViewLog(
                CustomLogList<CustomLogMap>().apply {
                    add(
                            CustomLogLinkModuleCreator(errorSection.value).apply {
                                addLinks(SLK_CONFIRM.value, "0")
                                addLinks(SLK_BACK.value, "0")
                                addLinks(SLK_CLOSE.value, "0")
                            }.get()
                    )
                },
                buildStatusParams(logger.getLoginState()))
    }

    /**
     * Only the status varies between calls; pagetype and conttype are the same fixed constants
     * every time.
     */
    private fun buildStatusParams(loginState: String): HashMap<String, String> =
            hashMapOf(
                    "pagetype" to PAGE_PARAM_BROWSER.value,
                    "conttype" to PAGE_PARAM_PAGE.value,
                    "status" to loginState
            )
}
