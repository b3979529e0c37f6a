/*
 * Records analytics for the cache deletion settings screen. Button taps on that screen go through
 * inherited click logs in one section, all at position "0". sendViewLog lists those same four
 * links with settings and cache page parameters. The confirmation dialog and the cache
 * notification do not use the section; they send named events with parameter maps.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.ybrowser.setting.CacheDeleteFragment

/**
 * Unlike the other loggers here, this one passes only the context to UltLogSender and no space id
 * string.
 */
class CacheDeleteLogger(context: Context) : UltLogSender(context) {
    companion object {
        private val section = UltConst.SEC_DELETE_CACHE
    }

    /**
     * The event name is a fixed literal. The given constant's value is sent as the action value,
     * not as a key, so passing EVENT_PARAM_CLICK records an action equal to that constant's value.
     */
    private fun sendDeleteNotification(uc: UltConst) {
        sendEventLog(
            "cache_delete_notification",
            hashMapOf(UltConst.EVENT_PARAM_ACTION.value to uc.value)
        )
    }

    fun logDeleteAllClick() {
        sendClickLog(section, UltConst.SLK_DELETE_CACHE_ALL, "0")
    }

    /**
     * NG and OK send the same event and the same keys and differ only in the click value. A
     * PeriodType whose eventValue is null is sent with an empty type string instead.
     */
    internal fun logDeleteDialogNg(type: CacheDeleteFragment.PeriodType) {
        sendEventLog(
            UltConst.EVENT_CACHE_DELETE_DIALOG.value,
            hashMapOf(
                UltConst.EVENT_PARAM_CLICK.value to UltConst.EVENT_VALUE_NG.value,
                UltConst.EVENT_PARAM_TYPE.value to (type.eventValue ?: "")
            )
        )
    }

    internal fun logDeleteDialogOk(type: CacheDeleteFragment.PeriodType) {
        sendEventLog(
            UltConst.EVENT_CACHE_DELETE_DIALOG.value,
            hashMapOf(
                UltConst.EVENT_PARAM_CLICK.value to UltConst.EVENT_VALUE_OK.value,
                UltConst.EVENT_PARAM_TYPE.value to (type.eventValue ?: "")
            )
        )
    }

    fun logHintClick() {
        sendClickLog(section, UltConst.SLK_HINT, "0")
    }

    fun logNotificationClick() {
        sendDeleteNotification(UltConst.EVENT_PARAM_CLICK)
    }

    fun logNotificationShow() {
        sendDeleteNotification(UltConst.EVENT_PARAM_SHOW)
    }

    fun logNotifySettingClick() {
        sendClickLog(section, UltConst.SLK_DELETE_CACHE_NOTIFY_SETTING, "0")
    }

    fun logOldDeleteClick() {
        sendClickLog(section, UltConst.SLK_DELETE_CACHE_OLD, "0")
    }

    /**
     * Declares the same four links that the click methods report, in the order hint, all, old,
     * notify setting. Page parameters use the settings page type and the cache content type.
     */
    fun sendViewLog() {
        val builder = SecLinkBuilder(section.value)

        builder.addLinks(SlkPos(UltConst.SLK_HINT.value, "0"))
        builder.addLinks(SlkPos(UltConst.SLK_DELETE_CACHE_ALL.value, "0"))
        builder.addLinks(SlkPos(UltConst.SLK_DELETE_CACHE_OLD.value, "0"))
        builder.addLinks(SlkPos(UltConst.SLK_DELETE_CACHE_NOTIFY_SETTING.value, "0"))

        val pageParam = createPageParams(UltConst.PAGE_PARAM_SETTINGS, UltConst.CONT_TYPE_CACHE)

        sendViewLog(pageParam, builder)
    }
}
