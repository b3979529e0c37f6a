/*
 * Logs the camera launch error screen through inherited UltLogSender calls. sendViewLog declares
 * one section module with bitmap search, close and back links, each at position "0". Each click
 * method sends the matching link under the same section and position, so view and click records
 * stay paired.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

class CameraLaunchLogger(context: Context) : UltLogSender(context) {
    companion object {
        private val launchErrorSection = UltConst.SEC_CAMERA_LAUNCH_ERROR
    }

    fun sendViewLog() {
        val moduleBuilder = SecLinkBuilder(launchErrorSection.value)
        moduleBuilder.addLinks(
            SlkPos(UltConst.SLK_BITMAP_SEARCH.value, "0"),
            SlkPos(UltConst.SLK_CLOSE.value, "0"),
            SlkPos(UltConst.SLK_BACK.value, "0")
        )
        val logMap = createPageParams()
        val errorLog = arrayOf(moduleBuilder)
        // The spread passes the one-element builder array to the vararg overload, with page
        // parameters first.
        sendViewLog(logMap, *errorLog)
    }

    fun onBitmapSearchClick() {
        sendClickLog(launchErrorSection, UltConst.SLK_BITMAP_SEARCH, "0")
    }

    fun onCloseClick() {
        sendClickLog(launchErrorSection, UltConst.SLK_CLOSE, "0")
    }

    fun onBackClick() {
        sendClickLog(launchErrorSection, UltConst.SLK_BACK, "0")
    }
}
