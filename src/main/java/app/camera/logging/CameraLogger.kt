/*
 * Records camera-search user actions as analytics logs. Each CameraSearchLogger callback becomes a
 * click log in the SEC_OCR section, and showMessage becomes a view log. Each click method sends
 * one link id at position "0". The view log lists those same link ids in one module, so later
 * clicks can be matched to the links that were shown. A preference decides whether the
 * sample-search link is part of that view, and the optional message becomes the page's "from"
 * parameter.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class CameraLogger(
    context: Context
) : CameraSearchLogger {
    /**
     * Read on every showMessage call, so the sample link follows the preference's value at that
     * moment.
     */
    private val preferences = AppPreferences(context)
    private val logger = UltLogSender(context, "2080464360")

    override fun onDismiss() {
        logger.sendClickLog(SEC_OCR, SLK_CAMERA_SEARCH, "0")
    }

    override fun onCloseClick() {
        logger.sendClickLog(SEC_OCR, SLK_MENU, "0")
    }

    override fun onBackClick() {
        logger.sendClickLog(SEC_OCR, SLK_BACK, "0")
    }

    override fun onBitmapSearchClick() {
        logger.sendClickLog(SEC_OCR, SLK_BITMAP_SEARCH, "0")
    }

    override fun onRetry() {
        logger.sendClickLog(SEC_OCR, SLK_TORCH, "0")
    }

    /**
     * Because the when is the expression body, it must cover every CameraMode value; the OCR
     * branch sends nothing.
     */
    override fun onModeChanged(nextMode: CameraMode) = when (nextMode) {
        CameraMode.SPOT -> {
            logLandmarkTabClick()
        }

        CameraMode.SIMILAR_PERSON -> {
            logPersonTabClick()
        }

        CameraMode.FASHION -> {
            logSearchTabClick()
        }

        CameraMode.QR -> {
            logQrTabClick()
        }

        CameraMode.OCR -> {
        }

        CameraMode.WASHING_MARK -> logWashingMarkTabClick()
    }

    /**
     * Builds one link module with ten fixed links, plus SLK_SAMPLE_SEARCH when the preference
     * allows it (eleven links in that case), then sends it as a view log.
     */
    override fun showMessage(message: String?) {
        CustomLogList<CustomLogMap>().apply {
            add(
                CustomLogLinkModuleCreator(SEC_OCR.value).apply {
                    addLinks(SLK_OCR_PERSON_TAB.value, "0")
                    addLinks(SLK_OCR_SEARCH_TAB.value, "0")
                    addLinks(SLK_OCR_QR_TAB.value, "0")
                    addLinks(SLK_OCR_LANDMARK_TAB.value, "0")
                    addLinks(SLK_OCR_WASHING_MARK_TAB.value, "0")
                    addLinks(SLK_CAMERA_SEARCH.value, "0")
                    addLinks(SLK_BITMAP_SEARCH.value, "0")
                    addLinks(SLK_TORCH.value, "0")
                    addLinks(SLK_MENU.value, "0")
                    addLinks(SLK_BACK.value, "0")
                    if (preferences.isCanShowOcrImageSearchSample) {
                        addLinks(SLK_SAMPLE_SEARCH.value, "0")
                    }
                }.get()
            )
        }.also { logList ->
            logger.createPageParams().apply {
                // A null message leaves the "from" key out of the page parameters rather than
                // sending an empty value.
                message?.let { put(PAGE_PARAM_KEY_FROM.value, it) }
            }.let {
                logger.sendViewLog(logList, it)
            }
        }
    }

    private fun logSearchTabClick() {
        logger.sendClickLog(SEC_OCR, SLK_OCR_SEARCH_TAB, "0")
    }

    private fun logLandmarkTabClick() {
        logger.sendClickLog(SEC_OCR, SLK_OCR_LANDMARK_TAB, "0")
    }

    private fun logQrTabClick() {
        logger.sendClickLog(SEC_OCR, SLK_OCR_QR_TAB, "0")
    }

    private fun logPersonTabClick() {
        logger.sendClickLog(SEC_OCR, SLK_OCR_PERSON_TAB, "0")
    }

    private fun logWashingMarkTabClick() {
        logger.sendClickLog(SEC_OCR, SLK_OCR_WASHING_MARK_TAB, "0")
    }

    /**
     * Public, unlike the tab helpers, and pairs with the SLK_SAMPLE_SEARCH link that showMessage
     * lists only when the preference is set.
     */
    fun logSampleSearchClick() {
        logger.sendClickLog(SEC_OCR, SLK_SAMPLE_SEARCH, "0")
    }

    companion object {
        /**
         * This companion member resolves ahead of the star import, so every SEC_OCR reference in
         * this class goes through this private copy of UltConst.SEC_OCR.
         */
        private val SEC_OCR = UltConst.SEC_OCR
    }
}
