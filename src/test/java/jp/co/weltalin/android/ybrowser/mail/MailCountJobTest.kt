/*
 * Runs MailCountCoroutineWorker end to end under Robolectric. A signed-in account with one
 * delivered message is served by MailStandIn through StandInServer. The worker is started directly
 * with TestListenableWorkerBuilder, and the count it stores is then read from the compact widget,
 * the main screen's header and the quick tool notification. The stored count lives in a static
 * preference store, so reset() clears it by reflection, stops the server and tears down any main
 * activity. The second test shows that after sign-out another run takes the badge off the quick
 * tool notification.
 */
package jp.co.weltalin.android.ybrowser.mail

import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.appwidget.provider.CompactWidgetProvider
import jp.co.weltalin.android.ybrowser.bookmark.texts
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.yconnect.sso.AccountTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.MailStandIn
import standin.StandInServer
import java.time.Duration

/** Mail count: signed in, the mail worker asks the mail service for the account's unread count. */
@RunWith(RobolectricTestRunner::class)
class MailCountJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Kept so reset() can pause, stop and destroy the activity the first test builds; it stays
     * null in tests that build none.
     */
    private var main: ActivityController<YBrowserBrowserMainActivity>? = null

    @After
    fun reset() {
        main?.pause()?.stop()?.destroy()
        StandInServer.stop()
        // the widget preferences' store is static: clear what the worker stored
        val store = Class.forName("jp.co.weltalin.android.ybrowser.preference.BasePreferenceStore")
        // getInternalStore and clearAll are private and found by name, so renaming either makes
        // this throw at run time, not fail to compile.
        val internal = store.getDeclaredMethod("getInternalStore", Context::class.java).apply { isAccessible = true }.invoke(null, app)
        store.getDeclaredMethod("clearAll").apply { isAccessible = true }.invoke(internal)
    }

    @Test
    fun theWorkerBringsTheUnreadCountToTheWidgetAndTheHeader() {
        MailStandIn.register()
        StandInServer.start()
        // The nano-time suffix gives each run a fresh account, so messages delivered to earlier
        // accounts cannot change the count.
        val account = "reader${System.nanoTime()}"
        AccountTestSupport.logIn(account)
        MailStandIn.deliver(account, "Lunch on Friday?")
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val screen = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java,
            Intent(Intent.ACTION_MAIN).setClass(app, YBrowserBrowserMainActivity::class.java)).setup().also { main = it }.get()

        // as WorkManager runs it (the main screen enqueues it; Robolectric runs no work)
        val result = TestListenableWorkerBuilder.from(app, MailCountCoroutineWorker::class.java).build().startWork().get()
        // The worker must report success even while the main screen is open and has already
        // enqueued its own copy.
        assertEquals(ListenableWorker.Result.success(), result)
        // Lets a second of looper time pass, so posted main-thread work updates the header before
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // the widget's mail module and the header read it: the welcome message and the one delivered are unread
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // A single new compact widget instance is rendered from what the worker stored, and
        // texts() gathers its strings.
        val widget = widgets.createWidgets(CompactWidgetProvider::class.java, R.layout.appwidget_layout_compact, 1)[0]
        assertTrue(texts(widgets.getViewFor(widget)).contains("メール(2)"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.image_header_login_notify).visibility)
    }

    @Test
    fun afterSigningOutTheWorkerTakesTheCountOffTheQuickTool() {
        MailStandIn.register()
        StandInServer.start()
        val account = "leaver${System.nanoTime()}"
        AccountTestSupport.logIn(account)
        MailStandIn.deliver(account, "Tea at three")
        // Turns the quick tool notification on so the worker has a badge to update; it is switched
        // back off at the end because AppPreferences persist.
        AppPreferences(app).setSearchNotificationEnabled(true)
        TestListenableWorkerBuilder.from(app, MailCountCoroutineWorker::class.java).build().startWork().get()
        // Two unread messages here as well: the welcome message and the one delivered.
        assertEquals("2", quickToolMailBadge("2"))

        AccountTestSupport.logOut()
        val result = TestListenableWorkerBuilder.from(app, MailCountCoroutineWorker::class.java).build().startWork().get()
        assertEquals(ListenableWorker.Result.success(), result)

        // Passing null waits for the bar to be present with no visible badge.
        assertNull(quickToolMailBadge(null))
        AppPreferences(app).setSearchNotificationEnabled(false)
    }

    /** The quick tool bar's mail badge (null while hidden), once it shows [expected] or after two seconds. */
    private fun quickToolMailBadge(expected: String?): String? {
        // Each of up to 40 passes idles the main looper, reads notification 101 and sleeps 50 ms,
        // so the wait lasts about two seconds.
        var shown: String? = null
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            val n = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(101)
            // Inflates the expanded layout when there is one, else the collapsed one, into a
            // throwaway parent to reach the mail_count view.
            val badge = n?.let { (it.bigContentView ?: it.contentView).apply(app, FrameLayout(app)).findViewById<TextView>(R.id.mail_count) }
            shown = badge?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
            // Returns only once the notification exists and the badge matches; with expected null,
            // a present notification whose badge is hidden counts as a match.
            if (n != null && shown == expected) return shown
            Thread.sleep(50)
        }
        // When the tries run out, the last value seen is returned, so a failing assertion shows
        // what was on screen.
        return shown
    }
}
