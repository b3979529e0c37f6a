/*
 * The dialog's view log declares a positive and a negative link, and each click method logs one of
 * them at position 0.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/** ULT logs of the security notification dialog. */
class UltLogger(context: Context) : UltLogSender(context) {

    fun logView() {
        val links = SecLinkBuilder(SEC_SECURITY_WARNING_DIALOG.value)
        links.addLinks(SlkPos(SLK_POSITIVE.value, POS_0.value), SlkPos(SLK_NEGATIVE.value, POS_0.value))
        sendViewLog(createPageParams(PAGE_PARAM_DIALOG), links)
    }

    fun logPositiveClick() = sendClickLog(SEC_SECURITY_WARNING_DIALOG, SLK_POSITIVE, POS_0.value)

    fun logNegativeClick() = sendClickLog(SEC_SECURITY_WARNING_DIALOG, SLK_NEGATIVE, POS_0.value)
}
