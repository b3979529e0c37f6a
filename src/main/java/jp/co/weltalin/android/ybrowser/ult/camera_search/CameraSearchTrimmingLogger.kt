/*
 * Logs the camera search trimming screen. The constructor turns the given CameraMode into a Mode
 * once, and that Mode supplies the section, positive link and negative link for every log. Reading
 * all three from the same mode keeps the view log and both click logs consistent.
 */
package jp.co.weltalin.android.ybrowser.ult.camera_search

import android.content.Context
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class CameraSearchTrimmingLogger(context: Context, cameraMode: CameraMode) :
    UltLogSender(context) {
    companion object

    /**
     * Only WASHING_MARK gets its own constants; every other camera mode falls back to DEFAULT. The
     * mode is fixed for the life of this logger.
     */
    private val mode: Mode = when (cameraMode) {
        CameraMode.WASHING_MARK -> Mode.WASHING_MARK
        else -> Mode.DEFAULT
    }

    /**
     * トリミング画面のView
     */
    fun sendViewLog() {
        val slkArray = arrayOf(
            SlkPos(mode.ultPositiveSlk.value, "0"),
            SlkPos(mode.ultNegativeSlk.value, "0")
        )
        val ultSec =
            SecLinkBuilder(mode.ultSec.value)
        ultSec.addLinks(*slkArray)
        // Unlike the bookmark loggers, this calls createPageParams with no arguments.
        sendViewLog(createPageParams(), arrayOf(ultSec))
    }

    /**
     * positiveButtonClick
     */
    fun sendPositiveClick() {
        sendClickLog(mode.ultSec, mode.ultPositiveSlk, "0")
    }

    /**
     * negativeButtonClick
     */
    fun sendNegativeClick() {
        sendClickLog(mode.ultSec, mode.ultNegativeSlk, "0")
    }

    /**
     * Both modes send SLK_OCR_CANCEL for the negative button; they differ in section and positive
     * link.
     */
    enum class Mode(
        val ultSec: UltConst,
        val ultPositiveSlk: UltConst,
        val ultNegativeSlk: UltConst
    ) {
        DEFAULT(
            UltConst.SEC_CAMERA_TRIMMING,
            UltConst.SLK_SEARCH_ICON,
            UltConst.SLK_OCR_CANCEL
        ),
        WASHING_MARK(
            UltConst.SEC_WASHING_MARK_TRIMMING,
            UltConst.SLK_OK,
            UltConst.SLK_OCR_CANCEL
        )
    }
}
