/*
 * Logs the sample image sheets of camera search for four kinds: fashion, OCR, landmark and washing
 * mark, each under its own section. For the first three, the view methods pass the sample count to
 * sendSampleView, and the click and close methods go through the private helpers with that kind's
 * section. Washing mark has one fixed image and builds its own view. sendSampleEvent records a
 * separate cs_sample event that carries only whether the sheet closed.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.ybrowser.search_by_camera.ImageSearchSampleAdapter
import jp.co.weltalin.android.ybrowser.search_by_camera.OcrSample
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

class SampleSearchLogger(context: Context) : UltLogSender(context, "YOUR_CAMERA_SPACE_ID") {
    companion object {
        private val fashionSection = UltConst.SEC_SAMPLE_SEARCH_FASHION
        private val ocrSection = UltConst.SEC_SAMPLE_SEARCH_OCR
        private val landmarkSection = UltConst.SEC_SAMPLE_SEARCH_LANDMARK
        private val washingMarkSection = UltConst.SEC_SAMPLE_SEARCH_WASHING_MARK
    }

    private fun sendCloseLog(section: UltConst) {
        sendClickLog(section, UltConst.SLK_CLOSE, "0")
    }

    /**
     * The index is sent as given with no range check, so callers must pass the same zero-based
     * position the view declared.
     */
    private fun sendImageClickLog(section: UltConst, index: Int) {
        sendClickLog(section, UltConst.SLK_IMAGE, "$index")
    }

    /**
     * Declares one image link per sample at zero-based positions, then a close link. For
     * imageCount 3 the links are image "0", "1", "2" and close "0"; for 0 there is only close.
     */
    private fun sendSampleView(section: UltConst, imageCount: Int) {
        val moduleBuilder = SecLinkBuilder(section.value)
        for (i in 0 until imageCount) {
            moduleBuilder.addLinks(
                SlkPos(UltConst.SLK_IMAGE.value, "$i")
            )
        }
        moduleBuilder.addLinks(
            SlkPos(UltConst.SLK_CLOSE.value, "0")
        )
        val logMap = createPageParams()
        val log = arrayOf(moduleBuilder)
        sendViewLog(logMap, *log)
    }

    fun viewFashionSamples() {
        sendSampleView(fashionSection, ImageSearchSampleAdapter.IMAGE_SAMPLES.size)
    }

    fun clickFashionImage(index: Int) {
        sendImageClickLog(fashionSection, index)
    }

    fun closeFashion() {
        sendCloseLog(fashionSection)
    }

    fun sendSampleEvent(close: Boolean) {
        // close maps to "1" when true and "0" when false.
        sendEventLog("cs_sample", hashMapOf("close" to if (close) {
            "1"
        } else {
            "0"
        }))
    }

    fun viewOcrSamples() {
        // The count is the number of OcrSample entries, so adding an entry adds a link.
        sendSampleView(ocrSection, OcrSample.values().size)
    }

    fun clickOcrImage(index: Int) {
        sendImageClickLog(ocrSection, index)
    }

    fun closeOcr() {
        sendCloseLog(ocrSection)
    }

    fun viewLandmarkSamples() {
        sendSampleView(landmarkSection, ImageSearchSampleAdapter.SPOT_IMAGE_SAMPLES.size)
    }

    fun clickLandmarkImage(index: Int) {
        sendImageClickLog(landmarkSection, index)
    }

    fun closeLandmark() {
        sendCloseLog(landmarkSection)
    }

    fun viewWashingMarkSamples() {
        val moduleBuilder = SecLinkBuilder(washingMarkSection.value)
        moduleBuilder.addLinks(
            SlkPos(UltConst.SLK_IMAGE.value, "0")
        )
        moduleBuilder.addLinks(
            SlkPos(UltConst.SLK_CLOSE.value, "0")
        )
        val logMap = createPageParams()
        val logs = arrayOf(moduleBuilder)
        sendViewLog(logMap, *logs)
    }

    fun clickWashingMarkImage() {
        sendClickLog(washingMarkSection, UltConst.SLK_IMAGE, "0")
    }

    fun closeWashingMark() {
        sendCloseLog(washingMarkSection)
    }
}
