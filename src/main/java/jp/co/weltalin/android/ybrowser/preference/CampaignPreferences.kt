/*
 * Persists default-browser campaign state in the download store: entry permission and agreement,
 * cleared missions, a JSON list of mission types that hit their limit, and request counts and
 * times. recordMissionCleared is the main write path. It saves the campaign id and appends a
 * ClearedMission, marking the type completed when its limit is reached. It then updates the last
 * request time, the last type and the cleared count. campaignDialogType and remindType always
 * return NONE here, so shouldShowCampaignDialog returns false as written.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import defaultbrowser.DefaultBrowserChecker
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignClearedMissionsInfo
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignDialogFragment
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignKeys
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.CampaignRemindNotification
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.ClearedMission
import jp.co.weltalin.android.ybrowser.defaultsetting.campaign.MissionType
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import java.util.ArrayList
import java.util.Calendar

class CampaignPreferences(private val context: Context) {
    private val temporaryPreferences = BasePreferenceStore.getDownloadStore(context)

    val currentTimeMillis: Long
        get() = System.currentTimeMillis()

    /**
     * Compares now with the last successful request time. With nothing stored, it compares against
     * epoch 0, which falls on a different day, so it gives false.
     */
    val isSameDay: Boolean
        get() {
            val currentCalendar = Calendar.getInstance()
            currentCalendar.timeInMillis = currentTimeMillis
            val lastShownCalendar = Calendar.getInstance()
            lastShownCalendar.timeInMillis = lastShownTime
            return AppDateUtils.isSameDay(currentCalendar, lastShownCalendar)
        }

    val lastShownTime: Long
        get() = temporaryPreferences.getLong(CampaignKeys.apiRequestSuccessKey, 0)

    fun isCampaignEntered(): Boolean {
        return temporaryPreferences.getBoolean(CampaignKeys.canEntryKey, false)
    }

    /**
     * ENTRY always shows, TRY shows at most once per calendar day of the last request time, and
     * every other type hides the dialog.
     */
    fun shouldShowCampaignDialog(): Boolean {
        return when (campaignDialogType) {
            CampaignDialogFragment.CampaignDialogType.ENTRY -> true
            CampaignDialogFragment.CampaignDialogType.TRY -> !isSameDay
            else -> false
        }
    }

    val isEntryStarted: Boolean
        get() = temporaryPreferences.getBoolean(CampaignKeys.isAgreedKey, false)

    val isDefaultBrowser: Boolean
        get() = DefaultBrowserChecker.isOwnBrowserDefault(context)

    val isRemindShown: Boolean
        get() = temporaryPreferences.getBoolean(CampaignKeys.remindedSettingKey, false)

    /**
     * Gives null when no type is saved; a stored name that matches no MissionType makes valueOf
     * throw.
     */
    val lastMissionType: MissionType?
        get() {
            val type = temporaryPreferences.getString(CampaignKeys.apiLastRequestTypeKey, null)
                ?: return null
            return MissionType.valueOf(type)
        }

    fun markCampaignShown() {
        temporaryPreferences.putBoolean(CampaignKeys.transitionDefaultSettingKey, true)
    }

    val lastCampaignId: String?
        get() = temporaryPreferences.getString(CampaignKeys.zubatokuUrlKey, null)

    val clearedCount: Int
        get() = temporaryPreferences.getInt(CampaignKeys.getUrlCountKey, 0)

    /**
     * The checks run in order. A user allowed to enter who has not agreed gets not_entry whatever
     * the default browser state. The default browser check is made only after agreement.
     */
    val entryState: String
        get() = if (!isCampaignEntered()) {
            "cannot_entry"
        } else if (!isEntryStarted) {
            "not_entry"
        } else if (isDefaultBrowser) {
            "entry_default"
        } else {
            "entry_not_default"
        }

    val entryCount: Int
        get() = temporaryPreferences.getInt(CampaignKeys.lotsClickCountKey, 0)

    fun incrementEntryCount() {
        val count = entryCount
        temporaryPreferences.putInt(CampaignKeys.lotsClickCountKey, count + 1)
    }

    val campaignDialogType: CampaignDialogFragment.CampaignDialogType
        get() = CampaignDialogFragment.CampaignDialogType.NONE

    val remindType: CampaignRemindNotification.CampaignRemindType
        get() = CampaignRemindNotification.CampaignRemindType.NONE

    /**
     * Builds a new list on each call. It is empty when no JSON is stored or Gson returns null, so
     * changes persist only when written back.
     */
    val shownMissionIds: ArrayList<String>
        get() {
            val json = temporaryPreferences.getString(
                CampaignKeys.zubatokuClearMissionsJsonKey,
                null
            ) ?: return arrayListOf()
            val array = Gson().fromJson<ArrayList<String>>(
                json,
                StringListTypeToken().type
            )
            return array ?: arrayListOf()
        }

    /**
     * Adds the name without a duplicate check. The all-clear flag is set once the list size
     * reaches the number of MissionType values, and nothing here resets it.
     */
    fun addCompletedMissionType(type: MissionType) {
        val ids = shownMissionIds
        ids.add(type.name)
        temporaryPreferences.putString(
            CampaignKeys.zubatokuClearMissionsJsonKey,
            Gson().toJson(ids)
        )
        if (ids.size >= MissionType.values().size) {
            temporaryPreferences.putBoolean(CampaignKeys.zubatokuMissionAllClearKey, true)
        }
    }

    /**
     * Keeps, in declaration order, each mission type whose limit isLimit reports as not reached.
     */
    fun getRemainingMissionTypes(): List<MissionType> {
        val missions = clearedMissionsInfo
        val remainingMissions = mutableListOf<MissionType>()
        for (missionType in MissionType.values()) {
            if (!missions.isLimit(missionType)) {
                remainingMissions.add(missionType)
            }
        }
        return remainingMissions
    }

    val clearedMissionsInfo: CampaignClearedMissionsInfo
        get() {
            val json = temporaryPreferences.getString(CampaignKeys.zubatokuMissionsJsonKey, null)
            return CampaignClearedMissionsInfo.parseFromJson(json)
        }

    private fun saveCurrentTime() {
        temporaryPreferences.putLong(CampaignKeys.apiRequestSuccessKey, currentTimeMillis)
    }

    private fun saveLastMissionType(missionType: MissionType) {
        temporaryPreferences.putString(
            CampaignKeys.apiLastRequestTypeKey,
            missionType.name
        )
    }

    private fun incrementClearedCount() {
        val count = clearedCount
        temporaryPreferences.putInt(CampaignKeys.getUrlCountKey, count + 1)
    }

    /**
     * Appends a mission stamped with the current time to the parsed list and writes the whole set
     * back as JSON. If this clear reached the type's limit, it also records the type as completed.
     */
    private fun addClearedMission(campaignId: String, missionType: MissionType) {
        val clearedMissions = clearedMissionsInfo
        val newMissions = clearedMissions.clearedMissions
        newMissions.add(
            ClearedMission(
                missionType, System.currentTimeMillis(),
                campaignId
            )
        )
        val newInfo = CampaignClearedMissionsInfo(newMissions)
        temporaryPreferences.putString(
            CampaignKeys.zubatokuMissionsJsonKey,
            newInfo.parseToJson()
        )

        if (newInfo.isLimit(missionType)) {
            addCompletedMissionType(missionType)
        }
    }

    fun markRemindShown() {
        temporaryPreferences.putBoolean(CampaignKeys.remindedSettingKey, true)
    }

    /**
     * Entry can be set only while the key is absent. The first setEntryEnabled call wins, even
     * with false, and later calls are ignored.
     */
    fun canSetEntry(): Boolean {
        return !temporaryPreferences.contains(CampaignKeys.canEntryKey)
    }

    fun setEntryEnabled(canEntry: Boolean) {
        if (canSetEntry()) {
            temporaryPreferences.putBoolean(CampaignKeys.canEntryKey, canEntry)
        }
    }

    fun markEntryStarted() {
        temporaryPreferences.putBoolean(CampaignKeys.isAgreedKey, true)
    }

    fun saveTimeForEntry() {
        temporaryPreferences.putLong(CampaignKeys.remindLastTimeKey, currentTimeMillis)
    }

    /**
     * A null response does nothing. Otherwise the response is stored as the last campaign id and
     * also used as the new mission's campaign id. The time, type and count are updated after that.
     */
    fun recordMissionCleared(response: String?, type: MissionType) {
        response ?: return

        temporaryPreferences.putString(CampaignKeys.zubatokuUrlKey, response)
        addClearedMission(response, type)
        saveCurrentTime()
        saveLastMissionType(type)
        incrementClearedCount()
    }

    /**
     * The subclass keeps the generic ArrayList<String> type at runtime, so Gson can deserialise
     * into it despite type erasure.
     */
    private class StringListTypeToken : TypeToken<ArrayList<String>>()
}
