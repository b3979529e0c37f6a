/*
 * Tests announcements end to end: fetching one as the main screen does, showing it with a "new"
 * mark in AnnouncementView, and recording it as read once tapped. A second test taps the
 * announcement in the login sheet and expects the browser's only WebView to load its page.
 * withAnnouncements wraps each job with network-set time, the AnnouncementStandIn registration and
 * StandInServer, and always stops the server afterwards.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import io.reactivex.disposables.CompositeDisposable
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.bookmark.shownTexts
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.popup.AnnouncementView
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AnnouncementStandIn
import standin.StandInServer

/** Announcements: fetched as the main screen does, shown new in the menu sheet's view, read once tapped. */
@RunWith(RobolectricTestRunner::class)
class AnnouncementJobTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** Runs [job] with the announcement stand-in answering, on a phone that takes its time from the network. */
    private fun withAnnouncements(job: () -> Unit) {
        // The AUTO_TIME setting is written before the fetch so the code that reads it sees the
        // network-time state described above.
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME, 1)
        AnnouncementStandIn.register()
        StandInServer.start()
        // finally stops the server even when the job throws, so a failed test does not leave it
        // running for the next one.
        try { job() } finally { StandInServer.stop() }
    }

    @Test
    fun theFetchedAnnouncementShowsAsNewUntilItIsTapped() {
        val preferences = AppPreferences(context)
        var fetched: Announcement? = null
        withAnnouncements {
            // The fetch is asynchronous: its callback saves the announcement as valid and records
            // it, and the loop below waits for that.
            AnnouncementFetcher(context).loadAnnouncement(CompositeDisposable()) { preferences.saveValidAnnouncement(it); fetched = it }
            // Waits at most 200 × 25 ms (5 s); once fetched is set, the remaining iterations do
            // nothing; if the fetch never completes, fetched stays null and the assertions below
            // fail.
            repeat(200) { if (fetched == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) } }
        }

        val view = AnnouncementView(context).apply { setAnnouncement(fetched) }
        assertTrue(view.findViewById<TextView>(R.id.text_announcement).text.startsWith("What's new in week"))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.image_new).visibility)

        var opened: String? = null
        view.onAnnouncementClick = { opened = it }
        // The click is what marks the announcement as read, so a new view built from the stored
        // lastAnnouncement must hide the "new" mark.
        view.findViewById<View>(R.id.announcement_container).performClick()
        assertEquals(fetched!!.url, opened)
        val again = AnnouncementView(context).apply { setAnnouncement(preferences.lastAnnouncement) }
        assertEquals(View.GONE, again.findViewById<View>(R.id.image_new).visibility)
    }

    @Test
    fun tappingTheAnnouncementInTheLoginSheetOpensItsPageInTheBrowser() = withAnnouncements {
        // The optimization tutorial is marked as already displayed before any activity starts.
        InternalPreferences(context).markOptimizationTutorialDisplayed()
        // The launcher activity handles the VIEW intent and starts the main screen; the main
        // activity is then built from that started intent instead of being launched directly.
        val launcher = Robolectric.buildActivity(YBrowserBrowserActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/recipes")).setClass(context, YBrowserBrowserActivity::class.java)).setup().get()
        val main = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        shownTexts(main)
        main.findViewById<View>(R.id.frame_header_login_button).performClick()
        shownTexts(main)
        // Only one dialog fragment may contain the announcement text; single() fails on none or
        // several.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single { it.dialog?.findViewById<View>(R.id.text_announcement) != null }
        // the user taps the announcement's text: the view that takes the tap is the one holding it
        var tapped: View = sheet.dialog!!.findViewById(R.id.text_announcement)
        // Climbs from the text view to the nearest clickable ancestor, because the text itself may
        // not take clicks.
        while (!tapped.isClickable) tapped = tapped.parent as View
        tapped.performClick()
        shownTexts(main)

        // Collects every WebView under the given view depth-first, so the assertion can require
        // exactly one page and read the last URL it loaded.
        fun pages(v: View): List<WebView> = if (v is WebView) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { pages(g.getChildAt(it)) } } ?: emptyList()
        assertTrue(shadowOf(pages(main.window.decorView).single()).lastLoadedUrl.startsWith("https://browser.example/news/"))
    }
}
