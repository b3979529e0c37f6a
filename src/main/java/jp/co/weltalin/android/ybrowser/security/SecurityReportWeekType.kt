/*
 * Defines the three weekly security report tabs: week before last, last week and this week. Each
 * tab carries its tab position, label and summary strings, a UI identifier and how many weeks back
 * it covers. The weeks offset feeds WeekRangeCalculator to produce a date-range label or the
 * week's date strings. Lookup by name or position falls back to LAST_WEEK when nothing matches.
 */
package jp.co.weltalin.android.ybrowser.security

import android.content.Context
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R
import app.calendar.WeekRangeCalculator

/**
 * position orders the tabs left to right (0..2), which is the reverse of weeksAgo.
 */
enum class SecurityReportWeekType(
    val position: Int,
    @StringRes val labelResId: Int,
    @StringRes val summaryResId: Int,
    // 今週: 0, 先週: 1...
    private val weeksAgo: Int,
    val uiId: String,
) {
    BEFORE_LAST_WEEK(
        labelResId = R.string.security_report_tab_before_last_week,
        summaryResId = R.string.security_report_summary_safety_block_before_last_week,
        uiId = "before_lastweek",
        weeksAgo = 2,
        position = 0,
    ),
    LAST_WEEK(
        labelResId = R.string.security_report_tab_last_week,
        summaryResId = R.string.security_report_summary_safety_block_last_week,
        uiId = "lastweek",
        weeksAgo = 1,
        position = 1,
    ),
    THIS_WEEK(
        labelResId = R.string.security_report_tab_this_week,
        summaryResId = R.string.security_report_summary_safety_block_this_week,
        uiId = "thisweek",
        weeksAgo = 0,
        position = 2,
    ),
    ;

    /**
     * Always anchored at the current time, unlike getWeekYYYYMMDDList, which takes the reference
     * time from the caller.
     */
    fun createDateRangeLabel(context: Context): String {
        val label =
            WeekRangeCalculator().getWeekStartEndLabelWeeksAgo(System.currentTimeMillis(), weeksAgo)

        return context.getString(R.string.security_report_datetime_format, label.start, label.end)
    }

    fun getWeekYYYYMMDDList(timeMillis: Long): List<String> {
        return WeekRangeCalculator().getWeekDateStringsWeeksAgo(timeMillis, weeksAgo)
    }

    companion object {
        private val DEFAULT = LAST_WEEK

        /**
         * Exact, case-sensitive match on the constant name; null or an unknown name yields
         * LAST_WEEK.
         */
        fun fromName(name: String?): SecurityReportWeekType {
            return values().firstOrNull { it.name == name } ?: defaultType()
        }

        /**
         * Any position outside 0..2 yields LAST_WEEK.
         */
        fun fromPosition(pos: Int): SecurityReportWeekType {
            return values().firstOrNull { it.position == pos }
                ?: defaultType()
        }

        fun defaultType(): SecurityReportWeekType {
            return DEFAULT
        }
    }
}
