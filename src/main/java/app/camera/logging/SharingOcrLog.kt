/*
 * Sends the view log for the OCR step of image sharing under the sharing space. The log holds one
 * link module in the OCR step section, with the init link at position "1", plus the default page
 * params.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class SharingOcrLog(context: Context) : UltLogSender(context, "YOUR_SHARING_SPACE_ID") {

    /**
     * The inner call goes to the inherited list-and-params sendViewLog, so this overload does not
     * recurse.
     */
    fun sendViewLog() {
        val builder = CustomLogLinkModuleCreator(SEC_SHARING_IMAGE_OCR_STEP.value).apply {
            addLinks(SLK_INIT.value, "1")
        }
        val stepLinks = CustomLogList<CustomLogMap>().apply {
            add(builder.get())
        }
        sendViewLog(stepLinks, createPageParams())
    }
}
