/*
 * Logs taps on a single footer button under that button's own section at position 1. The view log
 * lists the slk of every TapAction passed at construction, plus a history link only for BACK and
 * FORWARD. logTapAction accepts any action, but only actions in tapActions appear among the viewed
 * links.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.ybrowser.footer.FooterButton
import jp.co.weltalin.android.ybrowser.footer.TapAction
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

class FooterButtonLog(context: Context?, private val footerButton: FooterButton, private val tapActions: Array<TapAction>)
    : UltLogSender(context) {
    companion object {
        private val pos = POS_1.value
    }

    fun logTapAction(action: TapAction) {
        sendClickLog(footerButton.sec, action.slk, pos)
    }

    fun logHistoryClick() {
        sendClickLog(footerButton.sec, SLK_HISTORY, pos)
    }

    fun sendViewLog() {
        val builder = SecLinkBuilder(footerButton.sec.value)
        // The links follow the array's order, and the history link, when present, always comes
        // last.
        tapActions.forEach { builder.addLinks(SlkPos(it.slk.value, pos)) }
        if (footerButton == FooterButton.BACK || footerButton == FooterButton.FORWARD) {
            builder.addLinks(SlkPos(SLK_HISTORY.value, pos))
        }
        sendViewLog(createPageParams(), builder)
    }
}
