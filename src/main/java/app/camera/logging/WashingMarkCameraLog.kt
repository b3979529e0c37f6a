/*
 * Logs the washing-mark camera screen by extending UltLogSender directly and implementing
 * CameraSearchLogger, so camera screen events arrive as overridden callbacks. showMessage sends
 * the view log listing every link the screen may show. It adds the sample-search link only when
 * AppPreferences allows the sample. The other callbacks each send one click log under
 * SEC_WASHING_MARK, and mode switches are routed through onModeChanged to the private tab click
 * methods.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

class WashingMarkCameraLog(context: Context) : UltLogSender(context),
    CameraSearchLogger {

    companion object {
        private val sec = SEC_WASHING_MARK
    }

    /**
     * Read only in showMessage, to decide whether the sample-search link is listed.
     */
    private val preferences = AppPreferences(context)

    private fun clickSearchTab() {
        sendClickLog(sec, SLK_WASHING_MARK_SEARCH_TAB, "0")
    }

    private fun clickLandmarkTab() {
        sendClickLog(sec, SLK_WASHING_MARK_LANDMARK_TAB, "0")
    }

    private fun clickOcrTab() {
        sendClickLog(sec, SLK_WASHING_MARK_OCR_TAB, "0")
    }

    private fun clickQrTab() {
        sendClickLog(sec, SLK_WASHING_MARK_QR_TAB, "0")
    }

    private fun clickPersonTab() {
        sendClickLog(sec, SLK_WASHING_MARK_PERSON_TAB, "0")
    }

    override fun onBackClick() {
        sendClickLog(sec, SLK_BACK, "0")
    }

    override fun onCloseClick() {
        sendClickLog(sec, SLK_MENU, "0")
    }

    override fun onRetry() {
        sendClickLog(sec, SLK_TORCH, "0")
    }

    /**
     * When fromLabel is not null, it is added to the page params under PAGE_PARAM_KEY_FROM. With
     * null, the key is left out.
     */
    override fun showMessage(fromLabel: String?) {
        val secLinkBuilder = SecLinkBuilder(sec.value).apply {
            addLinks(
                SlkPos(SLK_WASHING_MARK_SEARCH_TAB.value, "0"),
                SlkPos(SLK_WASHING_MARK_QR_TAB.value, "0"),
                SlkPos(SLK_WASHING_MARK_OCR_TAB.value, "0"),
                SlkPos(SLK_WASHING_MARK_LANDMARK_TAB.value, "0"),
                SlkPos(SLK_WASHING_MARK_PERSON_TAB.value, "0"),
                SlkPos(SLK_CAMERA_SEARCH.value, "0"),
                SlkPos(SLK_BITMAP_SEARCH.value, "0"),
                SlkPos(SLK_TORCH.value, "0"),
                SlkPos(SLK_MENU.value, "0"),
                SlkPos(SLK_BACK.value, "0")
            )
            // The sample link is listed only when the preference says the sample may be shown, so
            // a view without it omits SLK_SAMPLE_SEARCH.
            if (preferences.isCanShowWashingMarkImageSearchSample()) {
                addLinks(SlkPos(SLK_SAMPLE_SEARCH.value, "0"))
            }
        }

        sendViewLog(
            createPageParams().apply {
                if (fromLabel != null) {
                    put(PAGE_PARAM_KEY_FROM.value, fromLabel)
                }
            },
            arrayOf(secLinkBuilder)
        )
    }

    /**
     * Adds nothing of its own and passes straight to the UltLogSender implementation.
     */
    override fun setLoading(visible: Boolean) {
        super.setLoading(visible)
    }

    fun clickSampleSearch() {
        sendClickLog(sec, SLK_SAMPLE_SEARCH, "0")
    }

    override fun onSampleClick() {
        super.onSampleClick()
    }

    override fun onBitmapSearchClick() {
        sendClickLog(sec, SLK_BITMAP_SEARCH, "0")
    }

    /**
     * Maps the mode being switched to onto its tab click. For example, SPOT sends
     * SLK_WASHING_MARK_LANDMARK_TAB, while WASHING_MARK sends nothing.
     */
    override fun onModeChanged(nextMode: CameraMode) {
        when (nextMode) {
            CameraMode.FASHION -> clickSearchTab()
            CameraMode.SIMILAR_PERSON -> clickPersonTab()
            CameraMode.QR -> clickQrTab()
            CameraMode.OCR -> clickOcrTab()
            CameraMode.SPOT -> clickLandmarkTab()
            CameraMode.WASHING_MARK -> Unit
        }
    }

    override fun onDismiss() {
        sendClickLog(sec, SLK_CAMERA_SEARCH, "0")
    }
}
