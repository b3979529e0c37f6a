/*
 * Date helpers for parsing and formatting strings, counting days and elapsed time, and building
 * dates relative to now. Most formatting goes through the per-thread formatters of DateFormats,
 * got by creating a DateFormats and calling a getter, so the default locale and time zone apply.
 * The days-ago helpers compute on an Asia/Tokyo calendar, while the today-string helpers use the
 * device zone. parseDateTime tries RFC 3339 first and falls back to an offset pattern.
 */
package jp.co.weltalin.android.ybrowser.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ParseException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TimeFormatException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ybrowser.R;

@SuppressWarnings( "deprecation" )
public class AppDateUtils {

    /**
     * Builds a fresh yyyy-MM-dd formatter per call; malformed text raises
     * java.text.ParseException, which is rethrown wrapped in RuntimeException rather than returned
     * as null.
     */
    public static Date parseDate(String date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return format.parse(date);
        } catch (android.net.ParseException e) {
            e.printStackTrace();
            return null;
        } catch (java.text.ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 端末の設定に応じて24時間表記または12時間表記で時刻を返す
     */
    public static String formatTime( Context context, long time) {
        String ret;
        // For 13:05 the 24-hour branch gives "13:05" and the 12-hour one "1:05", with no AM/PM
        // marker. The long reaches DateFormat.format as a Number and is read as epoch
        // milliseconds.
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            ret = new DateFormats().getHourMinute24Format().format(time);
        } else {
            ret  = new DateFormats().getHourMinute12Format().format(time);
        }
        return ret;
    }

    public static int daysBetween(long start, long end) {
        // Counts elapsed 24-hour blocks, not calendar dates: TimeUnit.convert truncates toward
        // zero, so 36 hours gives 1, minus 36 hours gives -1, and two instants a minute apart
        // across midnight give 0.
        long diff = end - start;
        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * 日本標準時で現在からdaysAgo日前の日時を返す
     * daysAgoが負の数の場合は絶対値として扱う
     */
    private static Calendar getTokyoCalendarDaysAgo( int daysAgo ) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // Fields are computed in Tokyo after setTimeZone, so the result keeps the current time of
        // day a number of Tokyo calendar days earlier, not midnight.
        cal.add(Calendar.DATE, Math.abs(daysAgo) * -1);
        return cal;
    }

    /**
     * yyyy-MM-dd形式で本日の日付文字列を返却
     * @return 本日の日付文字列
     */
    public static String getTodayDateString() {
        DateFormat formatter = new DateFormats().getDateFormat();
        return formatter.format(new Date( System.currentTimeMillis() ));
    }

    /**
     * yyyyMMdd形式で本日の日付文字列を返却
     * @return 本日の日付文字列
     */
    public static String getTodayCompactString() {
        DateFormat formatter = new DateFormats().getCompactDateFormat();
        return formatter.format( new Date( System.currentTimeMillis() ) );
    }

    /**
     * yyyy/MM/dd HH:mm形式で現在の日時を返却
     * @return 現在の日時文字列
     */
    public static String getTodayDateTimeString() {
        DateFormat formatter = new DateFormats().getDateTimeFormat();
        return formatter.format( new Date( System.currentTimeMillis() ) );
    }

    public static Date getDateDaysAgo( int daysAgo ) {
        return getTokyoCalendarDaysAgo( daysAgo ).getTime();
    }

    public static String formatElapsedTime(Context context, long elapsedTimeSeconds) {
        // Splits the seconds into whole hours, leftover minutes and leftover seconds; 3725 gives
        // 1, 2 and 5.
        long hour = TimeUnit.SECONDS.toHours(elapsedTimeSeconds);
        long minute = TimeUnit.SECONDS.toMinutes(elapsedTimeSeconds - TimeUnit.HOURS.toSeconds(hour));
        long second = TimeUnit.SECONDS.toSeconds(elapsedTimeSeconds - TimeUnit.HOURS.toSeconds(hour) - TimeUnit.MINUTES.toSeconds(minute));

        StringBuilder sb = new StringBuilder();
        Resources res = context.getResources();

        // Each unit is appended with its label only when positive, so 3600 yields just the hour
        // part, and 0 or a negative value yields an empty string.
        if (hour > 0) {
            sb.append(hour);
            sb.append(res.getString(R.string.label_hour));
        }
        if (minute > 0) {
            sb.append(minute);
            sb.append(res.getString(R.string.label_minute));
        }
        if (second > 0) {
            sb.append(second);
            sb.append(res.getString(R.string.label_seconds));
        }

        return sb.toString();
    }

    public static String getTodayShortString() {
        return android.text.format.DateFormat.format("yyyy/M/d", new Date()).toString();
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        int a = (cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR));
        int b = (cal1.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR));
        return (a == 0) && (b == 0);
    }

    public static boolean isSameYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR);
    }

    public static Date getToday() {
        return getTokyoCalendarDaysAgo( 0 ).getTime();
    }

    public static Date parseIsoDate(String dateStr) throws java.text.ParseException {
        DateFormat formatter = new DateFormats().getDateTimeSecondsFormat();
        return formatter.parse(dateStr);
    }

    public static Date parseDateTime(String strDateTime) {
        if (TextUtils.isEmpty(strDateTime)) {
            return null;
        }
        String target = strDateTime.trim();
        try {
            Time time = new Time();
            time.parse3339(target);
            // normalize(true) ignores the DST flag when turning the parsed fields into epoch
            // milliseconds.
            return new Date(time.normalize(true));
        } catch (TimeFormatException ex) {
            // RFC 3339として解析できない場合は別のフォーマットで再試行する
        }

        try {
            // Fallback when RFC 3339 parsing fails; if this also fails the stack trace is printed
            // and null is returned, as for null or empty input.
            return new DateFormats().getIsoOffsetFormat().parse(target);
        } catch (ParseException e1) {
            e1.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDate(Date date) {
        return new DateFormats().getSlashDateFormat().format(date);
    }
}
