/*
 * Holds update-announcement state in the internal store: the last version the user canceled, and
 * the times of the last update fetch and the last update dialog. Each construction first empties
 * an older preference file if it still holds any of the listed legacy keys.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import android.content.SharedPreferences

class AnnouncementPreferences(context: Context) {

    private val internalPreferences = BasePreferenceStore.getInternalStore(context)

    private val legacyKeys = listOf("canceled_version", "is_announced", "preannounced_time", "announced_time")

    init {
        clearLegacyPreferences(context)
    }

    private fun hasLegacyKeys(preferences: SharedPreferences): Boolean =
        legacyKeys.any { preferences.contains(it) }

    private fun clearLegacyPreferences(context: Context) {
        // clear() empties every key in PREFS_CHECK_VERSION, not just the four legacy ones. It runs
        // only when at least one of them is present, so later constructions skip the write.
        val preferences = context.getSharedPreferences("PREFS_CHECK_VERSION", Context.MODE_PRIVATE)
        if (hasLegacyKeys(preferences)) {
            preferences.edit().clear().apply()
        }
    }

    val lastCanceledVersion: String
        get() = internalPreferences.getString(Key.Internal.LAST_CANCELED_VERSION_STRING, "")

    val lastTimeFetchUpdateVersion: Long
        get() = internalPreferences.getLong(Key.Internal.LAST_TIME_FETCH_UPDATE_VERSION_LONG, 0L)

    val lastTimeShowUpdateDialog: Long
        get() = internalPreferences.getLong(Key.Internal.LAST_TIME_SHOW_UPDATE_DIALOG_LONG, 0L)

    fun setLastCanceledVersion(version: String) {
        internalPreferences.putString(Key.Internal.LAST_CANCELED_VERSION_STRING, version)
    }

    fun setLastTimeFetchUpdateVersion(time: Long) {
        internalPreferences.putLong(Key.Internal.LAST_TIME_FETCH_UPDATE_VERSION_LONG, time)
    }

    fun setLastTimeShowUpdateDialog(time: Long) {
        internalPreferences.putLong(Key.Internal.LAST_TIME_SHOW_UPDATE_DIALOG_LONG, time)
    }
}
