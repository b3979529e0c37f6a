/*
 * Decides review-popup eligibility from flags in the internal store and tracks launches on
 * consecutive days. recordBootToday compares the last launch time from AppInfoPreferences with
 * today, shifts or resets the today, 1-day-ago and 2-days-ago flags, then stores the new launch
 * time. isBootStreak reads the two older flags, and the remaining methods save or read the review,
 * suppression, request and last-shown values.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import java.util.Calendar

class ReviewPopupPreference(context: Context) {

    private val internalPreferences: InternalPreferenceStore =
        InternalPreferenceStore(context)

    private val bootTime: AppInfoPreferences = AppInfoPreferences(context)

    private val isDisplayBlocked: Boolean
        get() = internalPreferences.getBoolean(Key.Internal.REVIEW_POPUP_SHOULD_NOT_DISPLAY_BOOLEAN, false)

    /**
     * Both calendars are cut to midnight, so any two times on the same local date compare equal.
     */
    private val isBootSameDay: Boolean
        get() {
            val lastLaunch = Calendar.getInstance()
            val now = Calendar.getInstance()
            lastLaunch.timeInMillis = bootTime.lastLaunchTime

            // 時分秒をクリアする
            clearTime(lastLaunch)
            clearTime(now)

            return lastLaunch == now
        }

    private val isBootYesterday: Boolean
        get() {
            val lastLaunch = Calendar.getInstance()
            val now = Calendar.getInstance()
            lastLaunch.timeInMillis = bootTime.lastLaunchTime

            // 時分秒をクリアする
            clearTime(lastLaunch)
            clearTime(now)

            // lastLaunch + 1日 == 今日か確認する
            lastLaunch.add(Calendar.DATE, 1)

            return lastLaunch == now
        }

    private val isReviewDone: Boolean
        get() = internalPreferences.getBoolean(Key.Internal.REVIEW_DONE_BOOLEAN, false)

    private val shouldCheckReview: Boolean
        get() = internalPreferences.getBoolean(Key.Internal.SHOULD_CHECK_REVIEW_BOOLEAN, false)

    /**
     * Changes the passed Calendar in place; both date getters rely on this.
     */
    private fun clearTime(lastLaunch: Calendar) {
        lastLaunch[Calendar.HOUR_OF_DAY] = 0
        lastLaunch[Calendar.MINUTE] = 0
        lastLaunch[Calendar.SECOND] = 0
        lastLaunch[Calendar.MILLISECOND] = 0
    }

    /**
     * アプリを連続で起動しているかどうか
     */
    fun isBootStreak(): Boolean {
        val isBoot1DaysAgo = internalPreferences.getBoolean(Key.Internal.REVIEW_POPUP_IS_BOOT_1DAY_AGO_BOOLEAN, false)
        val isBoot2DaysAgo = internalPreferences.getBoolean(Key.Internal.REVIEW_POPUP_IS_BOOT_2DAYS_AGO_BOOLEAN, false)

        return isBoot1DaysAgo && isBoot2DaysAgo
    }

    /**
     * 最後にレビューを促したポップアップを表示した日時を取得する
     */
    fun getLastDisplayedDate(): Long {
        return internalPreferences.getLong(Key.Internal.REVIEW_POPUP_LAST_DISPLAYED_DATE_LONG, 0L)
    }

    /**
     * アプリを起動に記録を残す
     */
    fun recordBootToday() {
        // リセット前に以前の値から更新する
        if (isBootYesterday) {
            // Example with launches on Mon, Tue and Wed: on Tue the 1-day flag takes today's true,
            // and on Wed that true moves to the 2-day flag while today's true moves to the 1-day
            // flag, so isBootStreak becomes true.
            val isBoot1DayAgo = internalPreferences.getBoolean(Key.Internal.REVIEW_POPUP_IS_BOOT_1DAY_AGO_BOOLEAN, false)
            internalPreferences.putBoolean(Key.Internal.REVIEW_POPUP_IS_BOOT_2DAYS_AGO_BOOLEAN, isBoot1DayAgo)

            val isBootToday = internalPreferences.getBoolean(Key.Internal.REVIEW_POPUP_IS_BOOT_TODAY_BOOLEAN, false)
            internalPreferences.putBoolean(Key.Internal.REVIEW_POPUP_IS_BOOT_1DAY_AGO_BOOLEAN, isBootToday)
        } else if (!isBootSameDay) {
            // リセット
            internalPreferences.putBoolean(Key.Internal.REVIEW_POPUP_IS_BOOT_2DAYS_AGO_BOOLEAN, false)
            // Reached only when the last launch was neither today nor yesterday; a repeat launch
            // on the same day leaves both older flags unchanged.
            internalPreferences.putBoolean(Key.Internal.REVIEW_POPUP_IS_BOOT_1DAY_AGO_BOOLEAN, false)
        }

        // 今を記録
        internalPreferences.putBoolean(Key.Internal.REVIEW_POPUP_IS_BOOT_TODAY_BOOLEAN, true)

        // Must stay last: the date checks above read the previous launch time, and updating it
        // first would make every call look like a same-day launch.
        bootTime.lastLaunchTime = System.currentTimeMillis()
    }

    /**
     * 評価済みとしてLocalに保存する
     */
    fun markReviewDone() {
        internalPreferences.putBoolean(Key.Internal.REVIEW_DONE_BOOLEAN, true)
    }

    /**
     * レビュー促進の表示判定をリクエストするフラグを保存する
     */
    fun requestReviewCheck() {
        internalPreferences.putBoolean(Key.Internal.SHOULD_CHECK_REVIEW_BOOLEAN, true)
    }

    /**
     * ポップアップが最後に表示された日を保存。
     */
    fun setLastDisplayedDate(date: Long) {
        internalPreferences.putLong(Key.Internal.REVIEW_POPUP_LAST_DISPLAYED_DATE_LONG, date)
    }

    /**
     * 以降表示がされないように設定する
     */
    fun setPopupSuppressed(isSuppressed: Boolean) {
        internalPreferences.putBoolean(Key.Internal.REVIEW_POPUP_SHOULD_NOT_DISPLAY_BOOLEAN, isSuppressed)
    }

    /**
     * 表示が抑止されている、評価済み、または表示判定のリクエストがない場合に true を返す。
     */
    fun shouldShowReview(): Boolean {
        return isDisplayBlocked || isReviewDone || !shouldCheckReview
    }

}
