/*
 * Sends show and click logs for the address bar helper text under one event name. The value of the
 * action parameter is itself the show or click parameter key from UltConst.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

/**
 * アドレスバー補助テキストに関するログ
 */
class SuggestionLogger(private val context: Context) : UltLogSender(context) {
    fun logSuggestionShow() {
        sendEventLog(
            UltConst.EVENT_NOTIFY_ADDRESS_BAR_SUGGESTION.value,
            hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_SHOW.value)
        )
    }

    fun logSuggestionClick() {
        sendEventLog(
            UltConst.EVENT_NOTIFY_ADDRESS_BAR_SUGGESTION.value,
            hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_PARAM_CLICK.value)
        )
    }
}
