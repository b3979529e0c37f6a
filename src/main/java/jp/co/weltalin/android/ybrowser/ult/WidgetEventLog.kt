/*
 * Sends ULT event logs for the home-screen widgets. Most methods pass through sendWidgetEvent,
 * which wraps one click value in a map under EVENT_PARAM_CLICK, and buzz actions go through
 * sendBuzzClick with the fixed event EVENT_WIDGET_BUZZ_CLICK. Intent-based methods log nothing
 * when the intent is null or lacks the expected extra, and the badge methods check preferences or
 * helper state first. logWidgetDailyIfAllowed stores the start of the current day in
 * WidgetPreferences, so through that path the daily log goes out at most once per day while a
 * widget of the given class is placed.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.search.burst.BurstWidgetHelper
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.util.AppWidgetClass
import jp.co.weltalin.android.ybrowser.util.DateUtil

/**
 * Widget 全般の ULT ログを送信するクラスです。
 */
class WidgetEventLog(private val context: Context) : UltLogSender(context, "YOUR_WIDGET_SPACE_ID") {

    fun logSearchWidgetSearch(widgetType: UltConst) {
        sendWidgetEvent(widgetType, EVENT_VALUE_SEARCH_WIDGET_SEARCH.value)
    }

    fun logSearchWidgetVoice(widgetType: UltConst) {
        sendWidgetEvent(widgetType, EVENT_VALUE_SEARCH_WIDGET_VOICE_SEARCH.value)
    }

    fun logCameraSearchClick() {
        // Camera search from here is logged as a buzz click carrying the camera value, not under a
        // widget-type event.
        sendBuzzClick(EVENT_VALUE_SEARCH_WIDGET_CAMERA_SEARCH.value)
    }

    fun logCameraWidgetClick(widgetType: UltConst, widgetClass: AppWidgetClass) {
        sendWidgetEvent(widgetType, EVENT_VALUE_SEARCH_WIDGET_CAMERA_SEARCH.value)
        // Also sends the camera badge event, but only when CameraSearchPreferences says the new
        // badge should be shown.
        logCameraWithBadge(widgetClass)
    }

    fun logBuzzWordClick(intent: Intent?) {
        intent ?: return
        // A missing extra yields -1 and is dropped. Only indexes 0 to 8 are logged: 4 is sent as
        // "4", while 9 is ignored.
        val index = intent.getIntExtra("ybrowser.widgets.extra.buzz.word", -1)
        if (index in 0 until 9) {
            sendBuzzClick(index.toString())
        }
    }

    fun logBuzzLeftClick() {
        sendBuzzClick("left")
    }

    fun logBuzzRightClick() {
        sendBuzzClick("right")
    }

    fun logBuzzReloadClick() {
        sendBuzzClick("reload")
    }

    fun logBuzzBrowserClick(intent: Intent?) {
        intent ?: return
        // The extra defaults to false, so nothing is logged unless the intent explicitly carries
        // true.
        val open = intent.getBooleanExtra("ybrowser.widgets.extra.buzz.open", false)
        if (open) {
            sendBuzzClick("browser")
        }
    }

    fun logBatteryWidget(widgetType: UltConst) {
        sendWidgetEvent(widgetType, EVENT_VALUE_WIDGET_BATTERY.value)
    }

    fun logMemoryWidget(widgetType: UltConst) {
        sendWidgetEvent(widgetType, EVENT_VALUE_WIDGET_MEMORY_USAGE.value)
    }

    fun logTemperatureWidget(widgetType: UltConst) {
        sendWidgetEvent(widgetType, EVENT_VALUE_WIDGET_TEMPERATURE.value)
    }

    /**
     * The return value tells the caller whether the launch came with the badge shown and a badge
     * log was sent.
     */
    fun logCameraBadgeState(intent: Intent): Boolean {
        // バッジ表示中の起動であればお知らせ ID をログに送信する
        if (!intent.getBooleanExtra("camera_widget_badge_state", false)) {
            return false
        }
        // A missing announcement ID is sent as "0".
        val announcementId = intent.getIntExtra("camera_announcement_id", 0)
        val params = hashMapOf(EVENT_PARAM_CLICK.value to announcementId.toString())
        sendEventLog(EVENT_WIDGET_CAMERA_WITH_BADGE.value, params)
        return true
    }

    fun logCameraWithBadge(widgetClass: AppWidgetClass) {
        val preference = CameraSearchPreferences(context)
        if (!preference.shouldShowCameraNewBadge()) {
            return
        }
        // The click value is the widget class's own UltConst value, identifying which widget the
        // badge was tapped on.
        val params = hashMapOf(EVENT_PARAM_CLICK.value to widgetClass.ultConst.value)
        sendEventLog(EVENT_WIDGET_CAMERA_WITH_BADGE.value, params)
    }

    fun logSearchWithBadge(widgetClass: AppWidgetClass) {
        // The BUZZ widget never produces a search-with-badge event.
        if (widgetClass == AppWidgetClass.BUZZ) {
            return
        }
        // BURST が無効の場合はログを送信しない
        if (!BurstWidgetHelper(context).isEnabled()) {
            return
        }
        sendEventLog(EVENT_WIDGET_SEARCH_WITH_BADGE.value,
                hashMapOf(EVENT_PARAM_CLICK.value to widgetClass.ultConst.value))
    }

    fun logSettingWithBadge(clickValue: Int) {
        // A widget type with no matching AppWidgetClass maps to null, and nothing is sent.
        val widgetClass = AppWidgetClass.fromWidgetType(clickValue) ?: return
        val params = hashMapOf(EVENT_PARAM_CLICK.value to widgetClass.ultConst.value)
        sendEventLog(EVENT_WIDGET_SETTING_WITH_BADGE.value, params)
    }

    fun logWidgetWithBundle(widgetType: UltConst, event: String, bundle: Bundle?) {
        val params = hashMapOf(EVENT_PARAM_CLICK.value to event)
        // Each bundle entry whose getString is non-null is added, with both key and value passed
        // through UltTextLimiter.truncateLong. Entries with null or non-string values are skipped.
        bundle?.keySet()?.forEach { key: String ->
            bundle.getString(key)?.let {
                params[UltTextLimiter.truncateLong(key)] = UltTextLimiter.truncateLong(it)
            }
        }
        // The event name comes from the widgetType argument itself, not from a fixed constant.
        sendEventLog(widgetType.value, params)
    }

    fun logWidgetDailyIfAllowed(clazz: Class<*>, params: HashMap<String, String>) {
        if (!isWidgetDailyAllowed(clazz)) return
        logWidgetDaily(params)
    }

    fun logWidgetDaily(params: HashMap<String, String>) {
        sendEventLog(EVENT_WIDGET_DAILY.value, params)
    }

    fun logDeviceClick(ultConst: UltConst) {
        val params = hashMapOf(EVENT_PARAM_CLICK.value to ultConst.value)
        sendEventLog(EVENT_WIDGET_DEVICE_CLICK.value, params)
    }

    private fun isWidgetDailyAllowed(widgetClass: Class<*>): Boolean {
        // When no widget of this class is placed, this returns false and leaves the stored day
        // unchanged.
        val appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, widgetClass))
        if (appWidgetIds == null || appWidgetIds.isEmpty()) return false

        val preference = WidgetPreferences(context)
        val lastSendDailyLoggerSearchTime = preference.lastSendDailyLoggerSearchTime
        val currentTime = System.currentTimeMillis()
        val startOfDay = DateUtil.startOfDay(currentTime)

        // Compares start-of-day timestamps: a stored value equal to today's start means the log
        // already went out today. A value of 0 or less counts as never sent. For example, if
        // yesterday's start is stored, the values differ, today's start is saved, and true is
        // returned.
        if (lastSendDailyLoggerSearchTime > 0 && startOfDay == lastSendDailyLoggerSearchTime) {
            return false
        }
        // The day is saved here, before logWidgetDaily runs, so any later call on the same day
        // returns false.
        preference.setLastSendDailyLoggerSearchTime(startOfDay)
        return true
    }

    private fun sendBuzzClick(click: String) {
        sendWidgetEvent(EVENT_WIDGET_BUZZ_CLICK, click)
    }

    private fun sendWidgetEvent(eventKey: UltConst, click: String) {
        sendEventLog(eventKey.value, hashMapOf(EVENT_PARAM_CLICK.value to click))
    }
}
