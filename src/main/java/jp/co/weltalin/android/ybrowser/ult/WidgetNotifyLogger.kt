/*
 * Sends event logs for taps on the three notification widgets, each under its own event name, with
 * the tapped target stored under EVENT_PARAM_CLICK. Burst and buzz-tweet targets are free strings
 * and have "base" shortcuts, while the search widget takes a constant.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class WidgetNotifyLogger(context: Context) : UltLogSender(context, "2080177646") {

    fun logBurstWidgetClick(clickTarget: String) {
        val params = hashMapOf(UltConst.EVENT_PARAM_CLICK.value to clickTarget)
        sendEventLog(UltConst.EVENT_NOTIFY_WIDGET_BURST.value, params)
    }

    fun logBurstWidgetBaseClick() = logBurstWidgetClick("base")

    fun logBuzzTweetWidgetClick(clickTarget: String) {
        val params = hashMapOf(UltConst.EVENT_PARAM_CLICK.value to clickTarget)
        sendEventLog(UltConst.EVENT_NOTIFY_WIDGET_BUZZTWEET.value, params)
    }

    fun logBuzzTweetWidgetBaseClick() = logBuzzTweetWidgetClick("base")

    fun logSearchWidgetClick(clickTarget: UltConst) {
        val params = hashMapOf(UltConst.EVENT_PARAM_CLICK.value to clickTarget.value)
        sendEventLog(UltConst.EVENT_NOTIFY_WIDGET_SEARCH.value, params)
    }
}
