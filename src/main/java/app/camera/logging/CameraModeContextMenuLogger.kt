/*
 * Logs a context menu shown in camera search, using a held UltLogSender rather than inheriting
 * from it. The section is fixed at construction from the camera mode. sendMenuView declares
 * search, copy number, add contact and call links at position "0" under that section, and each
 * click method sends one of those links with the same section and position.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class CameraModeContextMenuLogger(context: Context, cameraMode: CameraMode) {
    companion object
    private val logger = UltLogSender(context, "YOUR_CAMERA_SPACE_ID")
    /**
     * Chosen once: CameraMode.FASHION gives the SR call section and every other mode gives the OCR
     * call section, so a logger built for one mode keeps logging under that section.
     */
    private val section = if (cameraMode == CameraMode.FASHION) {
        UltConst.SEC_CONTEXT_MENU_SR_CALL
    } else {
        UltConst.SEC_CONTEXT_MENU_OCR_CALL
    }

    fun sendMenuView() {
        val customLogList = CustomLogList<CustomLogMap>()
        val moduleCreator = CustomLogLinkModuleCreator(section.value)
        moduleCreator.addLinks(UltConst.SLK_CONTEXT_MENU_SEARCH.value, "0")
        moduleCreator.addLinks(UltConst.SLK_CONTEXT_MENU_COPY_NUMBER.value, "0")
        moduleCreator.addLinks(UltConst.SLK_CONTEXT_MENU_ADD_CONTACT.value, "0")
        moduleCreator.addLinks(UltConst.SLK_CONTEXT_MENU_CALL.value, "0")
        customLogList.add(moduleCreator.get())
        val logMap = logger.createPageParams()
        logger.sendViewLog(customLogList, logMap)
    }

    fun onSearch() {
        logger.sendClickLog(section, UltConst.SLK_CONTEXT_MENU_SEARCH, "0")
    }

    fun onCopyNumber() {
        logger.sendClickLog(section, UltConst.SLK_CONTEXT_MENU_COPY_NUMBER, "0")
    }

    fun onAddContact() {
        logger.sendClickLog(section, UltConst.SLK_CONTEXT_MENU_ADD_CONTACT, "0")
    }

    fun onCall() {
        logger.sendClickLog(section, UltConst.SLK_CONTEXT_MENU_CALL, "0")
    }
}
