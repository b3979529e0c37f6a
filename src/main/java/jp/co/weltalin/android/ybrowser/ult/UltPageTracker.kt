package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/** ULT logs of the search widget setting screen: its view and its three switches. */
class UltPageTracker(context: Context) : UltLogSender(context) {

    /** from is where the screen was opened from. */
    fun logView(from: String) {
        val links = SecLinkBuilder(SEC_WIDGET_SETTING.value)
        listOf(SLK_SEARCH_WIDGET, SLK_BUZZ_WIDGET, SLK_BURST_WIDGET).forEach { links.addLinks(SlkPos(it.value, POS_0.value)) }
        val params = createPageParams(PAGE_PARAM_SETTINGS)
        params[PAGE_PARAM_KEY_FROM.value] = from
        sendViewLog(params, links)
    }

    fun logSearchSwitch(enabled: Boolean) = logSwitch(EVENT_PARAM_SEARCH_WIDGET_ENABLED, enabled)

    fun logBuzzSwitch(enabled: Boolean) = logSwitch(EVENT_PARAM_BUZZ_WIDGET_ENABLED, enabled)

    fun logBurstSwitch(enabled: Boolean) = logSwitch(EVENT_PARAM_BURST_WIDGET_ENABLED, enabled)

    private fun logSwitch(key: UltConst, enabled: Boolean) =
        sendEventLog(SEC_WIDGET_SETTING.value, mapOf(key.value to (if (enabled) EVENT_VALUE_ON else EVENT_VALUE_OFF).value))
}
