/*
 * Logs the defrag screen under the after-optimisation section. The view declares the memory and
 * notify links, a banner click logs the memory link, and two event logs record the notification
 * settings as key and value pairs.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*

/** ULT logs of the memory optimisation (defrag) screen. */
class UsageTracker(context: Context) : UltLogSender(context) {

    fun sendView() {
        val links = SecLinkBuilder(SEC_AFTER_OPTIMIZATION_DIALOG.value)
        links.addLinks(SlkPos(SLK_MEMORY.value, POS_0.value), SlkPos(SLK_NOTIFY.value, POS_0.value))
        sendViewLog(createPageParams(PAGE_PARAM_DETAIL), links)
    }

    fun sendBannerClick() = sendClickLog(SEC_AFTER_OPTIMIZATION_DIALOG, SLK_MEMORY, POS_0.value)

    /** mode is the notification mode the user picked. */
    fun sendNotificationMode(mode: Int) =
        sendEventLog(SEC_AFTER_OPTIMIZATION_DIALOG.value, mapOf(EVENT_PARAM_MODE.value to mode.toString()))

    // The switch is logged as the on or off value under the notification detail key, one event for
    // each change.
    fun sendBackgroundNotification(enabled: Boolean) = sendEventLog(SEC_AFTER_OPTIMIZATION_DIALOG.value,
        mapOf(EVENT_PARAM_NOTIFICATION_DETAIL.value to (if (enabled) EVENT_VALUE_ON else EVENT_VALUE_OFF).value))
}
