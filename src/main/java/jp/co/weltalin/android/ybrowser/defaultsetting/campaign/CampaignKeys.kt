/*
 * Collects the campaign's preference keys from Key.Temporary under one object and derives a
 * campaign id string from a date. getCampaignIdForDate reads the month and day through
 * Calendar.getInstance, so the result follows the default time zone and locale.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import java.util.Calendar
import java.util.Date
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.util.AppDateUtils

object CampaignKeys {

    val remindedSettingKey = Key.Temporary.CAMPAIGN_202208_REMINDED_SETTING_BOOLEAN
    val lastCampaignJsonKey = Key.Temporary.LAST_CAMPAIGN_202208_JSON_STRING
    val canEntryKey = Key.Temporary.CAMPAIGN_202208_CAN_ENTRY_BOOLEAN
    val isAgreedKey = Key.Temporary.CAMPAIGN_202208_IS_AGREED_BOOLEAN
    val apiRequestSuccessKey = Key.Temporary.CAMPAIGN_202208_API_REQUEST_SUCCESS_LONG
    val apiLastRequestTypeKey = Key.Temporary.CAMPAIGN_202208_API_LAST_REQUEST_TYPE_STRING
    val remindLastTimeKey = Key.Temporary.CAMPAIGN_202208_REMIND_LAST_TIME
    val zubatokuUrlKey = Key.Temporary.CAMPAIGN_202208_ZUBATOKU_URL_STRING
    val zubatokuMissionsJsonKey = Key.Temporary.CAMPAIGN_202208_ZUBATOKU_MISSIONS_JSON
    val zubatokuClearMissionsJsonKey = Key.Temporary.CAMPAIGN_202208_ZUBATOKU_CLEAR_MISSIONS_JSON
    val zubatokuMissionAllClearKey = Key.Temporary.CAMPAIGN_202208_ZUBATOKU_MISSION_ALL_CLEAR_BOOLEAN
    val transitionDefaultSettingKey = Key.Temporary.CAMPAIGN_202208_TRANSITION_DEFAULT_SETTING
    val getUrlCountKey = Key.Temporary.CAMPAIGN_202208_GET_URL_COUNT
    val lotsClickCountKey = Key.Temporary.CAMPAIGN_202208_LOTS_CLICK_COUNT

    fun getCampaignIdForDate(date: Date = AppDateUtils.getToday()): String {
        val calendar = Calendar.getInstance().apply { time = date }
        // Calendar.MONTH is zero-based, hence the +1; every month other than 8 gets the base id
        // without a suffix.
        if (calendar[Calendar.MONTH] + 1 != 8) {
            return "zuba_202208"
        }

        // Days 1 to 12 share v2, each following band of four days advances the suffix, and 29 to
        // 31 share v7; for example day 14 falls in 13..16 and returns zuba_202208_v3.
        return when (calendar[Calendar.DAY_OF_MONTH]) {
            in (1..12) -> "zuba_202208_v2"
            in (13..16) -> "zuba_202208_v3"
            in (17..20) -> "zuba_202208_v4"
            in (21..24) -> "zuba_202208_v5"
            in (25..28) -> "zuba_202208_v6"
            in (29..31) -> "zuba_202208_v7"
            else -> "zuba_202208"
        }
    }
}
