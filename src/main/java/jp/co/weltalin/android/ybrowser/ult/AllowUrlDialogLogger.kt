/*
 * Reports the view of a dialog and taps on its three links (OK, link, close) through the inherited
 * UltLogSender calls. Every entry uses one section and position 0, so each click matches a link
 * announced in the view log.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class AllowUrlDialogLogger(context: Context): UltLogSender(context) {
    companion object {
        private val section = UltConst.SEC_ALLOW_URL_LOG_SEND_DIALOG
    }

    /**
     * Links are listed in the order OK, link, close. Each click method below must send the same
     * slk and position for its tap to pair with one of these entries.
     */
    fun sendViewLog() {
        val builder = UltLogSender.SecLinkBuilder(section.value)

        builder.addLinks(SlkPos(UltConst.SLK_OK.value, UltConst.POS_0.value))
        builder.addLinks(SlkPos(UltConst.SLK_LINK.value, UltConst.POS_0.value))
        builder.addLinks(SlkPos(UltConst.SLK_CLOSE.value, UltConst.POS_0.value))
        sendViewLog(
            createPageParams(), arrayOf(builder)
        )
    }

    fun logCloseClick() {
        sendClickLog(section, UltConst.SLK_CLOSE, UltConst.POS_0.value)
    }

    fun logOkClick() {
        sendClickLog(section, UltConst.SLK_OK, UltConst.POS_0.value)
    }

    fun logLinkClick() {
        sendClickLog(section, UltConst.SLK_LINK, UltConst.POS_0.value)
    }
}
