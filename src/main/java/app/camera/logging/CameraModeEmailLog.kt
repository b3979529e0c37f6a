/*
 * Records view and click logs for an email context menu that is opened from camera search. Its sec
 * is chosen from the camera mode at construction. logLinks reports the three menu links shown, and
 * each click method reports one of those same links. A link added to the menu therefore needs both
 * a click method and an addLinks entry under the same sec.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class CameraModeEmailLog(context: Context, cameraMode: CameraMode) {

    companion object {
    }

    /**
     * FASHION maps to SEC_CONTEXT_MENU_SR_EMAIL. Every other mode, such as OCR or QR, falls to
     * SEC_CONTEXT_MENU_OCR_EMAIL.
     */
    private val sec = if (cameraMode == CameraMode.FASHION) {
        SEC_CONTEXT_MENU_SR_EMAIL
    } else {
        SEC_CONTEXT_MENU_OCR_EMAIL
    }

    private val logger = UltLogSender(context, "CAMERA_EMAIL_MENU_SPACE_ID")

    fun clickSearch() {
        logger.sendClickLog(sec, SLK_CONTEXT_MENU_SEARCH, "0")
    }

    fun clickCopyEmail() {
        logger.sendClickLog(sec, SLK_CONTEXT_MENU_COPY_EMAIL, "0")
    }

    fun clickSendEmail() {
        logger.sendClickLog(sec, SLK_CONTEXT_MENU_SEND_EMAIL, "0")
    }

    fun logLinks() {
        logger.sendViewLog(
            CustomLogList<CustomLogMap>().apply {
                add(
                    CustomLogLinkModuleCreator(sec.value).apply {
                        addLinks(SLK_CONTEXT_MENU_SEARCH.value, "0")
                        addLinks(SLK_CONTEXT_MENU_COPY_EMAIL.value, "0")
                        addLinks(SLK_CONTEXT_MENU_SEND_EMAIL.value, "0")
                    }.get()
                )
            },
            logger.createPageParams()
        )
    }
}
