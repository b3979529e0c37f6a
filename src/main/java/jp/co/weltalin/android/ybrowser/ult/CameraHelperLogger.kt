/*
 * Logs the camera helper page to ULT through its own UltLogSender instance with a fixed ID,
 * instead of extending that class. Each click method sends one link of the helper section at
 * position "1". sendCameraHelperViewLog declares all ten links as one link module in a
 * CustomLogList and sends it with the page params. The view lists spot and washing mark last, so
 * its order differs from the order of the click methods.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap

class CameraHelperLogger(context: Context) {

    companion object {
        private const val ID = "2080166483"
        private val section = UltConst.SEC_HELPER_CAMERA_SEARCH
    }

    private val logger = UltLogSender(context, ID)

    /**
     * hashMapOf builds a new map on each call, so status holds the logger's loginState at the
     * moment the view is sent.
     */
    private fun helperPageParams() = hashMapOf(
        "pagetype" to UltConst.PAGE_PARAM_SETTINGS.value,
        "conttype" to UltConst.PAGE_PARAM_PAGE.value,
        "status" to logger.loginState
    )

    fun logCameraIntroduceClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_CAMERA_INTRODUCE, "1")
    }

    fun logCameraSearchClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_CAMERA_SEARCH, "1")
    }

    fun logCameraSimilarPersonClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_CAMERA_SIMILAR_PERSON, "1")
    }

    fun logCameraOcrClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_CAMERA_OCR, "1")
    }

    fun logQrCodeReaderClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_QR_CODE_READER, "1")
    }

    fun logSpotClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_SPOT, "1")
    }

    fun logWashingMarkClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_WASHING_MARK, "1")
    }

    fun logHowToCameraClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_HOW_TO_CAMERA, "1")
    }

    fun logCameraNoteClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_CAMERA_NOTE, "1")
    }

    fun logInquiryClick() {
        logger.sendClickLog(section, UltConst.SLK_HELPER_INQUIRY, "1")
    }

    fun sendCameraHelperViewLog() {
        val logGraph = CustomLogList<CustomLogMap>().apply {
            // run yields its last expression, so the list receives the module's get() result and
            // not the creator.
            add(CustomLogLinkModuleCreator(section.value).run {
                addLinks(UltConst.SLK_HELPER_CAMERA_INTRODUCE.value, "1")
                addLinks(UltConst.SLK_HELPER_CAMERA_SEARCH.value, "1")
                addLinks(UltConst.SLK_HELPER_CAMERA_SIMILAR_PERSON.value, "1")
                addLinks(UltConst.SLK_HELPER_CAMERA_OCR.value, "1")
                addLinks(UltConst.SLK_HELPER_QR_CODE_READER.value, "1")
                addLinks(UltConst.SLK_HELPER_HOW_TO_CAMERA.value, "1")
                addLinks(UltConst.SLK_HELPER_CAMERA_NOTE.value, "1")
                addLinks(UltConst.SLK_HELPER_INQUIRY.value, "1")
                addLinks(UltConst.SLK_HELPER_SPOT.value, "1")
                addLinks(UltConst.SLK_HELPER_WASHING_MARK.value, "1")

                get()
            })
        }
        // This overload takes the link list first and the params second, the reverse of the
        // SecLinkBuilder form used by the bookmark loggers.
        logger.sendViewLog(logGraph, helperPageParams())

    }

}
