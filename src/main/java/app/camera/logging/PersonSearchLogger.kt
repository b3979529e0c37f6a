/*
 * Implements CameraSearchLogger for the similar-person camera screen, turning camera UI events
 * into click, event and view logs on a privately held UltLogSender. All click logs go under the
 * person section with position "0". showMessage sends the view log listing the eleven links the
 * click methods can send, plus an optional origin parameter, while setLoading sends an event log
 * instead. onModeChanged is the only caller of the private tab methods, routing a mode change to
 * the link for the tab being opened.
 */
package app.camera.logging

import android.content.Context
import java.util.Locale
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class PersonSearchLogger(
    context: Context
): CameraSearchLogger {

    /**
     * Held rather than inherited, and every log in the class goes through this one sender.
     */
    private val ultLogger = UltLogSender(context, "2080464360")

    private fun onPersonSearchTabClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_PERSON_SEARCH_TAB, "0")
    }

    private fun onLandmarkTabClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_PERSON_LANDMARK_TAB, "0")
    }

    private fun onOcrTabClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_PERSON_OCR_TAB, "0")
    }

    private fun onQrTabClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_PERSON_QR_TAB, "0")
    }

    private fun onWashingMarkTabClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_PERSON_WASHING_MARK_TAB, "0")
    }

    override fun onDismiss() {
        ultLogger.sendClickLog(section, UltConst.SLK_CAMERA_SEARCH, "0")
    }

    override fun onBitmapSearchClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_BITMAP_SEARCH, "0")
    }

    fun onReset() {}

    override fun onRetry() {
        ultLogger.sendClickLog(section, UltConst.SLK_TORCH, "0")
    }

    override fun onCloseClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_MENU, "0")
    }

    /**
     * Sends an event log, not a click log. The type parameter says whether loading started
     * (inside) or ended (outside), and the mode parameter is fixed to the SIMILAR_PERSON name
     * lowercased with Locale.ROOT, giving "similar_person" on any device locale.
     */
    override fun setLoading(isLoading: Boolean) {
        val loading = if (isLoading) UltConst.EVENT_VALUE_INSIDE else UltConst.EVENT_VALUE_OUTSIDE
        ultLogger.sendEventLog(
            UltConst.EVENT_CAMERA_TYPE.value,
            hashMapOf(
                UltConst.EVENT_PARAM_TYPE.value to loading.value,
                UltConst.EVENT_PARAM_MODE.value to CameraMode.SIMILAR_PERSON.name.lowercase(Locale.ROOT)
            )
        )
    }

    override fun onBackClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_BACK, "0")
    }

    override fun onSampleClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_CHANGE_CAMERA, "0")
    }

    /**
     * Only these five modes produce a log. Any other mode, including SIMILAR_PERSON itself, falls
     * to the else branch and logs nothing.
     */
    override fun onModeChanged(nextMode: CameraMode) {
        when (nextMode) {
            CameraMode.QR -> onQrTabClick()
            CameraMode.FASHION -> onPersonSearchTabClick()
            CameraMode.SPOT -> onLandmarkTabClick()
            CameraMode.OCR -> onOcrTabClick()
            CameraMode.WASHING_MARK -> onWashingMarkTabClick()
            else -> {
                // Unsupported
            }
        }
    }

    override fun showMessage(autoSearchMessage: String?) {
        val customLogList = CustomLogList<CustomLogMap>()
        with(CustomLogLinkModuleCreator(section.value)) {
            addLinks(UltConst.SLK_PERSON_SEARCH_TAB.value, "0")
            addLinks(UltConst.SLK_PERSON_QR_TAB.value, "0")
            addLinks(UltConst.SLK_PERSON_OCR_TAB.value, "0")
            addLinks(UltConst.SLK_PERSON_LANDMARK_TAB.value, "0")
            addLinks(UltConst.SLK_PERSON_WASHING_MARK_TAB.value, "0")
            addLinks(UltConst.SLK_CAMERA_SEARCH.value, "0")
            addLinks(UltConst.SLK_BITMAP_SEARCH.value, "0")
            addLinks(UltConst.SLK_TORCH.value, "0")
            addLinks(UltConst.SLK_CHANGE_CAMERA.value, "0")
            addLinks(UltConst.SLK_MENU.value, "0")
            addLinks(UltConst.SLK_BACK.value, "0")

            customLogList.add(get())
        }

        // A null autoSearchMessage leaves the page params as createPageParams built them. A
        // non-null one, even an empty string, is added under the from key.
        val pageParams = ultLogger.createPageParams()
        autoSearchMessage?.let {
            pageParams.put(UltConst.PAGE_PARAM_KEY_FROM.value, it)
        }

        ultLogger.sendViewLog(customLogList, pageParams)
    }

    companion object {
        private val section: UltConst = UltConst.SEC_PERSON
    }

}
