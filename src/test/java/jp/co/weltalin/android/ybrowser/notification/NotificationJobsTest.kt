/*
 * Triggers the app's notification jobs the way the system would and checks what each one posts and
 * where a tap on it leads. The triggers are alarms taken from the shadow AlarmManager and sent,
 * broadcasts, workers run through TestListenableWorkerBuilder, sticky battery broadcasts and a
 * push intent given to the messaging service. Results are read by notification id, channel and the
 * visible texts of the inflated custom layout. Server data comes from handlers registered with
 * StandInServer. Preferences and the internal store outlive each test, so reset() stops the server
 * and restores every flag and counter the tests touch, partly through the reflective setInternal.
 */
package jp.co.weltalin.android.ybrowser.notification

import android.app.AlarmManager
import android.app.ActivityManager
import android.os.Process
import androidx.core.os.bundleOf
import jp.co.weltalin.android.ybrowser.device_checker.BatteryInfoDialogFragment
import jp.co.weltalin.android.ybrowser.device_checker.StagingInvisibleActivity
import jp.co.weltalin.android.ybrowser.QuickToolSettingActivity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.firebase.MyFirebaseMessagingService
import jp.co.weltalin.android.ybrowser.worker.DailyAllLogWorker
import org.robolectric.Robolectric
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.BatteryManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.gson.Gson
import jp.co.weltalin.android.ybrowser.YBrowserBootReceiver
import jp.co.weltalin.android.ybrowser.fortune.FortuneAlarmReceiver
import jp.co.weltalin.android.ybrowser.fortune.FortuneScheduler
import jp.co.weltalin.android.ybrowser.notification.darkmode.DarkModeSuggestAlarmReceiver
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermit
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitDialog
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.worker.AdHocNotificationJsonWorker
import jp.co.weltalin.android.ybrowser.worker.BatteryCheckWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.BuzzWordsStandIn
import standin.NotificationPermitStandIn
import standin.StandInServer
import java.util.concurrent.TimeUnit
import standin.WidgetFeedsStandIn

@RunWith(RobolectricTestRunner::class)
class NotificationJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val prefs = AppPreferences(context)
    private val notifications = context.getSystemService(NotificationManager::class.java)
    /**
     * Shadow of the notification manager, used to read posted notifications by id and to switch
     * the app's notification permission.
     */
    private val manager = shadowOf(notifications)

    @After
    fun reset() {
        StandInServer.stop()
        prefs.setLastNotificationPermit(null)
        prefs.setFortuneNotificationEnabled(false)
        WidgetPreferences(context).clearLineFortuneData()
        // The battery tests leave a sticky ACTION_BATTERY_CHANGED behind; removing it stops a
        // later worker from reading a low, hot or cold battery.
        context.removeStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED))
        DeviceCheckerPreference(context).apply { clearBatteryNotification(); clearTemperatureNotification(); setCanShowBatteryNotification(true) }
        // Removing these keys returns the counters, last-shown times and once-only flags to their
        // defaults, so the order in which tests run does not change results.
        listOf(Key.Internal.NOTIFIED_DARK_MODE_SUGGESTION_COUNT_INT, Key.Internal.CAN_SHOW_DARK_MODE_SUGGESTION_BOOLEAN,
            Key.Internal.NEXT_TIME_NOTIFIED_DARK_MODE_SUGGESTION_LONG, Key.Internal.LAST_UPDATE_COMPLETE_NOTIFICATION_INT,
            Key.Internal.LAST_TIME_MILLIS_TEMPERATURE_NOTIFY_LONG, Key.Internal.COUNT_SHOW_DEFAULT_SUGGEST_NOTIFY_INT,
            Key.Internal.LAST_SHOW_DEFAULT_SUGGEST_NOTIFY_LONG, Key.Internal.BOOKMARK_VISIT_DAYS_COUNT_INT,
            Key.Internal.LAST_TIME_MILLIS_BOOKMARK_VISIT_LONG, Key.Internal.COUNT_SHOWN_NOTIFICATION_PERMIT_DIALOG_INT).forEach { setInternal(it) }
        // Marks the update info version as seen again, since the update test removes it.
        AppInfoPreferences(context).setUpdateInfoVersion()
    }

    /** Puts a value into (or, with none, takes the key out of) the app's internal preference store (static, shared by every test). */
    private fun setInternal(key: Key.Internal, value: Any? = null) {
        // getInternalStore, remove, putInt and putLong are private and are opened with
        // isAccessible. Int values go through putInt and every other non-null value goes to
        // putLong, so it has to be a Long or the reflective call throws.
        val base = Class.forName("jp.co.weltalin.android.ybrowser.preference.BasePreferenceStore")
        val store = base.getDeclaredMethod("getInternalStore", Context::class.java).apply { isAccessible = true }.invoke(null, context)
        when (value) {
            null -> base.getDeclaredMethod("remove", Enum::class.java).apply { isAccessible = true }.invoke(store, key)
            is Int -> base.getDeclaredMethod("putInt", Enum::class.java, Int::class.java).apply { isAccessible = true }.invoke(store, key, value)
            else -> base.getDeclaredMethod("putLong", Enum::class.java, Long::class.java).apply { isAccessible = true }.invoke(store, key, value)
        }
    }

    /**
     * Gson parses the JSON into a NotificationPermit, which is stored as the last permit; each
     * test sets only the flag it needs, such as fortune_notification set to "1" or "0".
     */
    private fun permit(json: String) = prefs.setLastNotificationPermit(Gson().fromJson(json, NotificationPermit::class.java))

    /**
     * Each try idles the main looper, checks for the id and sleeps 50 ms. The default 200 tries
     * allow about ten seconds and 40 about two, and null means it never appeared, which the checks
     * for nothing posted rely on with fewer tries.
     */
    private fun waitFor(id: Int, tries: Int = 200): Notification? {
        repeat(tries) {
            ShadowLooper.idleMainLooper()
            manager.getNotification(id)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** The texts of the notification's custom layout, as the shade shows them. */
    private fun texts(n: Notification): List<String> {
        // Texts are collected depth-first in layout order, keeping only visible, non-blank
        // TextViews, so assertions can compare exact lists.
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Uses the expanded layout when set, else the collapsed one, inflated into a throwaway
        // FrameLayout.
        walk((n.bigContentView ?: n.contentView).apply(context, FrameLayout(context)))
        return out
    }

    /**
     * Takes the PendingIntent of the last scheduled alarm whose saved intent targets receiver by
     * class name, or null if there is none.
     */
    private fun alarmTo(receiver: Class<*>) = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .map { it.operation }.lastOrNull { shadowOf(it).savedIntent.component?.className == receiver.name }

    @Test
    fun theHoroscopeAlarmTheAppSetsPostsTodaysHoroscopeAndPrefetchesTheNextOne() {
        WidgetFeedsStandIn.register()
        StandInServer.start()
        permit("""{"fortune_notification":"1"}""")
        prefs.setFortuneNotificationEnabled(true) // the user turns it on in the setting screen, which schedules it
        FortuneScheduler(context).schedule()
        // Non-null shows that schedule() set an alarm for FortuneAlarmReceiver.
        val alarm = alarmTo(FortuneAlarmReceiver::class.java)!!
        context.getSystemService(AlarmManager::class.java).cancel(alarm) // it fires: Android drops it
        // Sending the PendingIntent delivers the broadcast just as the alarm would.
        alarm.send()

        // 210 is the id the horoscope is posted under.
        val posted = waitFor(210)
        assertNotNull(posted)
        assertEquals("fortune_notification", posted!!.channelId)
        assertTrue(texts(posted).joinToString().contains("「"))
        // a tap opens the horoscope page in the browser
        posted.bigContentView.apply(context, FrameLayout(context)).findViewById<View>(R.id.layout_fortune_notify).performClick()
        val opened = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(YBrowserBrowserActivity::class.java.name to Intent.ACTION_VIEW, opened.component?.className to opened.action)
        assertTrue(opened.dataString!!.startsWith("https://fortune.line.me/"))
        // The fired alarm was cancelled first, so any alarm found now was set anew while handling
        // it.
        assertNotNull(alarmTo(FortuneAlarmReceiver::class.java)) // tomorrow's
        // single() also checks that there is exactly one work item under the unique name
        // fortune_request_worker.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(context).getWorkInfosForUniqueWork("fortune_request_worker").get().single().state)
    }

    @Test
    fun theHoroscopeIsNotPostedWhileThePermitStopsIt() {
        WidgetFeedsStandIn.register()
        StandInServer.start()
        permit("""{"fortune_notification":"0"}""")
        // Calls the receiver directly with its alarm action, so only the permit decides; 40 tries
        // give it about two seconds to post.
        FortuneAlarmReceiver().onReceive(context, Intent(context, FortuneAlarmReceiver::class.java).setAction("action_fortune_notifier"))
        assertNull(waitFor(210, 40))
    }

    @Test
    fun theDarkModeSuggestionAlarmPostsTheSuggestionAtMostThreeTimesAndItsTapOpensTheThemeSwitch() {
        val alarm = Intent(context, DarkModeSuggestAlarmReceiver::class.java).setAction("action_dark_mode_suggest_notifier")
        var first: Notification? = null
        // Four broadcasts: passes 0 to 2 must post notification 221 and pass 3 must post nothing.
        repeat(4) { time ->
            context.sendBroadcast(alarm)
            ShadowLooper.idleMainLooper()
            val posted = manager.getNotification(221)
            if (time < 3) {
                assertEquals(listOf("Try dark mode"), texts(posted!!))
                assertEquals("dark_mode_suggest_notification", posted.channelId)
            } else {
                assertNull(posted)
            }
            // Keeps the first posted notification for the tap check after the loop.
            first = first ?: posted
            // Clearing everything each pass means the next check sees only what that broadcast
            // posted.
            notifications.cancelAll()
        }

        // a tap opens the screen that turns the dark theme on (applying it is left out here: AppCompat then
        // recreates every activity earlier tests in this JVM left behind)
        first!!.bigContentView.apply(context, FrameLayout(context)).findViewById<View>(R.id.layout_notify_dark_mode_suggestion).performClick()
        assertEquals(StagingInvisibleActivity::class.java.name, shadowOf(context as android.app.Application).nextStartedActivity.component?.className)
    }

    /**
     * Scale 100 makes the level read as a percentage, and temperature is in tenths of a degree, so
     * the default 250 is 25.0. Idling the looper lets registered receivers see the broadcast.
     */
    private fun battery(percent: Int, tenthsOfDegree: Int = 250) {
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree))
        ShadowLooper.idleMainLooper()
    }

    /**
     * Starts the worker and blocks on get() until it returns its Result.
     */
    private fun runWorker(cls: Class<out androidx.work.ListenableWorker>) =
        TestListenableWorkerBuilder.from(context, cls).build().startWork().get()

    /** The user swipes the notification away: the shade removes it and sends its delete intent. */
    private fun swipe(id: Int) {
        val n = manager.getNotification(id)!!
        // Cancelling before sending the delete intent follows the shade's order; the delete intent
        // is how the app clears its own record of the alert.
        notifications.cancelAll()
        n.deleteIntent.send()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theBatteryCheckAlertsOnceWhenLowAndAgainOnlyAfterACharge() {
        // At 15 percent the check posts notification 222.
        battery(15)
        runWorker(BatteryCheckWorker::class.java)
        val posted = manager.getNotification(222)
        assertNotNull(posted)
        assertEquals("Battery is low", texts(posted!!).first())

        swipe(222)
        // The swipe cleared the stored flag, yet a run at the same level posts nothing again.
        assertFalse(DeviceCheckerPreference(context).hasBatteryNotification())
        runWorker(BatteryCheckWorker::class.java)
        assertNull(manager.getNotification(222))

        // Only after the level has been back up to 60 does a drop to 20 alert again.
        battery(60)
        runWorker(BatteryCheckWorker::class.java)
        battery(20)
        runWorker(BatteryCheckWorker::class.java)
        assertNotNull(manager.getNotification(222))
    }

    @Test
    fun aTapOnTheLowBatteryAlertShowsTheBatteryDialog() {
        battery(12)
        runWorker(BatteryCheckWorker::class.java)
        // The started intent from this tap is used below to build StagingInvisibleActivity, which
        // hosts the dialog.
        manager.getNotification(222)!!.bigContentView.apply(context, FrameLayout(context)).findViewById<View>(R.id.layout_battery_notification).performClick()
        val screen = Robolectric.buildActivity(StagingInvisibleActivity::class.java,
            shadowOf(context as android.app.Application).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<BatteryInfoDialogFragment>().single().dialog!!
        // The dialog shows 12, the level from the sticky broadcast.
        assertEquals("12", dialog.findViewById<TextView>(R.id.text_battery).text.toString())
        // Depth-first search from the window's decor view for the first view that is shown and
        // satisfies what, or null.
        fun shown(v: View = dialog.window!!.decorView, what: (View) -> Boolean): View? = if (v.isShown && what(v)) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(g.getChildAt(it), what) } }
        // with no usage history there is no estimate: the hints show in place of the graph
        assertNotNull(shown { (it as? TextView)?.text?.toString() == "バッテリーを長持ちさせるには" })
        assertNull(shown { (it as? TextView)?.text?.toString() == "電池残量の推移" })
        // the close shows its picture; a tap on it closes the dialog and the see-through screen under it
        shown { (it as? ImageView)?.drawable?.let { d -> shadowOf(d).createdFromResId } == R.drawable.ic_close_black }!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theHourlyWorkerAlertsAHotBatteryOnceInEightHours() {
        // 420 tenths is 42.0 degrees, which the hourly worker alerts as hot under notification
        // 220.
        battery(80, 420)
        runWorker(AdHocNotificationJsonWorker::class.java)
        val posted = manager.getNotification(220)
        assertNotNull(posted)
        assertEquals("device_temperature_notification", posted!!.channelId)

        swipe(220)
        assertFalse(DeviceCheckerPreference(context).hasTemperatureNotification())
        // Run again at once, it posts nothing, since the alert comes at most once in eight hours.
        runWorker(AdHocNotificationJsonWorker::class.java)
        assertNull(manager.getNotification(220))
    }

    @Test
    fun theHourlyWorkerAlertsABatteryBelowZeroAsCold() {
        // -50 tenths is -5.0 degrees, below zero, so the cold message is the first text.
        battery(80, -50)
        runWorker(AdHocNotificationJsonWorker::class.java)
        val posted = manager.getNotification(220)
        assertNotNull(posted)
        assertEquals(context.getString(R.string.cold_notification_message), texts(posted!!).first())
    }

    @Test
    fun anAppUpdatePostsTheUpdateNoticeOnceForAUserOfAnOlderVersion() {
        // Removing both keys makes the user look like one coming from an older version with no
        // update notice shown yet.
        setInternal(Key.Internal.UPDATE_INFO_VERSION_INT)
        setInternal(Key.Internal.LAST_UPDATE_COMPLETE_NOTIFICATION_INT)
        val replaced = Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.packageName)
        // The package-replaced broadcast reaches the app's receiver, which posts notification 209
        // with a tap into BaumActivity.
        context.sendBroadcast(replaced)
        ShadowLooper.idleMainLooper()
        val posted = manager.getNotification(209)
        assertNotNull(posted)
        assertEquals("Update complete", posted!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Tap to see what is new", posted.extras.getCharSequence(Notification.EXTRA_TEXT))
        assertEquals("jp.co.weltalin.android.ybrowser.baum.BaumActivity", shadowOf(posted.contentIntent).savedIntent.component?.className)

        notifications.cancelAll()
        // Handling the same intent again posts nothing, since the last notified update is now
        // recorded.
        YBrowserBootReceiver().onReceive(context, replaced)
        assertNull(manager.getNotification(209))
    }

    @Test
    fun aPushMessageReachesTheAppsMessagingServiceAndIsPostedInTheBackground() {
        // FCM hands the message to the service the manifest declares for MESSAGING_EVENT
        val declared = context.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName), 0)!!
        assertEquals(MyFirebaseMessagingService::class.java.name, declared.serviceInfo.name)
        // no screen of the app is shown: the process is in the background
        val activities = context.getSystemService(ActivityManager::class.java)
        shadowOf(activities).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(context.packageName, Process.myPid(), null)
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // handleIntent takes the raw intent as delivered; gcm.n.e set to "1" with gcm.n.title and
        // gcm.n.body gives a notification message carrying that title and text.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(bundleOf(
            "google.message_id" to "0:1", "from" to "1234567890", "gcm.n.e" to "1",
            "gcm.n.title" to "Today's news", "gcm.n.body" to "Three stories you missed")))

        // single() also checks that exactly one notification was posted.
        val posted = manager.allNotifications.single()
        assertEquals("Today's news", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Three stories you missed", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(YBrowserBrowserActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun theQuickToolBarsButtonsOpenTheirScreens() {
        prefs.setSearchNotificationEnabled(true)
        runWorker(DailyAllLogWorker::class.java) // refreshes the bar, as every six hours
        // 101 is the quick tool bar; its expanded layout is inflated once and reused for every
        // tap.
        val bar = waitFor(101)!!.bigContentView.apply(context, FrameLayout(context))
        // Clicks a button on the inflated bar, idles the looper and returns the next activity
        // intent the application started.
        fun tap(id: Int): Intent {
            bar.findViewById<View>(id).performClick()
            ShadowLooper.idleMainLooper()
            return shadowOf(context as android.app.Application).nextStartedActivity
        }
        val main = YBrowserBrowserMainActivity::class.java.name
        // Both shortcuts start the main screen and differ only in their action string.
        assertEquals(main to "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.qr_reader",
            tap(R.id.layout_quicktool_qr).let { it.component?.className to it.action })
        assertEquals(main to "jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.bookmark",
            tap(R.id.layout_quicktool_bookmark).let { it.component?.className to it.action })
        assertEquals(QuickToolSettingActivity::class.java.name, tap(R.id.frame_notification_settings).component?.className)
        prefs.setSearchNotificationEnabled(false)
    }

    @Test
    fun theSixHourlyWorkerSuggestsTheDefaultBrowserThreeDaysAfterItsFirstRunAndNotAgainSoon() {
        NotificationPermitStandIn.register()
        StandInServer.start()
        permit("""{"default_notification":"1"}""")
        // another browser answers web links
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.browser"; name = "org.example.browser.Main" } })
        // With another app registered for https view intents, the app is not the one answering web
        // links; the first run posts nothing, which starts the three-day wait.
        runWorker(DailyAllLogWorker::class.java)
        assertNull(waitFor(207, 20))

        // Moves the stored time four days back, past the three days.
        setInternal(Key.Internal.LAST_SHOW_DEFAULT_SUGGEST_NOTIFY_LONG, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4))
        runWorker(DailyAllLogWorker::class.java)
        val posted = waitFor(207)
        assertEquals(listOf("Make this your default browser", "Setting"), texts(posted!!))

        notifications.cancelAll()
        // Run again at once, it posts nothing, since the time was just updated.
        runWorker(DailyAllLogWorker::class.java)
        assertNull(waitFor(207, 20))
    }

    @Test
    fun theBuzzWordSwitchPostsTheBarOfFourWordsThatEachSearchInTheBrowser() {
        BuzzWordsStandIn.register()
        StandInServer.start()
        val settings = Robolectric.buildActivity(QuickToolSettingActivity::class.java).setup().get()
        val row = settings.findViewById<View>(R.id.layout_quick_tool_buzz)
        // The first tap turns the buzz switch on and posts bar 201; the second tap below turns it
        // off and removes it.
        row.performClick()
        val bar = waitFor(201)!!.let { it.bigContentView ?: it.contentView }.apply(context, FrameLayout(context))
        val words = listOf(R.id.text_quick_tool_buzz_first, R.id.text_quick_tool_buzz_second,
            R.id.text_quick_tool_buzz_third, R.id.text_quick_tool_buzz_forth).map { bar.findViewById<TextView>(it) }
        // Four distinct, non-blank words, one per slot.
        assertEquals(4, words.map { it.text.toString() }.filter { it.isNotBlank() }.distinct().size)

        words[0].performClick()
        val search = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(YBrowserBrowserMainActivity::class.java.name, search.component?.className)
        assertEquals("jp.co.weltalin.android.ybrowser.notification.search.NotificationSearchController.buzztweet", search.action)

        row.performClick()
        assertNull(manager.getNotification(201))
    }

    @Test
    fun withNotificationsOffTheBookmarkScreenAsksForThePermissionOnTheThirdDayOfVisitsOnly() {
        // With the app's notifications off, the bookmark screen is the one that may ask for
        // permission.
        shadowOf(notifications).setNotificationsEnabled(false)
        fun visitOnANewDay(): androidx.fragment.app.FragmentActivity {
            // Setting the last visit to a day ago makes each build count as a visit on a new day.
            setInternal(Key.Internal.LAST_TIME_MILLIS_BOOKMARK_VISIT_LONG, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
            return Robolectric.buildActivity(YBrowserBookmarkActivity::class.java,
                YBrowserBookmarkActivity.Builder(context).setTab(0).getIntent()).setup().get().also { ShadowLooper.idleMainLooper() }
        }
        fun permitDialog(screen: androidx.fragment.app.FragmentActivity) = screen.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<NotificationPermitDialog>().firstOrNull()

        // Starting the count at 1 makes the first build the second day of visits and the next one
        // the third.
        setInternal(Key.Internal.BOOKMARK_VISIT_DAYS_COUNT_INT, 1)
        assertNull(permitDialog(visitOnANewDay()))
        val third = visitOnANewDay()
        val dialog = permitDialog(third)!!
        dialog.dialog!!.findViewById<View>(R.id.text_ok).performClick()
        // never asked before, the system prompt counts as refused for good: the app's notification settings open
        val opened = shadowOf(third).nextStartedActivity ?: shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.action)
        // A fourth day of visits does not ask again.
        assertNull(permitDialog(visitOnANewDay()))
        shadowOf(notifications).setNotificationsEnabled(true)
    }
}
