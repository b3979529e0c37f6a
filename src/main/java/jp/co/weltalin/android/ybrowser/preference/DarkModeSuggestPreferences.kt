/*
 * Counts the distinct calendar days on which bookmarks were visited and uses that count to decide
 * when a notification permit dialog is due. It also keeps counters, next-notify times and an
 * enable flag for the dark-mode and address-bar suggestions. recordBookmarkVisit adds at most one
 * to the day count per local day by comparing the current time with the stored last-visit time.
 * isPermitDialogDue pairs that day count with how many permit dialogs were already shown, so
 * incrementCountShownNotificationPermitDialog has to be called after each dialog for the next
 * threshold to match.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import java.util.Calendar

class DarkModeSuggestPreferences(context: Context) {

    private val internalPreferences = BasePreferenceStore.getInternalStore(context)

    private val bookmarkVisitDaysCount: Int
        get() = internalPreferences.getInt(Key.Internal.BOOKMARK_VISIT_DAYS_COUNT_INT, 0)

    val lastTimeMillisBookmarkVisit: Long
        get() = internalPreferences.getLong(Key.Internal.LAST_TIME_MILLIS_BOOKMARK_VISIT_LONG, 0L)

    private val countShownNotificationPermitDialog: Int
        get() = internalPreferences.getInt(Key.Internal.COUNT_SHOWN_NOTIFICATION_PERMIT_DIALOG_INT, 0)

    private fun incrementBookmarkVisitDaysCount() {
        internalPreferences.putInt(Key.Internal.BOOKMARK_VISIT_DAYS_COUNT_INT, bookmarkVisitDaysCount + 1)
    }

    /**
     * Compares year, month and day in the Calendar's default time zone, so visits at 23:50 and at
     * 00:10 the next morning count as different days.
     */
    private fun isSameDay(now: Calendar, lastTimeMillisBookmarkVisit: Calendar): Boolean {
        return now[Calendar.YEAR] == lastTimeMillisBookmarkVisit[Calendar.YEAR]
            && now[Calendar.MONTH] == lastTimeMillisBookmarkVisit[Calendar.MONTH]
            && now[Calendar.DAY_OF_MONTH] == lastTimeMillisBookmarkVisit[Calendar.DAY_OF_MONTH]
    }

    private fun setLastTimeMillisBookmarkVisit(bookmarkVisit: Long) {
        internalPreferences.putLong(Key.Internal.LAST_TIME_MILLIS_BOOKMARK_VISIT_LONG, bookmarkVisit)
    }

    private fun setNotifiedSuggestAddressBarCount(value: Int) {
        internalPreferences.putInt(Key.Internal.NOTIFIED_SUGGEST_ADDRESS_BAR_COUNT_INT, value)
    }

    val canShowDarkModeSuggestion: Boolean
        get() = internalPreferences.getBoolean(Key.Internal.CAN_SHOW_DARK_MODE_SUGGESTION_BOOLEAN, true)

    /**
     * True only when the visit-day count is a map key and the shown count equals its value. With 3
     * visit days and 0 dialogs shown it is due, and at 10 days it needs exactly 1 shown. At 4
     * days, or at 3 days with 1 shown, it is not due.
     */
    val isPermitDialogDue: Boolean
        get() {
            val visits = bookmarkVisitDaysCount
            if (!VISIT_COUNT_TO_PERMIT_COUNT_MAP.containsKey(visits)) {
                return false
            }
            val count = countShownNotificationPermitDialog
            val expected = VISIT_COUNT_TO_PERMIT_COUNT_MAP[visits]
            return expected != null && count == expected
        }

    val notifiedDarkModeSuggestionCount: Int
        get() = internalPreferences.getInt(Key.Internal.NOTIFIED_DARK_MODE_SUGGESTION_COUNT_INT, 0)

    val notifiedSuggestAddressBarCount: Int
        get() = internalPreferences.getInt(Key.Internal.NOTIFIED_SUGGEST_ADDRESS_BAR_COUNT_INT, 0)

    val nextTimeNotifiedDarkModeSuggestion: Long
        get() = internalPreferences.getLong(Key.Internal.NEXT_TIME_NOTIFIED_DARK_MODE_SUGGESTION_LONG, 0L)

    val nextTimeNotifiedSuggestAddressBar: Long
        get() = internalPreferences.getLong(Key.Internal.NEXT_TIME_NOTIFIED_SUGGEST_ADDRESS_BAR_LONG, 0L)

    fun recordBookmarkVisit() {
        val now = Calendar.getInstance()
        // With no stored visit the time is 0, the epoch, which does not fall on today's date, so
        // the first recorded visit is counted.
        val lastVisitTime = Calendar.getInstance().apply {
            timeInMillis = lastTimeMillisBookmarkVisit
        }
        if (isSameDay(now, lastVisitTime)) return

        incrementBookmarkVisitDaysCount()
        setLastTimeMillisBookmarkVisit(now.timeInMillis)
    }

    fun incrementNotifiedDarkModeSuggestionCount() {
        val count = notifiedDarkModeSuggestionCount
        // Stops at 3, so this method never takes the stored count past 3.
        if (count >= 3) return
        internalPreferences.putInt(Key.Internal.NOTIFIED_DARK_MODE_SUGGESTION_COUNT_INT, count + 1)
    }

    fun incrementNotifiedSuggestAddressBarCount() {
        setNotifiedSuggestAddressBarCount(notifiedSuggestAddressBarCount + 1)
    }

    fun incrementCountShownNotificationPermitDialog() {
        internalPreferences.putInt(
            Key.Internal.COUNT_SHOWN_NOTIFICATION_PERMIT_DIALOG_INT,
            countShownNotificationPermitDialog + 1
        )
    }

    val isSuggestAddressBarLimitReached: Boolean
        get() = notifiedSuggestAddressBarCount >= 3

    fun disableDarkModeSuggestion() {
        internalPreferences.putBoolean(Key.Internal.CAN_SHOW_DARK_MODE_SUGGESTION_BOOLEAN, false)
    }

    /**
     * Writes 3 rather than 0, which makes isSuggestAddressBarLimitReached true at once.
     */
    fun resetNotifiedSuggestAddressBarCount() {
        setNotifiedSuggestAddressBarCount(3)
    }

    fun setNextTimeNotifiedDarkModeSuggestion(next: Long) {
        internalPreferences.putLong(Key.Internal.NEXT_TIME_NOTIFIED_DARK_MODE_SUGGESTION_LONG, next)
    }

    fun setNextTimeNotifiedSuggestAddressBar(next: Long) {

        internalPreferences.putLong(Key.Internal.NEXT_TIME_NOTIFIED_SUGGEST_ADDRESS_BAR_LONG, next)
    }

    companion object {
        // Bookmark visit day count -> number of permit dialogs already shown at which the dialog is due
        private val VISIT_COUNT_TO_PERMIT_COUNT_MAP = hashMapOf(3 to 0, 10 to 1)
    }
}
