/*
 * Logs the URL context menu: a view log listing open-new, bookmark, share and copy links, and a
 * click log for each, under a section fixed at construction.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class OcrContextMenuUrlLogger(
    context: Context,
    cameraMode: CameraMode
) {
    /**
     * FASHION mode selects the SR URL section and any other mode the OCR URL section; the choice
     * stays fixed for the instance's lifetime.
     */
    private val section = if (cameraMode == CameraMode.FASHION) {
        UltConst.SEC_CONTEXT_MENU_SR_URL
    } else {
        UltConst.SEC_CONTEXT_MENU_OCR_URL
    }

    private val logger = UltLogSender(context, "2080464360")

    fun logBookmarkClick() {
        logger.sendClickLog(section, UltConst.SLK_CONTEXT_MENU_BOOKMARK, "0")
    }

    fun logCopyUrlClick() {
        logger.sendClickLog(section, UltConst.SLK_CONTEXT_MENU_COPY_URL, "0")
    }

    fun logOpenNewClick() {
        logger.sendClickLog(section, UltConst.SLK_OPEN_NEW, "0")
    }

    fun logShareUrlClick() {
        logger.sendClickLog(section, UltConst.SLK_CONTEXT_MENU_SHARE_URL, "0")
    }

    /**
     * The module is filled first and only then added to the list, so the view log carries all four
     * links at position "0", matching the click methods.
     */
    fun logContextMenuView() {
        CustomLogList<CustomLogMap>().also { logList ->
            CustomLogLinkModuleCreator(section.value).apply {
                addLinks(UltConst.SLK_OPEN_NEW.value, "0")
                addLinks(UltConst.SLK_CONTEXT_MENU_BOOKMARK.value, "0")
                addLinks(UltConst.SLK_CONTEXT_MENU_SHARE_URL.value, "0")
                addLinks(UltConst.SLK_CONTEXT_MENU_COPY_URL.value, "0")
            }.also { module ->
                logList.add(module.get())
            }
        }.also { logList ->
            logger.sendViewLog(logList, logger.createPageParams())
        }
    }

    companion object
}
