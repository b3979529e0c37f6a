/*
 * Tests the quick-tool notification settings. Clicking the search row in QuickToolSettingActivity
 * should post the quick-search notification (id 101) on a channel named after its setting, and
 * clicking again should remove it. LatestBuzzWordNotification.isSuppressed should return true when
 * the preference is off or when the last post was less than eight hours ago.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.QuickToolSettingActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.notification.buzzword.LatestBuzzWordNotification
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class QuickToolNotificationTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val manager = shadowOf(context.getSystemService(NotificationManager::class.java))

    /**
     * Polls up to 100 × 50 ms for notification 101; the labelled return leaves run as soon as it
     * appears, and null means it never did.
     */
    private fun searchNotification() = run {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            manager.getNotification(101)?.let { return@run it }
            Thread.sleep(50)
        }
        null
    }

    @Test
    fun theSearchSwitchPostsAndRemovesTheQuickSearchNotification() {
        val activity = Robolectric.buildActivity(QuickToolSettingActivity::class.java).setup().get()
        val row = activity.findViewById<android.view.View>(R.id.layout_quick_tool_search)

        row.performClick()
        assertTrue(AppPreferences(context).isSearchNotificationEnabled)
        val posted = searchNotification()
        assertNotNull(posted)
        // The posted notification's channel is looked up in the real NotificationManager, and its
        // name must be the search setting's title.
        assertEquals(context.getString(R.string.notification_setting_title_search),
            context.getSystemService(NotificationManager::class.java).getNotificationChannel(posted!!.channelId).name)

        // Removal is checked without waiting, so turning the switch off must cancel the
        // notification before performClick returns.
        row.performClick()
        assertFalse(AppPreferences(context).isSearchNotificationEnabled)
        assertNull(manager.getNotification(101))
    }

    @Test
    fun buzzWordNotificationIsSuppressedWhenOffOrShownInTheLastEightHours() {
        val prefs = AppPreferences(context)
        // Nine hours back is outside the eight-hour window and seven hours back is inside it, so
        // the first check is false and the last is true.
        prefs.setLatestBuzzwordLastTimeNotify(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(9))
        assertFalse(LatestBuzzWordNotification.isSuppressed(context))
        prefs.setLatestBuzzwordNotificationEnabled(false)
        assertTrue(LatestBuzzWordNotification.isSuppressed(context))
        prefs.setLatestBuzzwordNotificationEnabled(true)
        prefs.setLatestBuzzwordLastTimeNotify(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(7))
        assertTrue(LatestBuzzWordNotification.isSuppressed(context))
    }
}
