/*
 * Reads and writes device checker state in InternalPreferenceStore: notification flags,
 * timestamps, the last temperature, heat causes and traffic limits. Most members get or set a
 * single key, while the rest derive values from it. Date getters format stored millis as
 * yyyy/MM/dd HH:mm in the default time zone. Badge checks compare a stored hide time against a
 * six-hour window. Heat causes are stored as names joined by '|', and traffic limits are kept in
 * bytes and converted through TrafficUsageHelper.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.device_checker.temperature.HeatCause
import jp.co.weltalin.android.ybrowser.device_checker.traffic.TrafficUsageHelper

class DeviceCheckerPreference(context: Context) {

    private val preference = InternalPreferenceStore(context)

    fun getDataLastDeleteMillis(): Long {
        return preference.getLong(Key.Internal.DEVICE_CHECKER_DATA_LAST_DELETE_MILLIS_LONG, 0)
    }

    fun setDataLastDeleteMillis(value: Long) {
        preference.putLong(Key.Internal.DEVICE_CHECKER_DATA_LAST_DELETE_MILLIS_LONG, value)
    }

    fun clearBatteryNotification() {
        preference.putBoolean(Key.Internal.BATTERY_NOTIFICATION_EXISTS_BOOLEAN, false)
    }

    fun clearTemperatureNotification() {
        preference.putBoolean(Key.Internal.TEMPERATURE_NOTIFICATION_EXISTS_BOOLEAN, false)
    }

    fun markBatteryNotification() {
        preference.putBoolean(Key.Internal.BATTERY_NOTIFICATION_EXISTS_BOOLEAN, true)
    }

    fun markTemperatureNotification() {
        preference.putBoolean(Key.Internal.TEMPERATURE_NOTIFICATION_EXISTS_BOOLEAN, true)
    }

    fun getFullBatteryDateText(): String? {
        // Returns null only when the key was never written, so any stored value, including 0, is
        // formatted as a date.
        if (!preference.contains(Key.Internal.LAST_TIME_MILLIS_FULL_BATTERY_LONG)) {
            return null
        }
        val fullBatteryCalendar = Calendar.getInstance()
        fullBatteryCalendar.timeInMillis = preference.getLong(Key.Internal.LAST_TIME_MILLIS_FULL_BATTERY_LONG, 0)
        return SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPANESE)
                .format(fullBatteryCalendar.time)
    }

    fun setFullBatteryMillis(value: Long) {
        preference.putLong(Key.Internal.LAST_TIME_MILLIS_FULL_BATTERY_LONG, value)
    }

    fun shouldShowTemperatureBadge(): Boolean {
        val hideTime =
            preference.getLong(Key.Internal.LAST_TIME_MILLIS_WIDGET_TEMPERATURE_BADGE_HIDE_LONG, 0)
        // With no hide time stored, the default 0 makes the difference the whole epoch time, so
        // the badge shows; after updateTemperatureBadgeHideTime it stays hidden for six hours,
        // e.g. hidden at 10:00 it shows again from 16:00.
        return TimeUnit.HOURS.toMillis(6) <= System.currentTimeMillis() - hideTime
    }

    fun shouldShowBatteryBadge(): Boolean {
        val hideTime =
            preference.getLong(Key.Internal.LAST_TIME_MILLIS_WIDGET_BATTERY_BADGE_HIDE_LONG, 0)
        // Applies the same six-hour rule, using the time written by updateBatteryBadgeHideTime.
        return TimeUnit.HOURS.toMillis(6) <= System.currentTimeMillis() - hideTime
    }

    fun updateBatteryBadgeHideTime() {
        preference.putLong(Key.Internal.LAST_TIME_MILLIS_WIDGET_BATTERY_BADGE_HIDE_LONG, System.currentTimeMillis())
    }

    fun updateTemperatureBadgeHideTime() {
        preference.putLong(
            Key.Internal.LAST_TIME_MILLIS_WIDGET_TEMPERATURE_BADGE_HIDE_LONG,
            System.currentTimeMillis()
        )
    }

    fun hasBatteryNotification() =
            preference.getBoolean(Key.Internal.BATTERY_NOTIFICATION_EXISTS_BOOLEAN, false)

    fun hasTemperatureNotification() =
            preference.getBoolean(Key.Internal.TEMPERATURE_NOTIFICATION_EXISTS_BOOLEAN, false)

    fun getHeatInfoSavedDate(): String = Calendar.getInstance().apply {
        // Falls back to the last temperature notification time when no heat-info save time exists,
        // and to 0 when neither is stored.
        timeInMillis = preference.getLong(
                Key.Internal.LAST_TIME_MILLIS_SAVED_HEAT_INFO,
                getTemperatureNotifyMillis()
        )
    }.run {
        SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPANESE).format(time)
    }

    fun getColdInfoSavedDate(): String = Calendar.getInstance().apply {
        // Uses the same fallback as getHeatInfoSavedDate, but with the cold temperature
        // notification time.
        timeInMillis = preference.getLong(
                Key.Internal.LAST_TIME_MILLIS_SAVED_COLD_INFO,
                getColdTempNotifyMillis()
        )
    }.run {
        SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPANESE).format(time)
    }

    /**
     * Null or blank text gives an empty list, and names for which HeatCause.fromName returns null
     * are dropped; e.g. two stored names where one maps to null yield a one-element list.
     */
    fun getHeatCauses() =
            preference.getString(Key.Internal.LAST_TIME_HEAT_CAUSES_STRING, null)
                    ?.takeUnless { it.isBlank() }
                    ?.split("|")
                    ?.mapNotNull { HeatCause.fromName(it) }
                    ?: listOf()

    fun setHeatCauses(heatCauses: List<HeatCause>) {
        // Names are joined with '|', the separator getHeatCauses splits on, so the two must stay
        // in step.
        preference.putString(
            Key.Internal.LAST_TIME_HEAT_CAUSES_STRING,
            heatCauses.joinToString("|") { heatCause -> heatCause.name }
        )
    }

    fun setCanShowBatteryNotification(showBatteryNotification: Boolean) {
        preference.putBoolean(Key.Internal.CAN_SHOW_BATTERY_NOTIFICATION, showBatteryNotification)
    }

    fun getColdTempNotifyMillis(): Long {
        return preference.getLong(Key.Internal.LAST_TIME_MILLIS_COLD_TEMP_NOTIFY_LONG, 0)
    }

    fun getTemperatureNotifyMillis(): Long {
        return preference.getLong(Key.Internal.LAST_TIME_MILLIS_TEMPERATURE_NOTIFY_LONG, 0)
    }

    fun isBatteryNotificationDisabled(): Boolean {
        // Notifications count as enabled by default, so with no value stored this returns false.
        return !preference.getBoolean(Key.Internal.CAN_SHOW_BATTERY_NOTIFICATION, true)
    }

    fun setColdTempNotifyMillis(millis: Long) {
        preference.putLong(Key.Internal.LAST_TIME_MILLIS_COLD_TEMP_NOTIFY_LONG, millis)
    }

    fun setColdInfoSavedMillis(millis: Long) {
        preference.putLong(Key.Internal.LAST_TIME_MILLIS_SAVED_COLD_INFO, millis)
    }

    fun setHeatInfoSavedMillis(millis: Long) {
        preference.putLong(Key.Internal.LAST_TIME_MILLIS_SAVED_HEAT_INFO, millis)
    }

    fun setTemperatureNotifyMillis(millis: Long) {
        preference.putLong(Key.Internal.LAST_TIME_MILLIS_TEMPERATURE_NOTIFY_LONG, millis)
    }

    fun getLastTemperature(): Float {
        return preference.getFloat(Key.Internal.LAST_TIME_TEMPERATURE_FLOAT, 0.0f)
    }

    fun setLastTemperature(temperature: Float) {
        preference.putFloat(Key.Internal.LAST_TIME_TEMPERATURE_FLOAT, temperature)
    }

    fun getTrafficResetDate(): Int {
        // A missing reset date is written as 1 on first read, which also makes hasTrafficSettings
        // count the date as set.
        if (!preference.contains(Key.Internal.TRAFFIC_RESET_DATE_INT)) {
            setTrafficResetDate(1)
        }
        return preference.getInt(Key.Internal.TRAFFIC_RESET_DATE_INT, 1)
    }

    fun setTrafficResetDate(date: Int) {
        preference.putInt(Key.Internal.TRAFFIC_RESET_DATE_INT, date)
    }

    fun getTrafficThresholdMaxBytes(): Long {
        return preference.getLong(Key.Internal.TRAFFIC_THRESHOLD_MAX_BYTE_LONG, 0)
    }

    fun getTrafficThresholdText(): String {
        return TrafficUsageHelper.toGigabytes(getTrafficThresholdMaxBytes()).toString()
    }

    fun hasTrafficSettings(): Boolean {
        // getTrafficResetDate can supply the date on its own, so once it has run only the byte
        // limit decides the result.
        return preference.contains(Key.Internal.TRAFFIC_THRESHOLD_MAX_BYTE_LONG) &&
                preference.contains(Key.Internal.TRAFFIC_RESET_DATE_INT)
    }

    fun isTrafficThresholdUnset(): Boolean {
        return !preference.contains(Key.Internal.TRAFFIC_THRESHOLD_MAX_BYTE_LONG)
    }

    fun setTrafficThresholdFromText(gbText: String) {
        // Text that parseGigabytes maps to null leaves the stored limit unchanged.
        TrafficUsageHelper.parseGigabytes(gbText)?.let {
            setTrafficThresholdMaxBytes(it)
        }
    }

    fun isUnlimitedTraffic(): Boolean {
        // 9999GB をバイト換算した値
        return getTrafficThresholdMaxBytes() == 10736344498176L
    }

    fun setUnlimitedTraffic() {
        setTrafficThresholdFromText("9999")
    }

    private fun setTrafficThresholdMaxBytes(maxBytes: Long) {
        preference.putLong(Key.Internal.TRAFFIC_THRESHOLD_MAX_BYTE_LONG, maxBytes)
    }

    companion object
}
