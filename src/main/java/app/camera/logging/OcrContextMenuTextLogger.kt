/*
 * Logs the text context menu: one view log listing its search, copy and share links, and one click
 * log per link, all under a section fixed when the logger is built.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class OcrContextMenuTextLogger(
    context: Context,
    cameraMode: CameraMode
) {
    /**
     * Chosen once from the constructor's camera mode: FASHION uses the SR keyword section and
     * every other mode the OCR keyword section, so a mode change needs a new logger.
     */
    private val section = if (cameraMode == CameraMode.FASHION) {
        UltConst.SEC_CONTEXT_MENU_SR_KW
    } else {
        UltConst.SEC_CONTEXT_MENU_OCR_KW
    }

    private val logger = UltLogSender(context, "2080464360")

    fun logCopyTextClick() {
        logger.sendClickLog(section, UltConst.SLK_CONTEXT_MENU_COPY_TEXT, "0")
    }

    fun logSearchClick() {
        logger.sendClickLog(section, UltConst.SLK_CONTEXT_MENU_SEARCH, "0")
    }

    fun logShareTextClick() {
        logger.sendClickLog(section, UltConst.SLK_CONTEXT_MENU_SHARE_TEXT, "0")
    }

    /**
     * Sends the three links at position "0", the same link ids and position the click methods use.
     */
    fun logContextMenuView() {
        CustomLogList<CustomLogMap>().also { logList ->
            logList.add(
                CustomLogLinkModuleCreator(section.value).apply {
                    addLinks(UltConst.SLK_CONTEXT_MENU_SEARCH.value, "0")
                    addLinks(UltConst.SLK_CONTEXT_MENU_COPY_TEXT.value, "0")
                    addLinks(UltConst.SLK_CONTEXT_MENU_SHARE_TEXT.value, "0")
                }.get()
            )
        }.also { logList ->
            logger.sendViewLog(logList, logger.createPageParams())
        }
    }

    companion object
}
