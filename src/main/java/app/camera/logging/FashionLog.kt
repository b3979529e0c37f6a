/*
 * Logs user actions on the fashion tab of the camera search screen through a UltLogSender it
 * holds. Each CameraSearchLogger button callback sends one click log under the fashion section
 * with position "0". onModeChanged turns the target mode into a tab link. showMessage sends the
 * view log that lists every link the screen offers. setLoading sends a camera-type event that
 * carries the loading flag and the fashion mode.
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
import java.util.Locale

class FashionLog(context: Context) : CameraSearchLogger {

    companion object {
        private val fashionSection = UltConst.SEC_FASHION
    }

    /**
     * Read only in showMessage, to decide whether the sample-search link belongs in the view log.
     */
    private val preferences = AppPreferences(context)

    private val logger = UltLogSender(context, "YOUR_CAMERA_SEARCH_SPACE_ID")

    override fun onBackClick() =
            logger.sendClickLog(fashionSection, SLK_BACK, "0")

    override fun onDismiss() =
            logger.sendClickLog(fashionSection, SLK_CAMERA_SEARCH, "0")

    override fun onRetry() =
            logger.sendClickLog(fashionSection, SLK_TORCH, "0")

    override fun onSampleClick() =
            logger.sendClickLog(fashionSection, SLK_CHANGE_CAMERA, "0")

    override fun onCloseClick() =
            logger.sendClickLog(fashionSection, SLK_MENU, "0")

    /**
     * Because this when is the function's value, it must cover every CameraMode, so adding a mode
     * needs a branch here. For example, switching to QR sends SLK_FASHION_QR_TAB, and switching to
     * FASHION sends nothing.
     */
    override fun onModeChanged(nextMode: CameraMode) = when (nextMode) {
        CameraMode.FASHION -> {
            // already on this tab, nothing to log
        }
        CameraMode.SPOT -> sendLandmarkTabClick()
        CameraMode.SIMILAR_PERSON -> sendPersonTabClick()
        CameraMode.QR -> sendQrTabClick()
        CameraMode.OCR -> sendOcrTabClick()
        CameraMode.WASHING_MARK -> sendWashingMarkTabClick()
    }

    override fun onBitmapSearchClick() =
            logger.sendClickLog(fashionSection, SLK_BITMAP_SEARCH, "0")

    private fun sendLandmarkTabClick() =
            logger.sendClickLog(fashionSection, SLK_FASHION_LANDMARK_TAB, "0")

    private fun sendOcrTabClick() =
            logger.sendClickLog(fashionSection, SLK_FASHION_OCR_TAB, "0")

    private fun sendQrTabClick() =
            logger.sendClickLog(fashionSection, SLK_FASHION_QR_TAB, "0")

    private fun sendPersonTabClick() =
            logger.sendClickLog(fashionSection, SLK_FASHION_PERSON_TAB, "0")

    private fun sendWashingMarkTabClick() =
            logger.sendClickLog(fashionSection, SLK_FASHION_WASHING_MARK_TAB, "0")

    /**
     * The view log lists eleven fixed links, and a twelfth when the sample may be shown. The page
     * params get a "from" entry only when from is non-null, so showMessage(null) sends the page
     * params as createPageParams returns them.
     */
    override fun showMessage(from: String?) {
        logger.sendViewLog(CustomLogList<CustomLogMap>().apply {
            add(
                    CustomLogLinkModuleCreator(fashionSection.value).apply {
                        addLinks(SLK_FASHION_PERSON_TAB.value, "0")
                        addLinks(SLK_FASHION_OCR_TAB.value, "0")
                        addLinks(SLK_FASHION_QR_TAB.value, "0")
                        addLinks(SLK_FASHION_LANDMARK_TAB.value, "0")
                        addLinks(SLK_FASHION_WASHING_MARK_TAB.value, "0")
                        addLinks(SLK_CAMERA_SEARCH.value, "0")
                        addLinks(SLK_BITMAP_SEARCH.value, "0")
                        addLinks(SLK_TORCH.value, "0")
                        addLinks(SLK_CHANGE_CAMERA.value, "0")
                        addLinks(SLK_MENU.value, "0")
                        addLinks(SLK_BACK.value, "0")
                        // The preference is checked on each call, so the sample link appears in
                        // the view log only while image-search samples may be shown.
                        if (preferences.isCanShowImageSearchSample) {
                            addLinks(SLK_SAMPLE_SEARCH.value, "0")
                        }
                    }.get()
            )
        }, logger.createPageParams().apply {
            if (from != null) {
                put(PAGE_PARAM_KEY_FROM.value, from)
            }
        })
    }

    override fun setLoading(isLoading: Boolean) {
        // A true value selects EVENT_VALUE_INSIDE and a false value selects EVENT_VALUE_OUTSIDE.
        // Only that flag's value is sent as the type parameter.
        val loadingFlag = if (isLoading) EVENT_VALUE_INSIDE else EVENT_VALUE_OUTSIDE

        // The mode is the enum name lowercased with the root locale, e.g. FASHION gives
        // "fashion".
        logger.sendEventLog(EVENT_CAMERA_TYPE.value, hashMapOf(
            EVENT_PARAM_TYPE.value to loadingFlag.value,
            EVENT_PARAM_MODE.value to CameraMode.FASHION.name.lowercase(Locale.ROOT)
        ))
    }

    /**
     * This is not part of CameraSearchLogger, so callers need a FashionLog reference to use it.
     * Its link is listed in the view log only when isCanShowImageSearchSample is true.
     */
    fun sendSampleSearchClick() {
        logger.sendClickLog(fashionSection, SLK_SAMPLE_SEARCH, "0")
    }
}
