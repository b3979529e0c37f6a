/*
 * Keeps the locked tab ids as one comma-separated string in the internal store, and a read-started
 * flag in the temporary store. Each lock or unlock reloads the whole list, changes it, and writes
 * it back, so the stored string is the only state.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import jp.co.weltalin.android.ybrowser.util.CrashReporter

class LockedTabPreferences(context: Context) {
    private val temporaryPreferences = TemporaryPreferences(context)
    private val internalPreferences = InternalPreferenceStore(context)

    fun getLockedTabIds(): MutableList<Long> {
        val ids = internalPreferences.getString(
            Key.Internal.LOCK_TAB_ID_LIST_STRING,
            ""
        )

        // An empty or blank value means no tabs are locked.
        if (ids.isBlank()) {
            return mutableListOf()
        }

        // If any entry is not a valid Long, the whole list comes back empty and the raw string is
        // reported to the crash reporter, e.g. "1,x" gives an empty list.
        return try {
            ids.split(",").map {
                it.toLong()
            }.toMutableList()
        } catch (e: Exception) {
            CrashReporter.recordException(null, Exception("failed loadLockedTabList : $ids"))
            mutableListOf()
        }
    }

    fun isTabLocked(tabId: Long): Boolean {
        return getLockedTabIds().contains(tabId)
    }

    /**
     * Does nothing when the id is already present, so ids added here are never duplicated.
     */
    fun lockTab(tabId: Long) {
        val lockedTabIds = getLockedTabIds()
        if (lockedTabIds.contains(tabId)) {
            return
        }

        lockedTabIds.add(tabId)
        saveLockedTabIds(lockedTabIds)
    }

    fun unlockTab(tabId: Long) {
        val lockedTabIds = getLockedTabIds()
        if (lockedTabIds.contains(tabId).not()) {
            return
        }

        lockedTabIds.remove(tabId)
        saveLockedTabIds(lockedTabIds)
    }

    private fun saveLockedTabIds(lockedTabIds: List<Long>) {
        // An empty list writes an empty string, which getLockedTabIds reads back as no locks.
        val joined = lockedTabIds.joinToString(",")
        internalPreferences.putString(
            Key.Internal.LOCK_TAB_ID_LIST_STRING,
            joined
        )
    }

    companion object {
    }

    fun setReadStarted(isStart: Boolean) {
        temporaryPreferences.putBoolean(Key.Temporary.KEY_READ_START_BOOLEAN, isStart)
    }

    fun isReadStarted(): Boolean {
        return temporaryPreferences.getBoolean(Key.Temporary.KEY_READ_START_BOOLEAN, false)
    }
}
