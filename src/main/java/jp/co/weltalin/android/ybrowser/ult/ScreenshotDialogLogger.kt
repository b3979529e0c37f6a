/*
 * Logs the screenshot dialog. Each click method sends a click in the SEC_SCREENSHOT_DIALOG section
 * at position "0". sendViewLog declares the same three links (area, full and trimming) with
 * default page params.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class ScreenshotDialogLogger(context: Context) : UltLogSender(context) {

    companion object {
        private val section = UltConst.SEC_SCREENSHOT_DIALOG
    }

    fun logAreaCaptureClick() {
        sendClickLog(section, UltConst.SLK_AREA, "0")
    }

    fun logFullCaptureClick() {
        sendClickLog(section, UltConst.SLK_FULL, "0")
    }

    fun logTrimmingClick() {
        sendClickLog(section, UltConst.SLK_TRIMMING, "0")
    }

    fun sendViewLog() {
        val sec = SecLinkBuilder(section.value).apply {
            addLinks(SlkPos(UltConst.SLK_AREA.value, "0"))
            addLinks(SlkPos(UltConst.SLK_FULL.value, "0"))
            addLinks(SlkPos(UltConst.SLK_TRIMMING.value, "0"))
        }
        sendViewLog(createPageParams(), sec)
    }
}
