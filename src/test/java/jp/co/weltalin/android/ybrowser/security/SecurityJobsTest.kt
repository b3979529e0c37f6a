/*
 * Runs the browser's security features under Robolectric: the safe-browsing check and its warning
 * dialog, the weekly scan report screen and alarm notification, the cache sizes, and the ad cookie
 * refresh. Answers come from routes registered on StandInServer, and servedPermit fetches the
 * permit that turns the check on. Background work is awaited by sleeping or by waitFor, which
 * idles the main looper between polls.
 */
package jp.co.weltalin.android.ybrowser.security

import android.app.NotificationManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.security.SecurityScan
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.cache.AppCache
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermit
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitFetcher
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.room.AppDatabase
import jp.co.weltalin.android.ybrowser.room.usecase.SecurityReportUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import jp.co.weltalin.android.ads.acookie.YJACookieLibrary
import standin.AdCookieStandIn
import standin.NotificationPermitStandIn
import standin.SafeBrowsingStandIn
import standin.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The safe-browsing check as the browser runs it, the weekly report's counts, and the cache sizes the clean screen shows. */
@RunWith(RobolectricTestRunner::class)
class SecurityJobsTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun reset() {
        StandInServer.stop()
        // Restores the default permit, so a check turned on by servedPermit does not carry into
        // the next test.
        AppPreferences(app).lastNotificationPermit = NotificationPermit.makeDefault()
    }

    @Test
    fun aPageTheCheckMarksUnsafeIsBlockedWithTheWarningAndTheCheckIsCounted() {
        SafeBrowsingStandIn.register()
        StandInServer.start()
        servedPermit()
        // A set-up FragmentActivity gives the checker a fragment manager to show its warning
        // dialog in.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val checker = SecurityChecker(activity)
        // Reads this week's scan count from the report database. It is taken before and after, so
        // earlier rows do not matter.
        val scans = { runBlocking { SecurityReportUseCase(app).countWeeklyScanSuspend(type = SecurityReportWeekType.THIS_WEEK) } }
        val scansBefore = scans()

        // the browser sets the URL it navigates to, then the WebView asks for its main frame
        checker.currentUrl = "https://www.example.com/news"
        // A null answer lets the request go through, as with WebViewClient.shouldInterceptRequest;
        // a non-null answer replaces the page.
        assertNull(checker.shouldInterceptRequest("https://www.example.com/news", activity))
        checker.currentUrl = "https://login.phishing.example/bank"
        assertNotNull(checker.shouldInterceptRequest("https://login.phishing.example/bank", activity))
        // Fragment transactions run on the main looper, so the dialog can only be found after
        // idling.
        ShadowLooper.idleMainLooper()
        val warning = activity.supportFragmentManager.findFragmentByTag("SecurityWarningDialogFragment") as SecurityWarningDialogFragment
        // The dialog carries the blocked URL in its arguments under the key url.
        assertEquals("https://login.phishing.example/bank", warning.requireArguments().getString("url"))

        // each URL sent to the check counts as a scan of today in the report
        Thread.sleep(300)
        // Both the safe page and the blocked page count. The sleep gives the background write time
        // to land.
        assertEquals(scansBefore + 2, scans())
    }

    @Test
    fun theReportFromSettingsCountsThisWeeksCheckedPagesAndBlocks() {
        // Cleared first because this test expects exact counts, unlike the test above, which
        // compares with an earlier count.
        AppDatabase.getDatabase(app).clearAllTables()
        SafeBrowsingStandIn.register()
        StandInServer.start()
        servedPermit()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val checker = SecurityChecker(activity)
        // three pages checked, two of them blocked with the warning
        for (url in listOf("https://weekly.example.org/news", "https://phishing.example/login", "https://adult.example/x")) {
            checker.currentUrl = url
            checker.shouldInterceptRequest(url, activity)
            ShadowLooper.idleMainLooper()
            // Each check's count is written in the background, and the pause lets all three land
            // before the report reads them.
            Thread.sleep(300)
        }
        // the settings row opens this week's report
        val report = Robolectric.buildActivity(SecurityReportActivity::class.java,
            SecurityReportActivity.createIntent(app, SecurityReportWeekType.THIS_WEEK)).setup().get()
        val text = { id: Int -> report.findViewById<TextView>(id).text.toString() }
        // The screen fills in its counts later, so the test polls until the block count shows 2.
        waitFor { text(R.id.text_block_count) == "2" }
        // each count in the row of its label
        val row = { id: Int -> (report.findViewById<TextView>(id).parent as ViewGroup).let { r -> (0 until r.childCount).map { (r.getChildAt(it) as TextView).text.toString() } } }
        // Each row is the count's parent view, read as the text of its children in order, so every
        // count is checked beside its own label.
        assertEquals(listOf("チェックしたページ数", "3") to listOf("ブロックしたページ数", "2"), row(R.id.text_scan_count) to row(R.id.text_block_count))
    }

    @Test
    fun theWeeksScansReachTheScreensOnTheMainThread() {
        var thread: Thread? = null
        // The callback only records the thread it runs on.
        SecurityReportUseCase(app).getWeekScanAsync(type = SecurityReportWeekType.THIS_WEEK) { thread = Thread.currentThread() }
        waitFor { thread != null }
        // Delivery on any worker thread fails here.
        assertEquals(Looper.getMainLooper().thread, thread)
    }

    @Test
    fun weeklyReportComparesLastWeeksScansWithTheWeekBefore() {
        // All three week lists come from one instant, so they agree on where each week starts.
        val now = System.currentTimeMillis()
        val lastWeek = SecurityReportWeekType.LAST_WEEK.getWeekYYYYMMDDList(now)
        val weekBefore = SecurityReportWeekType.BEFORE_LAST_WEEK.getWeekYYYYMMDDList(now)
        val thisWeek = SecurityReportWeekType.THIS_WEEK.getWeekYYYYMMDDList(now)
        // Last week gets 9 + 6 = 15 scans on its first and last days and the week before gets 10.
        // The 40 this week must stay out of the comparison.
        SecurityReportUseCase(app).insertScansAsync(
            SecurityScan(count = 9, yyyymmdd = lastWeek.first()), SecurityScan(count = 6, yyyymmdd = lastWeek.last()),
            SecurityScan(count = 10, yyyymmdd = weekBefore[2]), SecurityScan(count = 40, yyyymmdd = thisWeek.first()))
        // The inserts are asynchronous; the pause lets them land before the alarm reads the
        // counts.
        Thread.sleep(300)

        // the weekly alarm: 15 scans against 10 is 50% more
        SecurityReportAlarmReceiver().onReceive(app, android.content.Intent("action_security_report_notifier"))
        // The notification appears only after a background read, so the test polls for it.
        waitFor { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty() }
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The custom content view is inflated into a throwaway parent so its message text can be
        // read.
        val view = notification.contentView.apply(app, FrameLayout(app))
        // The rise appears as a bare number: (15 − 10) / 10 × 100 = 50.
        assertEquals(app.getString(R.string.notification_security_report_message_up, "50"), view.findViewById<TextView>(R.id.text_message).text.toString())
    }

    @Test
    fun cacheSizeSumsWebViewAndImageCachesLeavingOutTheIndexAndStaleCountsWeekOldFiles() {
        // Writes a file of the given size under the cache directory, creating its folders, and
        // backdates its modified time by daysOld days.
        fun file(dir: String, name: String, bytes: Int, daysOld: Int = 0) = File(app.cacheDir, "$dir/$name").apply {
            parentFile!!.mkdirs(); writeBytes(ByteArray(bytes))
            setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysOld.toLong()))
        }
        file("WebView/Default/HTTP Cache/Cache_Data", "a_0", 400_000)
        file("WebView/Default/HTTP Cache/Cache_Data", "index", 5_000_000)
        file("image_manager_disk_cache", "b.0", 500_000, daysOld = 8)
        val cache = AppCache(app)
        // Only the 400,000 WebView bytes and the 500,000 image bytes are summed, 900,000 in all,
        // which shows as the range 0-1.
        assertEquals("0-1", cache.getCacheSizeRange(AppCache.CacheType.FULL))

        // -1 means no answer yet, since the callback reports a size of 0 or more.
        var stale = -1L
        cache.getStaleCacheSize(AppCache.CacheType.FULL, object : AppCache.FileScanCallback {
            override fun onMessage(message: String) {}
            override fun onTotalSize(totalSize: Long) { stale = totalSize }
            override fun onFailed() {}
        })
        waitFor { stale >= 0 }
        // Only the 8-day-old image file counts as stale; the fresh WebView file does not.
        assertEquals(500_000L, stale)
    }

    @Test
    fun anAdCookieAnswerWithoutACookieStoresNoneAndExpiresAtOnce() {
        AdCookieStandIn.register()
        StandInServer.start()
        // The library's own preference store, read directly to see the stored expiry.
        val stored = app.getSharedPreferences("jp.co.weltalin.android.ads.acookie", 0)
        // as the main screen's receiver asks when the login state changes
        YJACookieLibrary.updateForcibly()
        // an answer without "expire" is stored as expiring now (seconds); each answer first clears the store, so
        // the wait is for the expiry itself
        waitFor { stored.getLong("EXPIRE", 0) != 0L }
        // An answer without a cookie leaves no value to read.
        assertNull(YJACookieLibrary.getValue())
        // Compared with the current time in seconds, with 10 s allowed for the request and the
        // wait.
        assertEquals(System.currentTimeMillis() / 1000.0, stored.getLong("EXPIRE", 0).toDouble(), 10.0)
    }

    /** The permit file as the app fetches it again after an update: the permit it serves turns the check on. */
    private fun servedPermit() {
        NotificationPermitStandIn.register()
        // The fetch callback is ignored; the test watches the permit saved in AppPreferences
        // instead.
        NotificationPermitFetcher(app).fetch { }
        // Polls up to 50 times, 100 ms apart, until the stored permit enables the security check.
        // It does not fail if that never happens.
        repeat(50) { if (!AppPreferences(app).lastNotificationPermit.enableSecurityCheck()) Thread.sleep(100) }
    }

    /**
     * Polls up to 50 times, 100 ms apart, idling the main looper before each check so posted
     * callbacks run. It returns quietly when time runs out, which leaves the next assertion to
     * fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(50) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(100)
        }
    }
}
