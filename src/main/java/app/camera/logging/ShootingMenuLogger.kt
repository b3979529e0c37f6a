/*
 * Sends click and view logs for the shooting menu section through the inherited UltLogSender,
 * which is built with only the context. All three links share position POS_0. sendViewLog
 * registers them through SecLinkBuilder and SlkPos, then sends them with the default page params.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class ShootingMenuLogger(
    context: Context
): UltLogSender(context) {

    fun onFeedbackClick() {
        sendClickLog(section, UltConst.SLK_FEEDBACK, position)
    }

    fun onRuleClick() {
        sendClickLog(section, UltConst.SLK_RULE, position)
    }

    fun onTipsClick() {
        sendClickLog(section, UltConst.SLK_TIPS, position)
    }

    fun sendViewLog() {
        val secLinkBuilder = SecLinkBuilder(section.value)
        secLinkBuilder.addLinks(SlkPos(UltConst.SLK_TIPS.value, position))
        secLinkBuilder.addLinks(SlkPos(UltConst.SLK_FEEDBACK.value, position))
        secLinkBuilder.addLinks(SlkPos(UltConst.SLK_RULE.value, position))

        val pageParams = createPageParams()
        sendViewLog(pageParams, secLinkBuilder)
    }

    companion object {
        private val position: String = UltConst.POS_0.value
        private val section: UltConst = UltConst.SEC_SHOOTING_MENU
    }
}
