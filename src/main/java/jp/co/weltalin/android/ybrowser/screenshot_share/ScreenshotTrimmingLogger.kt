/*
 * Reports clicks and views for the screenshot trimming section through UltLogSender, with position
 * "0" for both the cancel and OK links.
 */
package jp.co.weltalin.android.ybrowser.screenshot_share

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class ScreenshotTrimmingLogger(context: Context) : UltLogSender(context) {

    companion object {
        private val section = UltConst.SEC_SCREENSHOT_TRIMMING
    }

    fun sendCancelLog() {
        sendClickLog(section, UltConst.SLK_CANCEL, "0")
    }

    fun sendOkLog() {
        sendClickLog(section, UltConst.SLK_OK, "0")
    }

    fun sendViewLog() {
        val secLinkBuilder = SecLinkBuilder(section.value)
        val links = arrayOf(
            SlkPos(UltConst.SLK_CANCEL.value, "0"),
            SlkPos(UltConst.SLK_OK.value, "0")
        )
        // The view log declares the same two links that sendCancelLog and sendOkLog report clicks
        // on.
        secLinkBuilder.addLinks(*links)
        sendViewLog(createPageParams(), secLinkBuilder)
    }
}
