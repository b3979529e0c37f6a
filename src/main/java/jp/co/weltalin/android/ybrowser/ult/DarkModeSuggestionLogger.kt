/*
 * Sends analytics event logs for the dark mode suggestion through the inherited sendEventLog.
 * Bottom sheet events and notification events use separate event names, and each call carries
 * exactly one parameter: a show key with an empty value, or a click key whose value is the
 * positive or negative choice for the sheet.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class DarkModeSuggestionLogger(private val context: Context) : UltLogSender(context) {
    fun logDarkModeSheetShow() {
        sendEventLog(
            UltConst.EVENT_DARK_MODE_SUGGESTION_BOTTOM_SHEET.value,
            hashMapOf(UltConst.EVENT_PARAM_SHOW.value to "")
        )
    }

    fun logDarkModeSheetPositive() {
        sendEventLog(
            UltConst.EVENT_DARK_MODE_SUGGESTION_BOTTOM_SHEET.value,
            hashMapOf(UltConst.EVENT_PARAM_CLICK.value to UltConst.SLK_POSITIVE.value)
        )
    }

    fun logDarkModeSheetNegative() {
        sendEventLog(
            UltConst.EVENT_DARK_MODE_SUGGESTION_BOTTOM_SHEET.value,
            hashMapOf(UltConst.EVENT_PARAM_CLICK.value to UltConst.SLK_NEGATIVE.value)
        )
    }

    /**
     * The notification events use the same show and click keys as the sheet events, but under the
     * notification event name, and their click value is empty.
     */
    fun logDarkModeNotifyShow() {
        sendEventLog(
            UltConst.EVENT_NOTIFY_DARK_MODE_SUGGESTION.value,
            hashMapOf(UltConst.EVENT_PARAM_SHOW.value to "")
        )
    }

    fun logDarkModeNotifyClick() {
        sendEventLog(
            UltConst.EVENT_NOTIFY_DARK_MODE_SUGGESTION.value,
            hashMapOf(UltConst.EVENT_PARAM_CLICK.value to "")
        )
    }
}
