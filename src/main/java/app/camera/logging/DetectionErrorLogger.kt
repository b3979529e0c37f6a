/*
 * Logs the detection error screen through inherited UltLogSender calls. sendViewLog declares one
 * module: detail, one sample image link per position in sampleIndexRange, item list, and research
 * at positions "0" and "1". The click methods send those same links with the same positions, and
 * the sample click is checked against the same range, so only declared positions are logged.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class DetectionErrorLogger(context: Context) :
    UltLogSender(context, "YOUR_CAMERA_SPACE_ID") {
    companion object {
        private val detectionErrorSection = UltConst.SEC_CAMERA_SEARCH_DETECTION_ERROR
        /**
         * The range is inclusive, so there are four sample links at positions "1" to "4"; the view
         * loop and the click guard both read it.
         */
        private val sampleIndexRange = 1..4
    }

    fun sendViewLog() {
        val customLog = CustomLogList<CustomLogMap>()
        val detectionErrorModuleCreator =
            CustomLogLinkModuleCreator(detectionErrorSection.value)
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
            UltConst.SLK_ITEM_LIST.value,
            UltConst.POS_0.value
        )
        detectionErrorModuleCreator.addLinks(
            UltConst.SLK_RESEARCH.value, "0"
        )
        detectionErrorModuleCreator.addLinks(
            UltConst.SLK_RESEARCH.value, "1"
        )
        customLog.add(detectionErrorModuleCreator.get())
        // Content type is passed as the search page constant rather than left to the default.
        val logMap = createPageParams(contType =
        UltConst.PAGE_PARAM_SEARCH)
        sendViewLog(customLog, logMap)
    }

    fun onSampleImageClick(pos: Int) {
        // Only positions of the shown sample images are logged
        if (pos !in sampleIndexRange) {
            return
        }
        sendClickLog(detectionErrorSection, UltConst.SLK_SAMPLE_IMAGE_SEARCH, "$pos")
    }

    fun onResearchClick() {
        sendClickLog(detectionErrorSection, UltConst.SLK_RESEARCH, "0")
    }

    fun onResearchAgainClick() {
        sendClickLog(detectionErrorSection, UltConst.SLK_RESEARCH, "1")
    }

    fun onItemListClick() {
        sendClickLog(detectionErrorSection, UltConst.SLK_ITEM_LIST, UltConst.POS_0.value)
    }

    fun onDetailClick() {
        sendClickLog(detectionErrorSection, UltConst.SLK_DETAIL, "0")
    }
}
