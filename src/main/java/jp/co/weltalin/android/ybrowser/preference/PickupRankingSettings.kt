/*
 * Maps a TimeOfDay to one of three per-period enable flags in the legacy store by matching its
 * source against localized label strings. The notification time, in seconds, is kept separately in
 * the internal store.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.TimeOfDay

class PickupRankingSettings(private val context: Context) {

    private val userPreferences = BasePreferenceStore.getLegacyStore(context)

    private val internalPreferences = BasePreferenceStore.getInternalStore(context)

    val pickupRankingNotificationTimeSeconds: Int
        get() = internalPreferences.getInt(Key.Internal.PICKUP_RANKING_NOTIFICATION_TIME_SECONDS_INT, 0)

    val daytimeLabel: String
        get() = context.getString(R.string.pickup_rank_setting_time_daytime)

    val eveningLabel: String
        get() = context.getString(R.string.pickup_rank_setting_time_evening)

    val morningLabel: String
        get() = context.getString(R.string.pickup_rank_setting_time_morning)

    fun setPickupRankingNotificationTimeSeconds(seconds: Int) {
        internalPreferences.putInt(Key.Internal.PICKUP_RANKING_NOTIFICATION_TIME_SECONDS_INT, seconds)
    }

    fun isNotificationEnabled(hourDate: TimeOfDay): Boolean {
        // An unmatched period reports disabled; clearNotificationEnabled and
        // setNotificationEnabled likewise return without writing.
        val key: Key.User = getPickupRankKey(hourDate) ?: return false
        return userPreferences.getBoolean(key, false)
    }

    /**
     * Matching uses context.getString results, so a source must equal the label text of the
     * current locale. For example, a source equal to the morning label yields the morning key, and
     * any other text yields null.
     */
    fun getPickupRankKey(hourDate: TimeOfDay): Key.User? {
        val source = hourDate.source
        return when {
            source == morningLabel -> Key.User.PICKUP_RANKING_MORNING_BOOLEAN
            source == daytimeLabel -> Key.User.PICKUP_RANKING_DAYTIME_BOOLEAN
            source == eveningLabel -> Key.User.PICKUP_RANKING_EVENING_BOOLEAN
            else -> null
        }
    }

    fun clearNotificationEnabled(hourDate: TimeOfDay) {
        val key: Key.User = getPickupRankKey(hourDate) ?: return
        // remove drops the key, so isNotificationEnabled then reads its false default.
        userPreferences.remove(key)
    }

    fun setNotificationEnabled(hourDate: TimeOfDay, enabled: Boolean) {
        val key: Key.User = getPickupRankKey(hourDate) ?: return
        userPreferences.putBoolean(key, enabled)
    }
}
