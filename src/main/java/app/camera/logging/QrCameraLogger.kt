/*
 * Implements CameraSearchLogger for the QR camera screen, sending click and view logs under the QR
 * top section with position "0" through a privately held UltLogSender. Mode changes are routed to
 * private tab methods, one per target tab. Dismiss and bitmap search log nothing here, and
 * onSampleClick and setLoading hand off to the interface's own implementations. showMessage sends
 * the view log listing the eight links this class can click-log.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class QrCameraLogger(
    context: Context
): CameraSearchLogger {
    private val ultLogger: UltLogSender = UltLogSender(context, "2080464360")

    private fun clickSearchTab() {
        ultLogger.sendClickLog(section, UltConst.SLK_QR_SEARCH_TAB, "0")
    }

    private fun clickLandmarkTab() {
        ultLogger.sendClickLog(section, UltConst.SLK_QR_LANDMARK_TAB, "0")
    }

    private fun clickOcrTab() {
        ultLogger.sendClickLog(section, UltConst.SLK_QR_OCR_TAB, "0")
    }

    private fun clickPersonTab() {
        ultLogger.sendClickLog(section, UltConst.SLK_QR_PERSON_TAB, "0")
    }

    private fun clickWashingMarkTab() {
        ultLogger.sendClickLog(section, UltConst.SLK_QR_WASHING_MARK_TAB, "0")
    }

    override fun onBackClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_BACK, "0")
    }

    override fun onBitmapSearchClick() {
        // Unsupported.
    }

    override fun onCloseClick() {
        ultLogger.sendClickLog(section, UltConst.SLK_MENU, "0")
    }

    override fun onDismiss() {
        // Unsupported.
    }

    /**
     * Each mode other than QR logs the tab being switched to, and switching to QR logs nothing.
     */
    override fun onModeChanged(nextMode: CameraMode) {
        when (nextMode) {
            CameraMode.FASHION -> clickSearchTab()
            CameraMode.SPOT -> clickLandmarkTab()
            CameraMode.SIMILAR_PERSON -> clickPersonTab()
            CameraMode.WASHING_MARK -> clickWashingMarkTab()
            CameraMode.OCR -> clickOcrTab()
            CameraMode.QR -> {
                // Unsupported.
            }
        }
    }

    override fun onRetry() {
        ultLogger.sendClickLog(section, UltConst.SLK_TORCH, "0")
    }

    /**
     * The override adds nothing. The behaviour is whatever CameraSearchLogger defines for this
     * method, with no QR-specific log sent here.
     */
    override fun onSampleClick() {
        super.onSampleClick()
    }

    override fun setLoading(isLoading: Boolean) {
        super.setLoading(isLoading)
    }

    override fun showMessage(autoSearchMessage: String?) {
        val customLogList = CustomLogList<CustomLogMap>()
        // Kept in a local so that get() can be called on it after the with block. The result is a
        // single link module for the QR top section.
        val customLogLinkModuleCreator = CustomLogLinkModuleCreator(section.value)

        with(customLogLinkModuleCreator) {
            addLinks(UltConst.SLK_QR_PERSON_TAB.value, "0")
            addLinks(UltConst.SLK_QR_SEARCH_TAB.value, "0")
            addLinks(UltConst.SLK_QR_OCR_TAB.value, "0")
            addLinks(UltConst.SLK_QR_LANDMARK_TAB.value, "0")
            addLinks(UltConst.SLK_QR_WASHING_MARK_TAB.value, "0")
            addLinks(UltConst.SLK_TORCH.value, "0")
            addLinks(UltConst.SLK_MENU.value, "0")
            addLinks(UltConst.SLK_BACK.value, "0")
        }

        customLogList.add(customLogLinkModuleCreator.get())

        val pageParams = ultLogger.createPageParams()
        // As in the person logger, the from key is added only when autoSearchMessage is non-null.
        // An empty string still counts as a value.
        autoSearchMessage?.let { pageParams[UltConst.PAGE_PARAM_KEY_FROM.value] = it }
        ultLogger.sendViewLog(customLogList, pageParams)
    }

    companion object {
        private val section: UltConst = UltConst.SEC_QR_TOP
    }
}
