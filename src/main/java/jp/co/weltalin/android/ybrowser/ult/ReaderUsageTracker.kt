package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/** ULT logs of the QR code reader screen. */
class ReaderUsageTracker(context: Context) : UltLogSender(context) {

    fun sendView() {
        val links = SecLinkBuilder(SEC_QR_TOP.value)
        listOf(SLK_TORCH, SLK_CLOSE, SLK_SHORTCUT).forEach { links.addLinks(SlkPos(it.value, POS_0.value)) }
        sendViewLog(createPageParams(PAGE_PARAM_SEARCH), links)
    }

    fun sendFlashClick() = sendClickLog(SEC_QR_TOP, SLK_TORCH, POS_0.value)
    fun sendCloseClick() = sendClickLog(SEC_QR_TOP, SLK_CLOSE, POS_0.value)
    fun sendShortcutClick() = sendClickLog(SEC_QR_TOP, SLK_SHORTCUT, POS_0.value)

    /** A read code opened as a URL, or shown in the detail screen. */
    fun sendUrlOpen() = sendClickLog(SEC_QR_TOP, SLK_QR_RESULT_LINK, POS_0.value)
    fun sendDetailOpen() = sendClickLog(SEC_QR_TOP, SLK_DETAIL, POS_0.value)
}
