/*
 * Keeps one ranking period's notification flag in memory, loaded once at construction from
 * PickupRankingSettings and keyed by date. setEnabled changes only the in-memory value until
 * persistSettings writes it back.
 */
package jp.co.weltalin.android.ybrowser.pickup

import android.content.Context

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.PickupRankingSettings
import jp.co.weltalin.android.ybrowser.util.TimeOfDay

/**
 * Holds the notification setting of one pickup ranking period.
 */
internal class PickupRankingSettingItem(
    context: Context,
    val id: PickupRankingSettingList.PickupRankPeriod,
    val date: TimeOfDay
) {
    /**
     * Built from the application context, so the item keeps no reference to the context it was
     * given.
     */
    private val settings: PickupRankingSettings = PickupRankingSettings(context.applicationContext)
    private var enabled: Boolean

    init {
        enabled = settings.isNotificationEnabled(date)
    }

    fun persistDate() {
        // Removes the stored flag for date rather than writing the current one.
        settings.clearNotificationEnabled(date)
    }

    fun getDescriptionResId(period: PickupRankingSettingList.PickupRankPeriod?): Int {
        return when (period) {
            PickupRankingSettingList.PickupRankPeriod.DAYTIME -> R.string.pickup_rank_setting_description_daytime
            PickupRankingSettingList.PickupRankPeriod.EVENING -> R.string.pickup_rank_setting_description_evening
            else -> R.string.pickup_rank_setting_description_morning
        }
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun persistSettings() {
        settings.setNotificationEnabled(date, enabled)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
