/*
 * mainFromLauncher starts the launcher with a test intent, takes the intent the launcher started,
 * and starts the main activity with it. settle then advances the main looper so posted work runs.
 * webViews walks the view tree to find what the tabs loaded. Notification tests bypass the
 * launcher and start the main activity with the tap intent. Each test ends by pausing, stopping
 * and destroying the main activity.
 */
package jp.co.weltalin.android.ybrowser

import android.app.Application
import android.app.SearchManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.pickup.PickupNotificationHelper
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

/**
 * The launcher forwards VIEW and WEB_SEARCH intents to the main screen, whose tab loads the URL; the main screen as a
 * user meets it: its bars, BACK, quitting, and a notification's tap sent straight to it.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserStartTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The search is depth-first in child order. A single-tab screen yields one WebView.
     */
    private fun webViews(v: View): List<WebView> = when (v) {
        is WebView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * This runs three rounds of two seconds each, six seconds of main-looper time in all. Work
     * posted by work that is itself delayed still runs.
     */
    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    /** Starts the launcher with [intent] after the first-run tutorial and the main screen it forwards to. */
    private fun mainFromLauncher(intent: Intent): ActivityController<YBrowserBrowserMainActivity> {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val launcher = Robolectric.buildActivity(YBrowserBrowserActivity::class.java,
            intent.setClass(app, YBrowserBrowserActivity::class.java)).setup().get()
        // nextStartedActivity removes and returns the intent the launcher started. The main screen
        // is built from that exact intent, data and extras included.
        val forwarded = shadowOf(launcher).nextStartedActivity
        assertEquals(YBrowserBrowserMainActivity::class.java.name, forwarded.component?.className)
        return Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java, forwarded).setup().also { settle() }
    }

    /** The URLs the main screen's WebViews load after [mainFromLauncher]. */
    private fun loadedUrls(intent: Intent): List<String?> {
        val main = mainFromLauncher(intent)
        return webViews(main.get().window.decorView).map { shadowOf(it).lastLoadedUrl }
            .also { main.pause().stop().destroy() }
    }

    @Test
    fun viewIntentOpensItsUrlInATab() {
        assertEquals(listOf("https://example.com/"), loadedUrls(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))))
    }

    @Test
    fun webSearchLoadsTheSearchUrlOfItsQuery() {
        // single() fails unless exactly one WebView loaded something.
        val url = Uri.parse(loadedUrls(Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "weather")).single())
        // p carries the query, and fr carries the marker for a search that came from an intent.
        assertEquals("weather", url.getQueryParameter("p"))
        assertEquals("ybrowser_and_search_intent", url.getQueryParameter("fr"))
    }

    /**
     * This returns the view's y position in window coordinates.
     */
    private fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]

    @Test
    fun headerIsABarAtTheTopFooterABarAtTheBottomPageBetween() {
        val main = mainFromLauncher(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")))
        val a = main.get()
        val header = a.findViewById<View>(R.id.view_header)
        val footer = a.findViewById<View>(R.id.view_footer)
        val page = a.findViewById<View>(R.id.web_view_container)
        val bar = a.resources.getDimensionPixelSize(R.dimen.header_height)
        // The header must start at y 0 and be exactly header_height tall.
        assertEquals(listOf(0, bar), listOf(top(header), header.height))
        assertEquals(a.resources.getDimensionPixelSize(R.dimen.footer_height), footer.height)
        // The footer's bottom edge must meet the bottom of the window.
        assertEquals(a.window.decorView.height, top(footer) + footer.height)
        assertTrue(top(page) >= bar && page.height > 0)
        // the URL field's views sit in one row
        assertEquals(top(a.findViewById(R.id.image_header_reload_icon)), top(a.findViewById(R.id.image_header_camera_icon)))
        main.pause().stop().destroy()
    }

    @Test
    fun backClosesTheCoachingOverlayFirst() {
        val main = mainFromLauncher(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")))
        val coaching = main.get().findViewById<View>(R.id.coaching_target)
        // The overlay is shown by hand. The first BACK must hide it and must not finish the
        // activity.
        coaching.visibility = View.VISIBLE
        main.get().onBackPressed()
        assertEquals(View.GONE, coaching.visibility)
        assertFalse(main.get().isFinishing)
        main.pause().stop().destroy()
    }

    @Test
    fun quitWithDeleteOnExitEndsTheAppAndDeletesSearchHistory() {
        val prefs = AppPreferences(app)
        // The words are added before and after start, so the exit must delete history saved both
        // before the screen opened and while it ran.
        prefs.setDeleteSearchHistoryEnabled(true)
        SearchHistory.addWord(app, "tokyo tower")
        val main = mainFromLauncher(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")))
        SearchHistory.addWord(app, "osaka castle")
        assertFalse(SearchHistory.getWords(app).isEmpty())
        // The quit path is the sub-menu, then the shutdown icon in its popup, then the dialog's
        // positive button. Each step posts work, hence settle between clicks.
        main.get().findViewById<View>(R.id.view_footer_sub_menu).performClick()
        settle()
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.image_shutdown).performClick()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(main.get().isFinishing)
        assertTrue(SearchHistory.getWords(app).isEmpty())
        // The preference is switched back off after the check.
        prefs.setDeleteSearchHistoryEnabled(false)
        main.pause().stop().destroy()
    }

    @Test
    fun buzzNotificationTapOpensOneTabWithItsUrl() {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val url = "https://search.weltalin.co.jp/realtime/search?p=baseball&fr=ybrowser_and_ext_buzz"
        // as LatestBuzzWordNotification's tap sends it, straight to the main screen
        val tap = Intent("jp.co.weltalin.android.ybrowser.LatestBuzzWordNotification.buzz", Uri.parse(url))
            .setClass(app, YBrowserBrowserMainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val main = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java, tap).setup()
        settle()
        val a = main.get()
        assertEquals(listOf(url), webViews(a.window.decorView).map { shadowOf(it).lastLoadedUrl })
        // A tab count of "1" shows the tap opened exactly one tab and did not add a second one.
        assertEquals("1", a.findViewById<android.widget.TextView>(R.id.text_tab_count).text.toString())
        main.pause().stop().destroy()
    }

    @Test
    fun pickupNotificationTapOpensOneTabWithItsSearch() {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val zone = TimeZone.getDefault()
        // the ranking is posted from 6:00 on, local time: noon here
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(12 - utcHour)))
        // The original zone is restored in finally, even if sending throws.
        try { PickupNotificationHelper.sendPickupNotification(app, listOf("weather")) } finally { TimeZone.setDefault(zone) }
        // 203 is the id the pickup notification is posted under.
        val posted = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).getNotification(203)
        // The big view is inflated into a real FrameLayout so the first word's slot can be
        // clicked. The click fires its PendingIntent, which the looper idle then delivers.
        posted.bigContentView.apply(app, android.widget.FrameLayout(app)).findViewById<View>(R.id.text_pickup_word_1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tap = shadowOf(app).nextStartedActivity
        val main = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java, tap).setup()
        settle()
        val a = main.get()
        // The main screen loads exactly the URL of the intent the tap started, and its p parameter
        // is the ranked word.
        assertEquals(listOf(tap.dataString), webViews(a.window.decorView).map { shadowOf(it).lastLoadedUrl })
        assertEquals("weather", Uri.parse(tap.dataString).getQueryParameter("p"))
        assertEquals("1", a.findViewById<android.widget.TextView>(R.id.text_tab_count).text.toString())
        main.pause().stop().destroy()
    }
}
