/*
 * Exercises ReviewDialogDisplayCondition against the review and app-info preferences. Each test
 * builds a boot streak and, where needed, a review-check request in ReviewPopupPreference, then
 * asks for the condition with an entry point and a count of days since first launch. One test
 * instead starts BaumActivity as a launch and checks that the home screen shows
 * ReviewDialogFragment and stamps the display date. The preferences persist between tests, so the
 * first- and last-launch times are read up front and put back after each one.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.dialog.ReviewDialogDisplayCondition.Condition
import jp.co.weltalin.android.ybrowser.dialog.ReviewDialogDisplayCondition.From
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.ReviewPopupPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** The review request: asked after ten days of use and three days running, once more thirty days later, never after a review. */
@RunWith(RobolectricTestRunner::class)
class ReviewDialogDisplayTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preference = ReviewPopupPreference(context)
    private val appInfo = AppInfoPreferences(context)
    /**
     * Read before any test changes it, so restore() can put it back.
     */
    private val firstLaunch = appInfo.firstLaunchTime
    private val day = TimeUnit.DAYS.toMillis(1)
    /**
     * One fixed instant per test instance; condition() counts usage days back from it, so 11 gives
     * a first launch at now - 11 * day.
     */
    private val now = System.currentTimeMillis()

    @After
    fun restore() {
        appInfo.setFirstLaunchTime(firstLaunch)
        appInfo.lastLaunchTime = now
    }

    /** The app started today, yesterday and the day before, as the main screen records each start. */
    private fun startedThreeDaysRunning() {
        preference.recordBootToday()
        // Each pass sets the previous start to yesterday before recording today, so one record
        // plus two passes gives a streak of three days.
        repeat(2) {
            appInfo.lastLaunchTime = System.currentTimeMillis() - day
            preference.recordBootToday()
        }
    }

    /**
     * With From.HOME the ten-day minimum does not apply: 9 days from HOME gives FIRST, while 9
     * days from OLD gives NOT.
     */
    private fun condition(from: From, usedDays: Int) = ReviewDialogDisplayCondition(preference, now - usedDays * day, from, now).condition

    @Test
    fun theHomeScreensDialogChainAsksForAReviewOnceNothingElseIsDue() {
        // Allowing data collection and marking the update info version as seen clears the earlier
        // steps of the chain, so the review dialog is the one that is due.
        AppPreferences(context).setAllowCollectData(true)
        appInfo.setUpdateInfoVersion()
        appInfo.setFirstLaunchTime(now - 11 * day)
        startedThreeDaysRunning()
        preference.requestReviewCheck()

        val intent = BaumActivity.createIntent(context, BaumActivity.From.LAUNCH)
        val activity = Robolectric.buildActivity(BaumActivity::class.java, intent).setup().get()

        assertTrue(activity.supportFragmentManager.fragments.any { it is ReviewDialogFragment })
        assertTrue(preference.getLastDisplayedDate() > 0)
    }

    @Test
    fun firstAskedAfterTenDaysAndThreeDaysRunningOnceACheckIsRequested() {
        startedThreeDaysRunning()
        // Without requestReviewCheck the answer is NOT, even with eleven days and a streak.
        assertEquals(Condition.NOT, condition(From.OLD, 11))
        preference.requestReviewCheck()
        assertEquals(Condition.NOT, condition(From.OLD, 9))
        assertEquals(Condition.FIRST, condition(From.OLD, 11))
        assertEquals(Condition.FIRST, condition(From.HOME, 9))
    }

    @Test
    fun askedOnceMoreAfterThirtyDaysFromTheOldEntryOnlyAndNeverAfterAReview() {
        startedThreeDaysRunning()
        preference.requestReviewCheck()
        // 29 days since the last display is inside the thirty-day gap; the 31 days set below are
        // past it.
        preference.setLastDisplayedDate(now - 29 * day)
        assertEquals(Condition.NOT, condition(From.OLD, 60))
        preference.setLastDisplayedDate(now - 31 * day)
        assertEquals(Condition.LAST, condition(From.OLD, 60))
        assertEquals(Condition.NOT, condition(From.HOME, 60))
        preference.markReviewDone()
        assertEquals(Condition.NOT, condition(From.OLD, 60))
    }

    @Test
    fun aDayWithoutAStartBreaksTheStreak() {
        startedThreeDaysRunning()
        preference.requestReviewCheck()
        // Last launch two days back: recording today skips a day, so the streak no longer counts
        // for either entry point.
        appInfo.lastLaunchTime = System.currentTimeMillis() - 2 * day
        preference.recordBootToday()
        assertEquals(Condition.NOT, condition(From.OLD, 11))
        assertEquals(Condition.NOT, condition(From.HOME, 11))
    }
}
