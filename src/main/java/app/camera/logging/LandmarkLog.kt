/*
 * Logs user actions on the spot tab of the camera search screen. Unlike FashionLog, it extends
 * UltLogSender itself, so every click, event and view call goes to inherited methods. Its view log
 * is built with SecLinkBuilder and SlkPos entries rather than a custom log list. Click links are
 * sent under the landmark section with position "0", and the mode in the loading event is SPOT.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import java.util.Locale

class LandmarkLog(context: Context) : UltLogSender(context), CameraSearchLogger {

    companion object {
        private val landmarkSection = UltConst.SEC_LANDMARK
    }

    /**
     * Read only in showMessage, to decide whether the spot sample-search link is listed.
     */
    private val preferences = AppPreferences(context)

    override fun onBackClick() = sendClickLog(landmarkSection, SLK_BACK, "0")

    override fun onDismiss() = sendClickLog(landmarkSection, SLK_CAMERA_SEARCH, "0")

    override fun onRetry() = sendClickLog(landmarkSection, SLK_TORCH, "0")

    override fun onSampleClick() = sendClickLog(landmarkSection, SLK_CHANGE_CAMERA, "0")

    override fun onCloseClick() = sendClickLog(landmarkSection, SLK_MENU, "0")

    /**
     * Because this when is used as the function's value, it must cover every CameraMode. Choosing
     * FASHION logs SLK_LANDMARK_SEARCH_TAB, and choosing SPOT logs nothing, since that is the
     * current tab.
     */
    override fun onModeChanged(nextMode: CameraMode) = when (nextMode) {
        CameraMode.FASHION -> sendSearchTabClick()
        CameraMode.SPOT -> {
            // already on this tab, nothing to log
        }
        CameraMode.SIMILAR_PERSON -> sendPersonTabClick()
        CameraMode.QR -> sendQrTabClick()
        CameraMode.OCR -> sendOcrTabClick()
        CameraMode.WASHING_MARK -> sendWashingMarkTabClick()
    }

    override fun onBitmapSearchClick() = sendClickLog(landmarkSection, SLK_BITMAP_SEARCH, "0")

    private fun sendSearchTabClick() =
            sendClickLog(landmarkSection, SLK_LANDMARK_SEARCH_TAB, "0")

    private fun sendOcrTabClick() =
            sendClickLog(landmarkSection, SLK_LANDMARK_OCR_TAB, "0")

    private fun sendQrTabClick() =
            sendClickLog(landmarkSection, SLK_LANDMARK_QR_TAB, "0")

    private fun sendPersonTabClick() =
            sendClickLog(landmarkSection, SLK_LANDMARK_PERSON_TAB, "0")

    private fun sendWashingMarkTabClick() =
            sendClickLog(landmarkSection, SLK_LANDMARK_WASHING_MARK_TAB, "0")

    /**
     * isLoading chooses between the inside and outside event values. The mode parameter is the
     * lowercased name of SPOT.
     */
    override fun setLoading(isLoading: Boolean) {
        val loadingFlag = if (isLoading) EVENT_VALUE_INSIDE else EVENT_VALUE_OUTSIDE

        sendEventLog(EVENT_CAMERA_TYPE.value, hashMapOf(
            EVENT_PARAM_TYPE.value to loadingFlag.value,
            EVENT_PARAM_MODE.value to CameraMode.SPOT.name.lowercase(Locale.getDefault())
        ))
    }

    override fun showMessage(from: String?) {
        // All eleven fixed links go in a single vararg addLinks call. The sample link is appended
        // afterward, and only when isCanShowSpotImageSearchSample is true.
        val secLinkBuilder = SecLinkBuilder(landmarkSection.value).apply {
            addLinks(SlkPos(SLK_LANDMARK_SEARCH_TAB.value, "0"),
                    SlkPos(SLK_LANDMARK_PERSON_TAB.value, "0"),
                    SlkPos(SLK_LANDMARK_OCR_TAB.value, "0"),
                    SlkPos(SLK_LANDMARK_QR_TAB.value, "0"),
                    SlkPos(SLK_LANDMARK_WASHING_MARK_TAB.value, "0"),
                    SlkPos(SLK_CAMERA_SEARCH.value, "0"),
                    SlkPos(SLK_BITMAP_SEARCH.value, "0"),
                    SlkPos(SLK_TORCH.value, "0"),
                    SlkPos(SLK_CHANGE_CAMERA.value, "0"),
                    SlkPos(SLK_MENU.value, "0"),
                    SlkPos(SLK_BACK.value, "0"))
            if (preferences.isCanShowSpotImageSearchSample) {
                addLinks(SlkPos(SLK_SAMPLE_SEARCH.value, "0"))
            }
        }

        // A "from" entry is added only for a non-null from, so a null from leaves the page params
        // as created.
        val logParams = createPageParams().apply {
            if (from != null) {
                put(PAGE_PARAM_KEY_FROM.value, from)
            }
        }

        // This overload takes the page params first and the link builder second, which is the
        // reverse of the list-based call in FashionLog.
        sendViewLog(logParams, secLinkBuilder)
    }

    /**
     * This is outside the CameraSearchLogger interface, so it is reachable only through a
     * LandmarkLog reference. Its link appears in the view log only while the spot sample
     * preference is on.
     */
    fun sendSampleSearchClick() {
        sendClickLog(landmarkSection, SLK_SAMPLE_SEARCH, "0")
    }
}
