/*
 * Turns epoch milliseconds, Date or Calendar values into Japanese-style date strings through a
 * fixed set of SimpleDateFormat patterns held per instance. Methods taking milliseconds first
 * convert them with WeekRangeCalculator.toGregorianCalendar, so they follow the JVM default time
 * zone, while the Date and Calendar overloads format the given value directly.
 */
package app.calendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日本語の日付のフォーマッターです。
 */
public class JapaneseDateFormatter {

    private val jpDateFormat = SimpleDateFormat("yyyy年M月d日", Locale.JAPANESE)

    /**
     * With the Japanese locale, (E) renders the weekday as a single kanji, such as 月 for Monday.
     */
    private val jpyyyyMdEFormat = SimpleDateFormat("yyyy年M月d日(E)", Locale.JAPANESE)

    private val jpDateAndTimeFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.JAPANESE)

    private val jpMonthAndDayFormat = SimpleDateFormat("M月d日", Locale.JAPANESE)

    private val jpDateAndWeekdaysFormat = SimpleDateFormat("M月d日(E)", Locale.JAPANESE)

    private val jpMonthAndDaySlashFormat = SimpleDateFormat("M/d", Locale.JAPANESE)

    /**
     * Uses full-width parentheses, unlike the half-width ones in the other weekday patterns.
     */
    private val jpMonthAndFullDayFormat = SimpleDateFormat("M/d（E）", Locale.JAPANESE)

    /**
     * Each formatter builds its own calculator, and only its toGregorianCalendar is used here.
     */
    private val weekCalculator = WeekRangeCalculator()

    /**
     * yyyyMMdd形式の日付です。
     */
    private val yyyyMMddFormat : SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.JAPANESE)

    /**
     * WeekRangeCalculator uses this for week labels that must show the year.
     */
    fun formatDateWithWeekday(milliseconds: Long): String {

        return jpyyyyMdEFormat.format(weekCalculator.toGregorianCalendar(milliseconds).time)
    }

    fun formatDateTime(milliseconds: Long): String {

        return jpDateAndTimeFormat.format(weekCalculator.toGregorianCalendar(milliseconds).time)
    }

    fun formatMonthDayWithWeekday(milliseconds: Long): String {

        return jpDateAndWeekdaysFormat.format(weekCalculator.toGregorianCalendar(milliseconds).time)
    }

    fun formatDate(date : Date): String {

        return jpDateFormat.format(date)
    }

    fun formatMonthDay(milliseconds: Long): String {

        return jpMonthAndDayFormat.format(weekCalculator.toGregorianCalendar(milliseconds).time)
    }

    /**
     * M/d（E）の形式の日付です。
     */
    public fun formatSlashDateWithWeekday(cal: Calendar) : String {

        return jpMonthAndFullDayFormat.format(cal.time)
    }

    /**
     * M/dの形式の日付です。
     */
    fun formatSlashDate(milliseconds: Long): String {

        return jpMonthAndDaySlashFormat.format(weekCalculator.toGregorianCalendar(milliseconds).time)
    }

    /**
     * yyyyMMddの形式の日付です。
     */
    public fun formatCompactDate(milliseconds: Long): String {

        return yyyyMMddFormat.format(weekCalculator.toGregorianCalendar(milliseconds).time)
    }

    /**
     * yyyyMMddの形式の日付です。
     */
    public fun formatCompactDate(date : Date): String {

        return yyyyMMddFormat.format(date)
    }

    /**
     * Uses the same pattern as formatDate, but starts from milliseconds, so the date is taken in
     * the default time zone.
     */
    public fun formatDateFromMillis(millis: Long): String {

        return jpDateFormat.format(weekCalculator.toGregorianCalendar(millis).time)
    }
}
