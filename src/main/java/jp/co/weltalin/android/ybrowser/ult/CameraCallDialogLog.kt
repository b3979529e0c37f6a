/*
 * Logs the camera call dialog through a UltLogSender it holds, rather than extends, built with a
 * fixed second constructor argument. The section is chosen once from the camera mode: FASHION uses
 * the SR dialog section, and every other mode uses the OCR one. Call clicks, cancel clicks and the
 * view log all use that section, each at position "0".
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

class CameraCallDialogLog(context: Context, cameraMode: CameraMode) {
    private val logger = UltLogSender(context, "2080414277")
    private val sec = if (cameraMode == CameraMode.FASHION) {
        SEC_SR_CALL_DIALOG
    } else {
        SEC_OCR_CALL_DIALOG
    }

    fun logCallClick() {
        logger.sendClickLog(sec, SLK_OCR_CALL, "0")
    }

    fun logCancelClick() {
        logger.sendClickLog(sec, SLK_OCR_CANCEL, "0")
    }

    fun sendViewLog() {
        // Both links are added to one creator, get() yields the section's module, and that module
        // is the only entry in the list passed to sendViewLog.
        val linkList = CustomLogList<CustomLogMap>()
        CustomLogLinkModuleCreator(sec.value)
                .apply {
                    addLinks(SLK_OCR_CALL.value, "0")
                    addLinks(SLK_OCR_CANCEL.value, "0")
                }
                .let { it.get() }
                .also { linkList.add(it) }
        logger.sendViewLog(linkList, logger.createPageParams())
    }
}
