/*
 * Holds one group of download entries with a timestamp and builds its heading: a today label for
 * group type 0, the date seven days before now with a fixed suffix for type 7, and the group's own
 * date for any other type. groupTypeOf produces such a type from two instants.
 */
package app.download.list

import android.content.Context
import app.calendar.JapaneseDateFormatter
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.download.DownloadInfo
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

data class DownloadGroupData(val date: Long, val dailyData: MutableList<DownloadInfo>) {
    var groupType: Int? = null

    private fun isLastWeek(): Boolean = groupType == 7

    private fun isToday(): Boolean = groupType == 0

    fun getLabel(context: Context): String = when {
        isToday() -> getTodayLabel(context)
        isLastWeek() -> JapaneseDateFormatter()
            .formatDateFromMillis(currentTime() - TimeUnit.DAYS.toMillis(7)) + "以前"
        else -> JapaneseDateFormatter().formatDateFromMillis(date)
    }

    fun getTodayLabel(context: Context): String =
        context.getString(R.string.download_group_today)

    fun currentTime(): Long = System.currentTimeMillis()

    companion object {
        // Clamps the day difference into -1..7, so a difference of 12 gives 7, -3 gives -1 and 3
        // stays 3.
        fun groupTypeOf(millisecondsFrom: Long, millisecondsTo: Long) =
            min(
                max(AppDateUtils.daysBetween(millisecondsFrom, millisecondsTo), -1),
                7
            )
    }
}
