/*
 * Decides when the default-browser suggestion may be shown, using two stored times: a base time
 * and the last shown time. The base is the last update time, or the first launch time when none is
 * stored. Day boundaries come from the base through Calendar in the default time zone. They give a
 * show window from base+1 day 0:00 to base+5 days 23:59:59, checkpoints at base+7 and base+21
 * days, and a monthly repeat after base+21 days. shouldSkip joins the suppression checks with the
 * own-browser-default check, and shouldSuggest joins the first-run, early-morning and quiet-period
 * checks. Each check reads the preferences and the clock afresh.
 */
package jp.co.weltalin.android.ybrowser.notification.default_browser

import android.content.Context
import defaultbrowser.DefaultBrowserChecker
import java.util.Calendar
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

/**
 * デフォルトブラウザの推奨通知を表示するタイミングに関する判定をまとめたクラス。
 */
class DefaultBrowserSuggestSchedule(private val context: Context) {

    companion object {
        private const val EVENING_HOUR = 17
        /**
         * isEarlyMorning covers hours 0 through 5, one less than this value.
         */
        private const val MORNING_END_HOUR = 6
        /**
         * Together with minute and second 59, this marks the last second of a day.
         */
        private const val LATE_NIGHT_HOUR = 23
        private const val NEAR_WEEK_DAYS = 7
        private const val FAR_WEEK_DAYS = 21
        private const val NIGHT_DAYS = 21
    }

    // region 共通ヘルパー

    // 基準時刻: 最終更新時刻、未設定なら初回起動時刻
    fun getBaseMillis(): Long = AppPreferences(context).run {
        // A stored 0 means unset, so the base falls back to the first launch time.
        getLastUpdatedTimeDefaultSuggestion().takeIf { it != 0L }
            ?: AppInfoPreferences(context).getFirstLaunchTime()
    }

    // endregion

    // region 抑止条件

    // 初回インストール時のバージョンが 3520101 以上で、まだ一度も表示していない場合
    fun isFirstRun(): Boolean =
        AppInfoPreferences(context).getFirstInstalledVersionCode() >= 3520101 &&
                AppPreferences(context).run { getLastNotifiedDefaultBrowserSuggestionTime() } == 0L

    // 通常表示期間(基準日翌日0:00〜5日後23:59:59)外か
    fun isOutsideWindow(): Boolean = now().run {
        // Example: a base on day D at 15:00 gives a window from D+1 0:00 to D+5 23:59:59, so any
        // time on day D itself is outside it.
        before(tomorrowStart()) || after(windowEnd())
    }

    // 0時～早朝5:59 の間か
    fun isEarlyMorning(): Boolean =
        now()[Calendar.HOUR_OF_DAY].let { it in 0..(MORNING_END_HOUR - 1) }

    // 本日 17:00 以降にすでに表示済みか
    fun isEveningPassed(): Boolean =
        getLastShownMillis() >= atHour(EVENING_HOUR).timeInMillis

    // 現在 17:00 前か
    fun isBeforeEvening(): Boolean =
        now()[Calendar.HOUR_OF_DAY] < EVENING_HOUR

    // endregion

    // region 表示条件

    // デフォルト設定済みなら true。初回でなければ、早朝か一定期間表示していない場合に true
    fun shouldSuggest(): Boolean =
        DefaultBrowserChecker.isOwnBrowserDefault(context) ||
                (!isFirstRun() &&
                        (isEarlyMorning() || isInQuietPeriod())
                        )

    // 表示しない条件のいずれかに該当するか
    fun shouldSkip(): Boolean =
        DefaultBrowserChecker.isOwnBrowserDefault(context) ||
                isOutsideWindow() ||
                isEarlyMorning() ||
                isEveningPassed() ||
                isBeforeEvening()

    /**
     * True only when neither the 7-day nor the 21-day checkpoint is due and the monthly repeat is
     * not due either.
     */
    private fun isInQuietPeriod(): Boolean =
        !isWithinWeek(NEAR_WEEK_DAYS) && !isWithinWeek(FAR_WEEK_DAYS) && !isAfterWindow()

    // 基準日から21日後以降で、最終表示から1か月以上経過しているか
    fun isAfterWindow(): Boolean {
        now().run {
            if (before(nightEnd())) return false
            // With no show recorded, the last shown time is 0, so the next-month start falls in
            // 1970 and this returns true as soon as the 21-day end has passed.
            return !before(nextMonthStart(getLastShownMillis()))
        }
    }

    // 基準日から指定日数が経過し、その時点以降まだ表示されていない場合
    fun isWithinWeek(amountOfDay: Int): Boolean {
        val weekStart = weekStart(amountOfDay)
        if (now().before(weekStart)) return false
        // Due when the checkpoint is not earlier than the last show. With a checkpoint at D+7
        // 0:00, a last show at D+3 gives true, and a show at D+7 10:00 gives false.
        return !weekStart.before(fromMillis(getLastShownMillis()))
    }

    // 基準日から指定日数後の 0:00
    fun weekStart(amountOfWeek: Int): Calendar = startOfDay(getBaseMillis(), amountOfWeek)

    // 基準日翌日の0:00
    fun tomorrowStart(): Calendar = startOfDay(getBaseMillis(), 1)

    // 基準日から5日後の 23:59:59
    fun windowEnd(): Calendar = endOfDay(getBaseMillis(), 5)

    // 基準日から21日後の 23:59:59
    fun nightEnd(): Calendar = endOfDay(getBaseMillis(), NIGHT_DAYS)

    // 前回推奨通知表示時刻
    fun getLastShownMillis(): Long =
        AppPreferences(context).getLastNotifiedDefaultBrowserSuggestionTime()

    /**
     * Each call returns a new instance, so callers can change it without affecting other checks.
     */
    fun now(): Calendar = Calendar.getInstance()

    // 指定時刻の1か月後の日の0:00
    fun nextMonthStart(millis: Long): Calendar =
        fromMillis(millis).apply {
            // Calendar clamps the day when the next month is shorter, e.g. Jan 31 becomes Feb 28
            // or 29.
            add(Calendar.MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }

    // endregion

    // region ドメインヘルパー

    private fun fromMillis(millis: Long): Calendar =
        Calendar.getInstance().apply {
            timeInMillis = millis
        }

    // 本日の指定時刻(分・秒は0)
    private fun atHour(hour: Int): Calendar =
        Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }

    // baseMillis から指定日数後の 0:00
    private fun startOfDay(baseMillis: Long, addDays: Int): Calendar =
        Calendar.getInstance().apply {
            timeInMillis = baseMillis
            // Adding DAY_OF_YEAR rolls over month and year ends, e.g. Dec 30 plus 5 days gives Jan
            // 4.
            add(Calendar.DAY_OF_YEAR, addDays)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }

    // base から指定日数後の 23:59:59
    private fun endOfDay(base: Long, amount: Int): Calendar =
        Calendar.getInstance().apply {
            timeInMillis = base
            add(Calendar.DAY_OF_YEAR, amount)
            set(Calendar.HOUR_OF_DAY, LATE_NIGHT_HOUR)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }

    // endregion
}
