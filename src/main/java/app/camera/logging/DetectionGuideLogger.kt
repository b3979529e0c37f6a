/*
 * Logs the guide error screen the same way as the detection error screen, but under its own
 * section, with no item list link and with default page parameters. sendViewLog declares detail,
 * sample image positions "1" to "4" and research "0" and "1". Each click method sends one of those
 * links, and sample clicks outside the range are dropped.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class DetectionGuideLogger(context: Context) :
    UltLogSender(context, "YOUR_CAMERA_SPACE_ID") {
    companion object {
        private val guideErrorSection = UltConst.SEC_CAMERA_SEARCH_CS_GUIDE_ERROR
        private val sampleIndexRange = 1..4
    }

    fun sendViewLog() {
        val customLog = CustomLogList<CustomLogMap>()
        val detectionErrorModuleCreator =
            CustomLogLinkModuleCreator(guideErrorSection.value)
        detectionErrorModuleCreator.addLinks(
            UltConst.SLK_DETAIL.value, "0"
        )
        for (i in sampleIndexRange) {
            detectionErrorModuleCreator.addLinks(
                UltConst.SLK_SAMPLE_IMAGE_SEARCH.value,
                "$i"
            )
        }
        detectionErrorModuleCreator.addLinks(
            UltConst.SLK_RESEARCH.value, "0"
        )
        detectionErrorModuleCreator.addLinks(
            UltConst.SLK_RESEARCH.value, "1"
        )
        // All links go into a single module, so the view record carries one section with seven
        // links.
        customLog.add(detectionErrorModuleCreator.get())
        val logMap = createPageParams()
        sendViewLog(customLog, logMap)
    }

    fun onSampleImageClick(pos: Int) {
        // Only positions of the shown sample images are logged
        if (pos !in sampleIndexRange) {
            return
        }
        sendClickLog(guideErrorSection, UltConst.SLK_SAMPLE_IMAGE_SEARCH, "$pos")
    }

    fun onResearchClick() {
        sendClickLog(guideErrorSection, UltConst.SLK_RESEARCH, "0")
    }

    /**
     * Position "1" separates this research link from the "0" sent by onResearchClick.
     */
    fun onResearchAgainClick() {
        sendClickLog(guideErrorSection, UltConst.SLK_RESEARCH, "1")
    }

    fun onDetailClick() {
        sendClickLog(guideErrorSection, UltConst.SLK_DETAIL, "0")
    }
}
