/*
 * The view log declares the QR result link and the cancel link in the QR top section, and the two
 * click methods log clicks on exactly those links.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/** ULT logs of the QR code result detail screen. */
class DetailUsageTracker(context: Context) : UltLogSender(context) {

    fun sendView() {
        val links = SecLinkBuilder(SEC_QR_TOP.value)
        links.addLinks(SlkPos(SLK_QR_RESULT_LINK.value, POS_0.value), SlkPos(SLK_QR_CANCEL.value, POS_0.value))
        sendViewLog(createPageParams(PAGE_PARAM_DETAIL), links)
    }

    fun sendLinkClick() = sendClickLog(SEC_QR_TOP, SLK_QR_RESULT_LINK, POS_0.value)

    fun sendBackClick() = sendClickLog(SEC_QR_TOP, SLK_QR_CANCEL, POS_0.value)
}
