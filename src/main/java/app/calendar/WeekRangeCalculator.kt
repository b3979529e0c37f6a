/*
 * Works out Monday-to-Sunday weeks around a given instant and renders them as labels or as seven
 * yyyyMMdd strings, handing all text output to JapaneseDateFormatter. getWeekTimeRange reads the
 * weekday in Asia/Tokyo and steps back whole days to the Monday, keeping the time of day. The
 * WeeksAgo variants first move the instant back seven days per week. The class also parses
 * yyyyMMdd strings into a Calendar.
 */
package app.calendar

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * 年月日を取り扱います。
 */
public class WeekRangeCalculator {

    /** 時間帯です。 */
    private val timeZone = TimeZone.getDefault()

    /**
     * 文字列形式の、週の、開始日と、終了日を集約し表現します。
     */
    data class WeekStartEndLabel(
        val start : String,
        val end : String
    )

    /**
     * 週の、開始日時と、終了日時を集約し表現します。
     */
    data class WeekStartEndTime(
        val startMillis : Long,
        val endMillis : Long
    )

    /**
     * 週間の範囲を算出します。
     */
    private fun getWeekTimeRange(targetMillis: Long): WeekStartEndTime {

        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN)

        calendar.timeInMillis = targetMillis
        
        // Calendar numbers Sunday as 1 through Saturday as 7, and the next lines turn that into
        // days since Monday, so Wednesday (4) becomes 2 and Sunday (1) becomes 6.
        var dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        // 月曜日始まりにするため調整を行う。
        if (dayOfWeek == 1) {
            dayOfWeek = 6
        } else {
            dayOfWeek--
            dayOfWeek--
        }

        // 対象日から月曜日にあたる状態にする
        val startMillis = targetMillis -TimeUnit.DAYS.toMillis(dayOfWeek .toLong())

        // 週末の日曜日を求める
        val endMillis = startMillis + TimeUnit.DAYS.toMillis(6L)

        // Both bounds carry the target's time of day, and the end is the start plus exactly six
        // days of milliseconds.
        return WeekStartEndTime(startMillis, endMillis)
    }

    /**
     * 週間の、各日付を yyyyMMdd の形式の配列にして返します。
    */
    private fun getWeekDateStrings(targetMillis: Long): List<String> {

        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN)
        calendar.timeInMillis = targetMillis 
        
        var dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        // 月曜日始まりにするため調整を行う。
        if (dayOfWeek == 1) {

            dayOfWeek = 6
        } else {

            dayOfWeek--
            dayOfWeek--
        }
        calendar.timeInMillis = targetMillis - TimeUnit.DAYS.toMillis(dayOfWeek.toLong())
        val result = arrayListOf(
            JapaneseDateFormatter().formatCompactDate(calendar.time),
        )

        // Six more days after the Monday give seven strings, Monday to Sunday.
        for (i in 0..5){

            calendar.add(Calendar.DAY_OF_WEEK, 1)
            result.add(JapaneseDateFormatter().formatCompactDate(calendar.time))
        }
        return result
    }

    /**
     * 指定週間の範囲を算出します。
     */
    fun getWeekStartEndLabel(targetMillis: Long): WeekStartEndLabel {

        val timeRange = this.getWeekTimeRange(targetMillis)

        return WeekStartEndLabel(
            JapaneseDateFormatter().formatSlashDate(timeRange.startMillis),
            JapaneseDateFormatter().formatSlashDate(timeRange.endMillis)
        )
    }

    /**
     * X週間前の範囲を算出します。
     */
    fun getWeekStartEndLabelWeeksAgo(millis: Long, weeksAgo: Int): WeekStartEndLabel {

        // A weeksAgo of 0 gives the current week, and a negative count moves forward.
        val targetMillis = millis - TimeUnit.DAYS.toMillis(7L * weeksAgo)

        val timeRange = this.getWeekTimeRange(targetMillis)

        // Years are read in the default zone; when both ends share a year, the end label drops the
        // year, giving yyyy年M月d日(E) for the start and M月d日(E) for the end.
        val monday = Calendar.getInstance()
        monday.timeInMillis = timeRange.startMillis
        val mondayYear = monday.get(Calendar.YEAR)

        val sunday = Calendar.getInstance()
        sunday.timeInMillis = timeRange.endMillis
        val sunYear = sunday.get(Calendar.YEAR)
        
        val formatter = JapaneseDateFormatter()

        return WeekStartEndLabel(
            formatter.formatDateWithWeekday(timeRange.startMillis),
            if (mondayYear == sunYear) formatter.formatMonthDayWithWeekday(timeRange.endMillis) else formatter.formatDateWithWeekday(timeRange.endMillis)
        )
    }

    /**
     * X週間前の、各日付を yyyyMMdd の形式の配列にして返します。
     */
    fun getWeekDateStringsWeeksAgo(millis: Long, weeksAgo: Int): List<String> {

        val targetMillis = millis - TimeUnit.DAYS.toMillis(7L * weeksAgo)

        return this.getWeekDateStrings(targetMillis)
    }

    fun parseYyyymmdd(yyyymmdd: String?): Calendar? {

        if (yyyymmdd == null) return null

        // Expects eight digits: dividing by 10000 keeps the first four, takeLast(4)/100 keeps the
        // two month digits, and takeLast(2) keeps the day; a non-numeric string makes toInt throw
        // NumberFormatException.
        val year = yyyymmdd.toInt() / 10000
        val month = yyyymmdd.takeLast(4).toInt() / 100
        val day = yyyymmdd.takeLast(2).toInt()

        // Only year, month and day are set, so the time-of-day fields keep the current moment's
        // values, and the month is shifted to Calendar's zero-based numbering.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN)
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, day)

        return calendar
    }

    fun toGregorianCalendar(milliseconds: Long) : GregorianCalendar {

        val calendar = GregorianCalendar(timeZone)

        calendar.setTimeInMillis(milliseconds)

        return calendar
    }
}
