/*
 * Decides whether the burst-word badge on home-screen widgets is shown by combining a stored
 * preference with a weekly time window, and triggers widget refreshes. getTimeMillis works out the
 * window edges within the current week, isWithinWindow compares them with the clock, and isEnabled
 * adds the preference check. updateVisibility applies the result to one RemoteViews view, while
 * rescheduleAndRefresh hands the window end to the preferences and then redraws each installed
 * widget type.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import android.content.Context
import android.icu.util.Calendar
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.IdRes
import jp.co.weltalin.android.ybrowser.preference.BurstNotificationPreferences
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater

class BurstWidgetHelper(context: Context) {

    companion object {
        private const val START_HOUR = 14
        private const val END_HOUR = 20
    }

    private val preferences = BurstNotificationPreferences(context)

    /**
     * Starts from the current moment and moves to the given weekday and hour inside the week that
     * contains today, with weeks counted from Sunday.
     */
    private fun getTimeMillis(dayOfWeek: Int, hourOfDay: Int): Long {
        return Calendar.getInstance().run {
            firstDayOfWeek = Calendar.SUNDAY
            set(Calendar.DAY_OF_WEEK, dayOfWeek)
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)

            timeInMillis
        }
    }

    /**
     * Both ends are inclusive: Tuesday 10:00 returns true, and Thursday 09:00 returns false.
     */
    private fun isWithinWindow(): Boolean {
        val timeRange = LongRange(getStartTime(), getEndTime())
        val startMs = timeRange.first
        val endMs = timeRange.last
        val nowMs = System.currentTimeMillis()

        return (startMs <= nowMs && nowMs <= endMs)
    }

    /**
     * Each widget type is updated only when its checker reports that it is present.
     */
    private fun refreshWidgets(context: Context) {
        if (AppWidgetChecker.hasPortalWidget(context)) {
            AppWidgetUpdater.updatePortal(context)
        }

        if (AppWidgetChecker.hasCompactWidget(context)) {
            AppWidgetUpdater.updateCompact(context)
        }

        if (AppWidgetChecker.hasSearchWidget(context)) {
            AppWidgetUpdater.updateSearch(context)
        }
    }

    // The window runs from Sunday 14:00 to Wednesday 20:00 of the current week.
    fun getStartTime(): Long {
        return getTimeMillis(Calendar.SUNDAY, START_HOUR)
    }

    fun getEndTime(): Long {
        return getTimeMillis(Calendar.WEDNESDAY, END_HOUR)
    }

    /**
     * Does nothing when the preference forbids the badge; otherwise it passes getEndTime() to
     * setBadgeBurstWordHidden before refreshing.
     */
    fun rescheduleAndRefresh(context: Context) {
        if (!preferences.canShowBadgeBurstWord()) {
            return
        }

        preferences.setBadgeBurstWordHidden(getEndTime())
        refreshWidgets(context)
    }

    fun isEnabled(): Boolean {
        return preferences.canShowBadgeBurstWord() && isWithinWindow()
    }

    fun updateVisibility(remoteViews: RemoteViews, @IdRes viewId: Int) {
        // Runs before isEnabled, so the preference check reads the state after this reset.
        preferences.resetBurstWordIfExpired()
        val visibility = if (isEnabled()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        remoteViews.setViewVisibility(viewId, visibility)
    }
}
