/*
 * Tests the launcher screen's forwarding and the main screen's handling of what it forwards, under
 * Robolectric. An intent goes through forwarded(), which builds the launcher and takes the intent
 * it starts towards the main screen. That intent is then delivered to a main screen from startMain
 * with newIntent, the main looper is run with idle(), and started() drains the activities it
 * opened. Each test's main screens are kept in mains so that the @After step closes them. Pinned
 * shortcuts are read back from ShortcutManager's pinned list.
 */
package jp.co.weltalin.android.ybrowser

import android.app.Activity
import android.app.Application
import android.app.SearchManager
import android.content.Intent
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.shortcut.BookmarkSettingShortcut
import app.shortcut.CameraSearchShortcut
import app.shortcut.DeleteCacheShortcut
import app.shortcut.UrlShortcut
import homeshortcut.SearchShortcut
import homeshortcut.VoiceShortcut
import jp.co.weltalin.android.customlog.CustomLogSender
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity
import jp.co.weltalin.android.ybrowser.search.shortcut.ImageSearchShortcutActivity
import jp.co.weltalin.android.ybrowser.search.shortcut.SearchShortcutActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.shortcut.CameraSearchShortcutResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The manifest's other entries on the launcher and the main screen, and the app's own shortcuts. */
@RunWith(RobolectricTestRunner::class)
class LaunchIntentsTest {
    /**
     * Every intent is addressed to this context, and its shadow's queue of started activities is
     * what started() empties.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Each controller built by startMain is added here; one left out would stay open after its
     * test.
     */
    private val mains = mutableListOf<ActivityController<YBrowserBrowserMainActivity>>()

    /**
     * Runs before each test, so the flag is already set before any startMain call.
     */
    @Before
    fun afterTheTutorial() = InternalPreferences(app).markOptimizationTutorialDisplayed()

    /** The main screens close, as they unregister from the event bus and clear the running flag only then. */
    @After
    fun closeMainScreens() = mains.forEach { it.pause().stop().destroy() }

    /**
     * Advances the main looper's clock three times by two seconds, so tasks posted with a delay
     * during one round still run in a later round.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    /**
     * generateSequence stops at the first null, so this pops every queued start in order and
     * leaves the queue empty for the next call.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /** What the launcher forwards to the main screen for [intent]. */
    private fun forwarded(intent: Intent): Intent {
        // The caller's intent is copied, so it keeps its own class; setup() runs the launcher
        // through create, start and resume, and it forwards during them.
        val launcher = Robolectric.buildActivity(YBrowserBrowserActivity::class.java,
            Intent(intent).setClass(app, YBrowserBrowserActivity::class.java)).setup().get()
        // Only the first started activity is read; any other target fails the test.
        return shadowOf(launcher).nextStartedActivity.also {
            assertEquals(YBrowserBrowserMainActivity::class.java.name, it.component?.className)
        }
    }

    /**
     * setClass changes the passed intent itself. The trailing started() throws away what the
     * screen opened on its own at launch, so later calls see only what a test causes.
     */
    private fun startMain(intent: Intent = Intent(Intent.ACTION_MAIN)): ActivityController<YBrowserBrowserMainActivity> =
        Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java,
            intent.setClass(app, YBrowserBrowserMainActivity::class.java)).setup().also { mains.add(it); idle(); started() }

    /** The intent of the shortcut (its id begins with [id]) that [pin] asks the home screen to pin. */
    private fun pinned(id: String, pin: (Activity) -> Unit): Intent {
        // A plain Activity that has been set up is enough to serve as the pin call's Activity.
        pin(Robolectric.buildActivity(Activity::class.java).setup().get())
        // single() fails unless exactly one pinned shortcut's id begins with the prefix.
        return app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single { it.id.startsWith(id) }.intent!!
    }

    /** The legacy Search and Image shortcuts' intents, which the launcher (another app) starts, reach exported screens. */
    @Test
    fun legacySearchAndImageShortcutsCanBeStartedByTheLauncher() {
        for (maker in listOf(SearchShortcutActivity::class.java, ImageSearchShortcutActivity::class.java)) {
            // The maker answers ACTION_CREATE_SHORTCUT with a result intent whose
            // EXTRA_SHORTCUT_INTENT holds the shortcut's own intent.
            val made = Robolectric.buildActivity(maker, Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get()
            val shortcut = shadowOf(made).resultIntent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
            // The manifest must resolve the intent; the !! fails the test when no screen matches.
            val screen = app.packageManager.resolveActivity(shortcut, 0)!!.activityInfo
            assertTrue(screen.name, screen.exported)
        }
    }

    /** Shared text with a URL opens the add-bookmark screen for it; text without one is left alone. */
    @Test
    fun sharedTextOpensTheAddBookmarkScreen() {
        val main = startMain()
        fun share(text: String): List<Intent> {
            // The share goes straight to the running main screen, not through the launcher.
            main.newIntent(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_SUBJECT, "Example").setClass(app, YBrowserBrowserMainActivity::class.java))
            // the bookmark count is read on an io thread: wait for its answer to reach the main looper
            val seen = mutableListOf<Intent>()
            // Up to 40 rounds: each runs six seconds of looper time, then sleeps 50 ms so the io
            // thread can answer, giving it about two real seconds in all. Once anything starts,
            // the remaining rounds do nothing.
            repeat(40) { if (seen.isEmpty()) { idle(); seen += started(); if (seen.isEmpty()) Thread.sleep(50) } }
            // Screens other than the bookmark dialog are ignored.
            return seen.filter { it.component?.className == YBrowserBookmarkDialogActivity::class.java.name }
        }
        // The URL is cut out of the surrounding words, and the subject becomes the title.
        val bookmark = share("see https://example.org/x here").single()
        assertEquals(listOf("https://example.org/x", "Example"), listOf(bookmark.getStringExtra("url"), bookmark.getStringExtra("title")))
        // With no URL, nothing opens in any of the 40 rounds.
        assertTrue(share("no link here").isEmpty())
    }

    /** The launcher's normalisation: searches become the search URL, voice results their first web URL. */
    @Test
    fun launcherTurnsSearchesIntoSearchUrlsAndKeepsOnlyWebData() {
        // p is read as the search words and fr as the code for where the search came from.
        fun searchOf(intent: Intent): List<String?> = forwarded(intent).let {
            listOf(it.action, it.data?.getQueryParameter("p"), it.data?.getQueryParameter("fr"))
        }
        // ACTION_SEARCH and ACTION_PROCESS_TEXT both become VIEW intents, with different fr codes.
        assertEquals(listOf(Intent.ACTION_VIEW, "kyoto", "ybrowser_and_ext"),
            searchOf(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "kyoto")))
        assertEquals(listOf(Intent.ACTION_VIEW, "tokyo tower", "ybrowser_and_textmenu"),
            searchOf(Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "tokyo tower")))

        val voiceResults = "android.speech.action.VOICE_SEARCH_RESULTS"
        fun voice(vararg urls: String) = forwarded(Intent(voiceResults)
            .putStringArrayListExtra("android.speech.extras.VOICE_SEARCH_RESULT_URLS", arrayListOf(*urls)))
        // Of two web URLs, only the first becomes the data.
        assertEquals(Uri.parse("https://example.com/v"), voice("https://example.com/v", "https://example.com/w").data)
        // A file URL is not kept: the action stays as it was, with no data.
        assertEquals(listOf(voiceResults, null), voice("file:///sdcard/v").let { listOf(it.action, it.data) })

        val emptySearch = forwarded(Intent(Intent.ACTION_WEB_SEARCH))
        assertEquals(listOf(Intent.ACTION_WEB_SEARCH, null), listOf(emptySearch.action, emptySearch.data))
        // A content URL loses its data, but the launcher marks the intent as a launched VIEW.
        val notWeb = forwarded(Intent(Intent.ACTION_VIEW, Uri.parse("content://example/page")))
        assertNull(notWeb.data)
        assertTrue(notWeb.getBooleanExtra("launched_action_view", false))
    }

    /** The app's shortcuts go through the launcher to the running main screen, which opens their screens. */
    @Test
    fun shortcutsOpenTheirScreens() {
        val main = startMain()
        // single() fails if the screen opened not exactly once.
        fun opened(intent: Intent, screen: Class<*>): Intent {
            main.newIntent(forwarded(intent))
            idle()
            return started().single { it.component?.className == screen.name }
        }
        // The OCR shortcut carries the OCR log id and the OCR mode's index as the last position.
        val ocr = opened(pinned(CameraSearchShortcutResource.OCR.shortcutId) { CameraSearchShortcut.pin(it, CameraSearchShortcutResource.OCR) }, CameraSearchActivity::class.java)
        assertEquals(listOf<Any?>(CameraSearchFrom.OCR_SHORTCUT.logId, CameraMode.OCR.index), listOf(ocr.getStringExtra("launch_from"), ocr.getIntExtra("lastPosition", -1)))
        // The camera intent is made directly, without pinning, and has no last position.
        val camera = opened(CameraSearchShortcut.makeCameraIntent(app), CameraSearchActivity::class.java)
        assertEquals(listOf("cam_sc", false), listOf(camera.getStringExtra("launch_from"), camera.hasExtra("lastPosition")))
        val qr = opened(Intent("jp.co.weltalin.android.ybrowser.YBrowserMain.qrreader"), CameraSearchActivity::class.java)
        assertEquals("qr_sc", qr.getStringExtra("launch_from"))

        assertEquals(0, opened(pinned("bookmark_setting_shortcut") { BookmarkSettingShortcut.pin(it) }, YBrowserBookmarkActivity::class.java).getIntExtra("tab", -1))
        // The extra is compared by its string form, whatever its type.
        assertEquals("CACHE_DELETE_SETTING", opened(pinned("delete_cache_shortcut") { DeleteCacheShortcut.pin(it) },
            SettingNavigationActivity::class.java).extras!!.get("SETTING_SCREEN").toString())
        val voice = opened(pinned("voice_shortcut") { VoiceShortcut.pin(it) }, YJASearchActivity::class.java)
        assertEquals(listOf<Any?>("shortcut_voice", true), listOf(voice.getStringExtra("EXTRA_CALL_FROM"), voice.getBooleanExtra("EXTRA_VOICE", false)))
        val search = opened(pinned("search_shortcut") { SearchShortcut.pin(it) }, YJASearchActivity::class.java)
        // The search shortcut sets the caller string as written and adds no EXTRA_VOICE.
        assertEquals(listOf<Any?>("launch_by_othre_app", false), listOf(search.getStringExtra("EXTRA_CALL_FROM"), search.hasExtra("EXTRA_VOICE")))
    }

    /** Tap-to-search opens words as a search and URLs as pages in a new tab; open_current stays in the tab. */
    @Test
    fun tapToSearchAndOpenCurrentChooseTheTab() {
        val main = startMain()
        val tabs = main.get().findViewById<TextView>(R.id.text_tab_count)
        // Returns the page shown and the tab counter's text after the intent is handled.
        fun send(intent: Intent): List<String> {
            main.newIntent(intent)
            idle()
            return listOf(main.get().getCurrentUrl(), tabs.text.toString())
        }
        fun tapToSearch(query: String) = send(Intent("jp.co.weltalin.android.ybrowser.action.TAPTOSEARCH")
            .putExtra("EXTRA_SEARCH_QUERY", query).setClass(app, YBrowserBrowserMainActivity::class.java))
        val (searchUrl, tabsAfterSearch) = tapToSearch("mount fuji")
        assertEquals(listOf("mount fuji", "ybrowser_and_tts", "1"), listOf("p", "fr", "rkf").map { Uri.parse(searchUrl).getQueryParameter(it) })
        // The search opened a second tab beside the one the screen started with.
        assertEquals("2", tabsAfterSearch)
        // Words that look like a host become an http URL in a third tab.
        assertEquals(listOf("http://example.net/page", "3"), tapToSearch("example.net/page"))
        // An empty query changes neither the page nor the tab count.
        assertEquals(listOf("http://example.net/page", "3"), tapToSearch(""))

        // With isNewTab = false, the page loads in the current tab, so the count stays 3 after
        // going through the launcher.
        val here = IntentFactory.createBrowserIntentWithOptions(app, Uri.parse("https://example.com/here"), isNewTab = false)
        assertEquals(listOf("https://example.com/here", "3"), send(forwarded(here)))
    }

    /** open_url says where a VIEW came from; a launch is logged as a shortcut's only from the app's shortcuts. */
    @Test
    fun launchLogsSayWhereTheIntentCameFrom() {
        val main = startMain()
        fun sent(intent: Intent, name: String): List<Map<*, *>> {
            // The log list is counted first, so only entries added by this delivery are kept.
            val before = CustomLogSender.sent().size
            main.newIntent(forwarded(intent))
            idle()
            return CustomLogSender.sent().drop(before).filter { it["name"] == name }.map { it["params"] as Map<*, *> }
        }
        // Each delivery must log exactly one open_url.
        fun openType(intent: Intent) = sent(intent, "open_url").single()["type"]
        val page = Uri.parse("https://example.com/")
        assertEquals("other_app", openType(Intent(Intent.ACTION_VIEW, page)))
        assertEquals("self_portal_widget", openType(Intent(Intent.ACTION_VIEW, page)
            .putExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM", "widget_portal")))
        assertEquals("self_shortcut", openType(pinned("bookmark_shortcut") { UrlShortcut.pin(it, "https://example.com/s", "S", null) }))
        // The should_tab_life extra makes a VIEW count as from the app itself.
        assertEquals("self_others", openType(Intent(Intent.ACTION_VIEW, page).putExtra("should_tab_life", true)))

        val voice = pinned("voice_shortcut") { VoiceShortcut.pin(it) }
        // The pinned voice shortcut's intent carries no key_launch_from, so it logs no launch
        // action.
        assertFalse(voice.hasExtra("key_launch_from"))
        assertEquals(emptyList<Any>(), sent(voice, "launch_action"))
        // The same intent with the extra added logs one launch action for voice search.
        assertEquals(listOf(mapOf("lnch_asc" to "vcsrch")), sent(Intent(voice).putExtra("key_launch_from", "self.app_shortcuts"), "launch_action"))
    }
}
