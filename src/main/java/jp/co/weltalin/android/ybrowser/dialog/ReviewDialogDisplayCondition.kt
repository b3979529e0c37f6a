/*
 * Works out which review popup, if any, to show, once, when the object is constructed, from the
 * stored last display date, the preference flags, the first launch time and the current time. A
 * last display date of 0 means the popup has never been shown. The From value picks the rule set:
 * OLD allows a first popup and a later second one, while HOME allows only a first. createCondition
 * tests the rules in a fixed order, and the first match decides the result.
 */
package jp.co.weltalin.android.ybrowser.dialog

import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.preference.ReviewPopupPreference

class ReviewDialogDisplayCondition(reviewPreference: ReviewPopupPreference, firstTimeLaunchApp: Long, from: From, currentTime: Long) {

    enum class Condition {

        /** 何もしない */
        NOT,

        /** 1回目のポップアップ */
        FIRST,

        /** 2回目のポップアップ */
        LAST
    }

    /**
     * OLD needs ten days since first launch before the first popup and allows a second popup
     * thirty days after it; HOME needs neither wait and never gives LAST.
     */
    enum class From {

        OLD,

        HOME;

        private fun isFirstDisplayDue(displayDate: Long, reviewPreference: ReviewPopupPreference, firstTimeLaunchApp: Long, currentTime: Long): Boolean {
            return when (this) {
                // 初回起動から10日以上経っていて、ポップアップ表示を1回もしていない場合
                OLD -> {
                    displayDate == 0L && isTenDaysSinceFirstLaunch(firstTimeLaunchApp, currentTime) && reviewPreference.isBootStreak()
                }

                // ポップアップ表示を1回もしていない場合
                HOME -> {
                    displayDate == 0L && reviewPreference.isBootStreak()
                }
            }
        }

        /**
         * 初回起動から10日以上経っているか
         */
        private fun isTenDaysSinceFirstLaunch(firstTimeLaunchApp: Long, currentTime: Long): Boolean {
            // The bound is inclusive: with first launch at 0 ms, a current time of exactly
            // 864,000,000 ms (ten days) already counts.
            return currentTime >= firstTimeLaunchApp + TimeUnit.DAYS.toMillis(10)
        }

        /**
         * ポップアップを表示してから30日以上経っているか
         */
        private fun isThirtyDaysSinceDisplay(displayDate: Long, currentTime: Long): Boolean {
            return currentTime >= displayDate + TimeUnit.DAYS.toMillis(30)
        }

        private fun isLastDisplayDue(displayDate: Long, currentTime: Long): Boolean {
            return when (this) {
                // ポップアップ表示後、次の表示日時を過ぎている場合
                OLD -> {
                    displayDate != 0L && isThirtyDaysSinceDisplay(displayDate, currentTime)
                }

                // 1度表示したらもう表示しない
                HOME -> false
            }
        }

        private fun isNotDisplayable(displayDate: Long, reviewPreference: ReviewPopupPreference, firstTimeLaunchApp: Long, currentTime: Long): Boolean {
            return when (this) {
                OLD -> {
                    // ポップアップ表示後、次の表示日時を過ぎていない場合
                    val displayedOnce = displayDate != 0L && !isThirtyDaysSinceDisplay(displayDate, currentTime)
                    // ポップアップ表示ができる場合
                    val postAppStreak = reviewPreference.isBootStreak() && isTenDaysSinceFirstLaunch(firstTimeLaunchApp, currentTime)
                    // For OLD, shouldShowReview being true forces NOT regardless of dates.
                    // Otherwise NOT applies while a shown popup is under thirty days old, or when
                    // it was never shown and the streak or ten-day wait is not met.
                    reviewPreference.shouldShowReview() || displayedOnce || (displayDate == 0L && !postAppStreak)
                }
                HOME -> {
                    // This is the exact negation of the HOME branch of isFirstDisplayDue, so for
                    // HOME the result is always either NOT or FIRST.
                    !(displayDate == 0L && reviewPreference.isBootStreak())
                }
            }
        }

        /**
         * isNotDisplayable is checked first, so FIRST and LAST are reached only when it is false.
         * Example for OLD: shown at day 0, now day 31, shouldShowReview false. displayedOnce is
         * false and the date is non-zero, so it is not NOT; FIRST needs a zero date, so that
         * fails; thirty days have passed, so the result is LAST.
         */
        fun createCondition(reviewPreference: ReviewPopupPreference, firstTimeLaunchApp: Long, currentTime: Long): Condition {
            val lastDisplayDate = reviewPreference.getLastDisplayedDate()
            return when {
                isNotDisplayable(lastDisplayDate, reviewPreference, firstTimeLaunchApp, currentTime) -> {
                    Condition.NOT
                }
                isFirstDisplayDue(lastDisplayDate, reviewPreference, firstTimeLaunchApp, currentTime) -> {
                    Condition.FIRST
                }
                isLastDisplayDue(lastDisplayDate, currentTime) -> {
                    Condition.LAST
                }
                else -> {
                    Condition.NOT
                }
            }
        }
    }

    /**
     * Evaluated once, so later changes to the preference do not update an existing instance.
     */
    val condition = from.createCondition(reviewPreference, firstTimeLaunchApp, currentTime)
}
