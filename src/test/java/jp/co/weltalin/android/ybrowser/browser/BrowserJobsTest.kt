/*
 * Runs the browser's screens end to end under Robolectric, starting activities from the intents
 * the app itself sends. The tests fire WebView callbacks by hand through the WebView's shadow,
 * then check views, dialogs, popups, started intents, the clipboard and download requests. Every
 * activity built through start is recorded in started and torn down in reverse by closeScreens,
 * and settle idles the main looper in fixed steps so that posted work runs. Where work runs on
 * other threads, the tests poll in real time with sleeps between idles. Tests that change stored
 * preferences or databases put them back in finally blocks or by deleting what they added.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.app.Application
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.YBrowserDownloadActivity
import jp.co.weltalin.android.ybrowser.dialog.AllowCollectDataDialogFragment
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsActivity
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import app.darkmode.DarkModeSuggestDialog
import jp.co.weltalin.android.ybrowser.chrome_custom_tabs.CustomTabsActivity
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetWord
import jp.co.weltalin.android.ybrowser.ult.HomeScreenLogger
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.preference.StoreSnapshot
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity
import jp.co.weltalin.android.ybrowser.screenshot_share.FullScreenshotDialog
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotShareActivity
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotTrimmingActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import jp.co.weltalin.android.ybrowser.popup.PopupMenuAdapter
import jp.co.weltalin.android.ybrowser.tab_list.TabListActivity
import jp.co.weltalin.android.ybrowser.tab_list.TabListAdapter
import android.content.DialogInterface
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.SslErrorHandler
import org.robolectric.util.ReflectionHelpers
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import jp.co.weltalin.android.ybrowser.browser.security.SecurityCheckBottomSheet
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermit
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.tab_list.TabHistoryAdapter
import jp.co.weltalin.android.ybrowser.tab_list.TabPageType
import jp.co.weltalin.android.ybrowser.login.LoginSuggestBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import standin.SearchLinkStandIn
import android.appwidget.AppWidgetManager
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import standin.StandInServer
import java.time.Duration

/**
 * The browser's jobs on the main screen, the tab list, the download list and the Custom Tabs screen,
 * each started as the program starts it. A WebView draws nothing here: the test plays the engine's
 * part (page callbacks, long press, download request, selected text) and reads what the app did.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Holds the controller of every activity built by start, so closeScreens can tear them down.
     * Activities built directly with Robolectric.buildActivity are not in this list.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /** Ends the screens a test started, so that they leave the event bus as on a device. */
    @After
    fun closeScreens() = started.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * setup creates, starts, resumes and shows the activity. The helper then records the
     * controller and settles, so the caller gets a screen whose posted work has already run.
     */
    private fun <T : android.app.Activity> start(cls: Class<T>, intent: Intent) =
        Robolectric.buildActivity(cls, intent).setup().also { started.add(it); settle() }

    /**
     * Advances the main looper's clock by two seconds three times, six seconds in all, running
     * every task that falls due in that span. A task delayed further than that stays queued.
     */
    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    /**
     * Searches the view tree depth-first, in pre-order: v itself comes first if it is an instance
     * of cls, then each child's subtree in index order. For example, a LinearLayout holding a
     * TextView and then a Button yields both views when asked for TextView, since Button extends
     * TextView.
     */
    private fun <T> views(v: View, cls: Class<T>): List<T> = listOfNotNull(v.takeIf { cls.isInstance(it) }?.let { cls.cast(it) }) +
        if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), cls) } else emptyList()

    /**
     * Returns the text of every shown TextView in tree order, including subclasses such as
     * buttons. isShown is false when the view or any of its ancestors is not visible.
     */
    private fun texts(v: View) = views(v, TextView::class.java).filter { it.isShown }.map { it.text.toString() }

    /**
     * Returns the one shown WebView in the activity's window. single throws when none is shown or
     * more than one is.
     */
    private fun webView(a: android.app.Activity) = views(a.window.decorView, WebView::class.java).single { it.isShown }

    /** The main screen opened by a link from another app, as the launcher forwards it. */
    private fun mainWith(url: String): ActivityController<YBrowserBrowserMainActivity> {
        // Stored before the activity is built, so the launch already sees the optimization
        // tutorial as displayed.
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        // An ACTION_VIEW with the URL as its data, aimed straight at the main activity by setClass
        // rather than resolved.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, YBrowserBrowserMainActivity::class.java)
        return start(YBrowserBrowserMainActivity::class.java, intent)
    }

    /**
     * Returns the footer's tab count as text, for example "2" with two tabs open.
     */
    private fun footerTabCount(main: YBrowserBrowserMainActivity) = main.findViewById<TextView>(R.id.text_tab_count).text.toString()

    /**
     * Finds the tab list's RecyclerView and measures and lays it out by hand in a 1000 by 3000
     * box. Without a layout pass, findViewHolderForAdapterPosition finds no holders to return.
     */
    private fun tabGrid(list: TabListActivity) = views(list.window.decorView, RecyclerView::class.java)
        .single { it.adapter is TabListAdapter }.apply { measure(0, 0); layout(0, 0, 1000, 3000) }

    @Test
    fun tabListSwitchesToAndClosesTabs() {
        val controller = mainWith("https://a.example/")
        val main = controller.get()
        // newIntent delivers a second ACTION_VIEW to the running screen, which opens it as a new
        // tab. The count goes from 1 to 2, and the shown WebView loads the second address.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://b.example/")))
        settle()
        assertEquals("https://b.example/", shadowOf(webView(main)).lastLoadedUrl)
        assertEquals("2", footerTabCount(main))

        main.findViewById<View>(R.id.view_footer_tab_list).performClick()
        // Tapping the tab button only starts TabListActivity under the shadow, so the test starts
        // that intent itself.
        val toList = shadowOf(main).nextStartedActivity
        assertEquals(TabListActivity::class.java.name, toList.component?.className)
        val tabList = start(TabListActivity::class.java, toList).get()
        val grid = tabGrid(tabList)
        assertTrue(texts(grid).containsAll(listOf("https://a.example/", "https://b.example/")))

        // tap the first tab: the main screen shows it again
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_screenshot).performClick()
        settle()
        assertTrue(tabList.isFinishing)
        assertEquals("https://a.example/", shadowOf(webView(main)).lastLoadedUrl)

        // close the second tab from a new tab list
        val again = start(TabListActivity::class.java, toList).get()
        val grid2 = tabGrid(again)
        // Closing position 1 removes the second tab, which leaves one tab with the first address
        // loaded.
        grid2.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.img_close).performClick()
        settle()
        assertEquals("1", footerTabCount(main))
        assertEquals("https://a.example/", shadowOf(webView(main)).lastLoadedUrl)
    }

    /** Runs [test] on the tab list of a main screen holding two tabs, opened with small tabs on (as the first-run tutorial leaves them). */
    private fun withSmallTabList(test: (YBrowserBrowserMainActivity, TabListActivity) -> Unit) {
        // the setting's store outlives the test
        AppPreferences(app).setSmallTabEnabled(true)
        try {
            val controller = mainWith("https://a.example/")
            val main = controller.get()
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://b.example/")))
            settle()
            main.findViewById<View>(R.id.view_footer_tab_list).performClick()
            // The intent the tab button started is taken here, and the list built from it is
            // handed to test together with main.
            test(main, start(TabListActivity::class.java, shadowOf(main).nextStartedActivity).get())
        } finally {
            AppPreferences(app).setSmallTabEnabled(false)
        }
    }

    /**
     * With small tabs on (as the first-run tutorial leaves them), the tab button opens the list: the bar's voice
     * and camera icons and each card's close show their pictures; a tab is locked from its menu (its card then shows
     * the lock) and another is closed by its close picture.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun tabListWithSmallTabsLocksAndClosesATab() = withSmallTabList { main, tabList ->
        val root = tabList.window.decorView
        val grid = views(root, RecyclerView::class.java).single { it.adapter is TabListAdapter }
        // Looks up the holder afresh on each call, so it reads the current item view after the
        // grid rebinds, for example after the lock.
        fun card(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView
        assertTrue(texts(grid).containsAll(listOf("https://a.example/", "https://b.example/")))
        // The three results are concatenated, so one assertion covers the header's icons and both
        // cards' close controls.
        assertEquals(emptyList<String>(), unseenControls(root, R.id.image_header_voice_icon, R.id.image_header_camera_icon) +
            unseenControls(card(0), R.id.img_close) + unseenControls(card(1), R.id.img_close))
        // The card's long-press menu is a popup window, and its lock row locks the first tab. The
        // card must then show the lock picture.
        card(0).findViewById<View>(R.id.img_screenshot).performLongClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.view_lock_item).performClick()
        settle()
        assertEquals(emptyList<String>(), unseenControls(card(0), R.id.img_lock))
        // The second card is closed through the control that carries the "Close tab" word, which
        // leaves one tab in the footer.
        tapByWord(card(1), "Close tab")
        settle()
        assertEquals("1", footerTabCount(main))
    }

    /** A tab's long-press menu in the tab list shows a word on each row; Copy, Share and Delete act on that tab. */
    @Test
    fun tabMenuRowsCopyShareAndCloseATab() = withSmallTabList { main, tabList ->
        val tab = tabGrid(tabList).findViewHolderForAdapterPosition(0)!!.itemView
        // The card's title text is read first, because Copy and Share must hand over exactly this
        // text.
        val url = tab.findViewById<TextView>(R.id.text_title).text.toString()
        // Opens the card's menu afresh before each choice and then picks the row by its label.
        fun menu(label: String) {
            tab.findViewById<View>(R.id.img_screenshot).performLongClick()
            pickFromPopup(label)
        }

        menu("Copy")
        assertEquals(url, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        menu("Share")
        // Share starts a chooser, and the intent wrapped inside it carries the card's text as
        // EXTRA_TEXT.
        assertEquals(url, shadowOf(tabList).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        menu("Delete")
        assertEquals("1", footerTabCount(main))
    }

    /** In the search screen opened from the address bar, a typed address loads in the tab and typed words are searched. */
    @Test
    fun typedAddressLoadsAndTypedWordsAreSearched() {
        val main = mainWith("https://example.com/").get()
        // Goes through the search screen as the app does: it taps the address bar, builds the
        // requested activity, names main as its caller, types and submits, then hands the result
        // back through receiveResult and tears the screen down.
        fun submit(text: String) {
            main.findViewById<View>(R.id.view_header_url_tap_area).performClick()
            val request = shadowOf(main).nextStartedActivityForResult
            val screen = Robolectric.buildActivity(YJASearchActivity::class.java, request.intent).setup()
            // Set so the search screen has a calling activity, as it would when started for a
            // result.
            shadowOf(screen.get()).setCallingActivity(main.componentName)
            screen.get().findViewById<android.widget.EditText>(R.id.edit_search_box).setText(text)
            screen.get().findViewById<View>(R.id.button_search_submit).performClick()
            // The result code and intent that the search screen set are delivered to main as if
            // the system had returned them.
            shadowOf(main).receiveResult(request.intent, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)
            // Torn down here directly, since this controller was never added to started.
            screen.pause().stop().destroy()
            settle()
        }
        submit("https://example.net/typed")
        assertEquals("https://example.net/typed", shadowOf(webView(main)).lastLoadedUrl)
        submit("second query")
        // Words that are not an address become a search on the app's search page. "second query"
        // must appear in the p parameter, percent-encoded as second%20query.
        assertTrue(shadowOf(webView(main)).lastLoadedUrl, shadowOf(webView(main)).lastLoadedUrl.startsWith("https://search.weltalin.co.jp/search?ei=UTF-8&fr=ybrowser_and_titlebar_search&p=second%20query"))
    }

    /** The footer menu's speed-dial add asks about the page and adds it to the speed dial. */
    @Test
    fun footerMenuSpeedDialAddAddsThePage() {
        val main = mainWith("https://dial.example/").get()
        // The page must finish loading with a title first, so that the speed-dial entry carries
        // "Dial page" as its title.
        engineLoads(webView(main), "https://dial.example/", "Dial page")
        pickFromFooterMenu(main, SubmenuItem.SPEEDDIAL)
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val dial = SpeedDialDBHelper.getInstance(app)
        // The entry is written off the main thread, so this polls up to 100 times, 50 ms of real
        // time apart, idling the main looper between checks: about five seconds at most.
        repeat(100) { if (dial.speedDialItems.none { it.url == "https://dial.example/" }) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        // single fails when the address was never added or was added twice.
        val added = dial.speedDialItems.single { it.url == "https://dial.example/" }
        // The entry is deleted before the title is asserted, so it is gone even if that assertion
        // fails.
        dial.deleteSpeedDial(added.id) // the speed dial's database outlives the test
        assertEquals("Dial page", added.title)
    }

    @Test
    fun pageEventsReachTheHeader() {
        val main = mainWith("https://example.com/").get()
        val web = webView(main)
        // Only the start callback, the title and the progress are fired. The header must already
        // show the new host without any finish callback.
        shadowOf(web).webViewClient.onPageStarted(web, "https://news.example.org/today", null)
        shadowOf(web).webChromeClient!!.onReceivedTitle(web, "Today")
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 60)
        settle()
        assertTrue(texts(main.window.decorView).toString(), "news.example.org" in texts(main.window.decorView))
    }

    /** The camera bar a page suggests (shopping, image search, care labels) shows its buttons' words; one tapped by its word starts the camera search in its mode. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun pagesSuggestTheCameraSearchInTheirBar() {
        val main = mainWith("https://example.com/").get()
        val web = webView(main)
        // Each visit starts a page and settles, then expects every given button of that page's bar
        // to be shown. The URL serves as the assertion message.
        fun visit(url: String, vararg buttons: Int) {
            shadowOf(web).webViewClient.onPageStarted(web, url, null)
            settle()
            assertEquals(url, emptyList<String>(), unseenControls(main.window.decorView, *buttons))
        }
        visit("https://search.weltalin.co.jp/image/search?p=bag", R.id.button_similar_image, R.id.button_similar_shoot)
        // The path holds the care-label words, percent-encoded by Uri.encode.
        visit("https://example.com/${Uri.encode("洗濯表示")}", R.id.button_washing_mark_sample, R.id.button_washing_mark_shoot)
        visit("https://shopping.weltalin.co.jp/item/1", R.id.button_camera_search_product, R.id.button_camera_search_person)
        // The person-search button is tapped by its string resource. The started intent must be
        // the camera search, carrying that mode's index as lastPosition, with -1 read back when
        // the extra is absent.
        tapByWord(main.window.decorView, main.getString(R.string.camera_search_tab_similar_person))
        val camera = shadowOf(main).nextStartedActivity
        assertEquals(listOf(CameraSearchActivity::class.java.name, CameraMode.SIMILAR_PERSON.index),
            listOf(camera.component?.className, camera.getIntExtra("lastPosition", -1)))
    }

    /** The engine's part of a page load; the title comes last, as the WebView's own title. */
    private fun engineLoads(web: WebView, url: String, title: String) {
        // Fires the callbacks in a fixed order: start, finish, full progress, then title.
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        shadowOf(web).webViewClient.onPageFinished(web, url)
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100)
        shadowOf(web).webChromeClient!!.onReceivedTitle(web, title)
        settle()
    }

    @Test
    fun headerLockOpensPageInfoWithTheSecureStateTitleAndAddress() {
        val main = mainWith("https://example.com/docs").get()
        engineLoads(webView(main), "https://example.com/docs", "Docs")
        // The lock image in the header opens the security sheet for the loaded https page.
        main.findViewById<View>(R.id.image_ssl).performClick()
        settle()
        // The sheet is a bottom-sheet fragment whose views live in its dialog's window, and single
        // requires exactly one of them.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<SecurityCheckBottomSheet>().single().dialog!!.window!!.decorView
        // The first two texts are the host and the https message, in that order.
        assertEquals(listOf("example.com", main.getString(R.string.message_balloon_https)), texts(sheet).take(2))
        sheet.findViewById<View>(R.id.layout_page_info).performClick()
        settle()
        val info = ShadowDialog.getLatestDialog() as AlertDialog
        // The page-info dialog lists the title first and then the full address.
        assertEquals(listOf("Docs", "https://example.com/docs"), texts(info.window!!.decorView).take(2))
        assertTrue(info.getButton(DialogInterface.BUTTON_NEUTRAL).isShown) // the certificate, for a secure page
    }

    @Test
    fun certificateErrorWarnsAndShowsTheCertificate() {
        val main = mainWith("https://expired.example/").get()
        val web = webView(main)
        shadowOf(web).webViewClient.onPageStarted(web, "https://expired.example/", null)
        @Suppress("DEPRECATION")
        val certificate = SslCertificate("CN=expired.example, O=Expired", "CN=Example CA, O=Example", "2020-01-01", "2021-01-01")
        // SslErrorHandler has no constructor in the public API, so ReflectionHelpers calls it.
        val handler = ReflectionHelpers.callConstructor(SslErrorHandler::class.java)
        // An SSL_EXPIRED error on the page's URL. The warning's first two texts must be the
        // expired message and that URL.
        shadowOf(web).webViewClient.onReceivedSslError(web, handler, SslError(SslError.SSL_EXPIRED, certificate, "https://expired.example/"))
        settle()
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf(main.getString(R.string.ssl_expired), "https://expired.example/"), texts(warning.window!!.decorView).take(2))
        // The neutral button opens the certificate view, which must contain the subject's common
        // name and organization and the issuer's organization.
        warning.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        settle()
        val shown = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("expired.example", "Expired", "Example CA")))
    }

    @Test
    @Config(shadows = [FindingWebView::class])
    fun findInPageSearchesThePageAndStepsThroughTheMatches() {
        val main = mainWith("https://example.com/").get()
        pickFromFooterMenu(main, SubmenuItem.FIND_IN_PAGE)
        settle()
        val bar = views(main.window.decorView, FindInPageView::class.java).single { it.isShown }
        bar.findViewById<TextInputLayout>(R.id.find_in_page_input).editText!!.setText("tokyo")
        // Shadow.extract returns that shadow, which gives the query the bar sent and the listener
        // the app registered.
        val engine = Shadow.extract<FindingWebView>(webView(main))
        assertEquals("tokyo", engine.query)
        // Reports the first of three matches, with the search done. The state reads index plus one
        // over count: 0 becomes "1/3件".
        engine.listener!!.onFindResultReceived(0, 3, true)
        val state = bar.findViewById<TextView>(R.id.find_in_page_state)
        assertEquals("1/3件", state.text.toString())
        // Next moves the state to "2/3件" without a further callback, so the bar updates its own
        // count.
        bar.findViewById<View>(R.id.find_in_page_next).performClick()
        assertEquals("2/3件", state.text.toString())
        bar.findViewById<View>(R.id.find_in_page_close).performClick()
        assertTrue(!bar.isShown)
    }

    /** The tab list's new tab shows the blank page, whose security counts, downloads and login picture work. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun newTabFromTheTabListShowsTheBlankPage() {
        val main = mainWith("https://a.example/").get()
        main.findViewById<View>(R.id.view_footer_tab_list).performClick()
        val tabList = start(TabListActivity::class.java, shadowOf(main).nextStartedActivity).get()
        // The plus control opens a new tab, which finishes the list and loads the blank page: two
        // tabs in all.
        tabList.findViewById<View>(R.id.img_plus).performClick()
        settle()
        assertTrue(tabList.isFinishing)
        assertEquals("2", footerTabCount(main))
        val web = webView(main)
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
        // The blank layout is checked after its page has started.
        shadowOf(web).webViewClient.onPageStarted(web, "about:blank", null)
        val blank = main.findViewById<View>(R.id.layout_blank_page)
        assertTrue(blank.isShown)
        // the week's security counts, each in the row of its label
        val row = { label: String -> texts(views(blank, TextView::class.java).single { it.text == label }.parent as View) }
        // Both rows must read the label followed by a count of 0.
        assertEquals(listOf("Checked pages", "0") to listOf("Blocked pages", "0"), row("Checked pages") to row("Blocked pages"))
        blank.findViewById<View>(R.id.image_download).performClick()
        assertEquals(YBrowserDownloadActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // the login picture lies in its button, which opens the sign-in sheet (signed out)
        assertEquals(emptyList<String>(), unseenControls(blank, R.id.frame_header_login_button))
        var login: View = blank.findViewById(R.id.image_header_login)
        // Climbs to the clickable ancestor of the login picture, as with the read-later card.
        while (!login.isClickable) login = login.parent as View
        login.performClick()
        settle()
        // The sign-in sheet is looked up by a tag equal to its class name.
        assertTrue(main.supportFragmentManager.findFragmentByTag(LoginSuggestBottomSheetDialogFragment::class.java.name)!!.isAdded)
    }

    /** The blank page's buzz words, set on its empty list, are reported as new rows, not as changes to rows it never had. */
    @Test
    fun buzzWordsSetOnTheBlankPagesEmptyListAreInsertedRows() {
        // This listener does nothing, because only the adapter's notifications are under test.
        val listener = object : BlankPageViewBinder.BlankPageListener {
            override fun openUrl(url: String) {}
            override fun onBlankPageShown() {}
            override fun onBlankPageHidden(prevUrl: String?) {}
        }
        val adapter = BuzzWordAdapter(app, listener, HomeScreenLogger(app))
        val reported = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Change reports of zero rows are ignored, and every other change or insertion is
            // recorded as text.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { if (itemCount > 0) reported += "changed $positionStart+$itemCount" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { reported += "inserted $positionStart+$itemCount" }
        })
        adapter.setItems(listOf("earthquake", "election").map { BuzzTweetWord(it, null, null, null, null, "") })
        // Exactly one insertion of two rows at position 0, and no change, may be reported when two
        // words are set on the empty adapter.
        assertEquals(listOf("inserted 0+2"), reported)
    }

    /** Picks [label] from the menu a long press on the footer's tab button opens. */
    private fun tabButtonMenu(main: YBrowserBrowserMainActivity, label: String) {
        // A long press on the footer's tab button, not a tap, opens this menu.
        main.findViewById<View>(R.id.view_footer_tab_list).performLongClick()
        pickFromPopup(label)
    }

    /** Taps the row of the showing popup menu that shows [label]. */
    private fun pickFromPopup(label: String) {
        // Returns the text views of the latest popup while it is showing, and an empty list
        // otherwise.
        fun items() = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.let { views(it.contentView, TextView::class.java) }.orEmpty()
        // Polls up to 100 times, each round 50 ms of real sleep plus 100 ms of looper time, until
        // some row shows the label.
        repeat(100) { if (items().none { it.text == label }) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        // single fails when no row shows the label or more than one row does.
        var item: View = items().single { it.text == label }
        while (!item.isClickable) item = item.parent as View
        item.performClick()
        settle()
    }

    @Test
    fun closingABlankTabShowsThePreviousPageWithoutRecreatingTheScreen() {
        val controller = mainWith("https://a.example/")
        val main = controller.get()
        tabButtonMenu(main, "New tab")
        assertEquals("2", footerTabCount(main))
        tabButtonMenu(main, "Close this tab")
        // The controller still holds the very same activity instance, so closing the tab did not
        // recreate the screen.
        assertTrue(controller.get() === main)
        assertEquals("1", footerTabCount(main))
        assertEquals("https://a.example/", shadowOf(webView(main)).lastLoadedUrl)
    }

    /** The tab list's history page: an entry's tap area holds its favicon, title and address in the window; its long-press dialog shows Share and Copy, Copy copies its address; a tap on its title reopens the page. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun tabListHistoryPageReopensAVisitedPage() {
        val main = mainWith("https://history.example/visited").get()
        engineLoads(webView(main), "https://history.example/visited", "Visited")
        main.findViewById<View>(R.id.view_footer_tab_list).performClick()
        val toList = shadowOf(main).nextStartedActivity
        val tabList = start(TabListActivity::class.java, toList).get()
        tapByWord(tabList.findViewById(R.id.layout_tab_header), tabList.getString(R.string.tab_history))
        settle()
        // the header's list tab shows the count of the one open tab, in the window and inside the tab
        val listTab = tabList.findViewById<TabLayout>(R.id.layout_tab_header).getTabAt(TabPageType.LIST.position)!!.view
        val count = listTab.findViewById<TextView>(R.id.text_tab_count)
        assertEquals("1", count.text.toString())
        assertEquals(emptyList<String>(), unseenControls(listTab, R.id.text_tab_count))
        // Reads the window coordinates of the tab and of the count as x and y pairs.
        val (tabAt, countAt) = listOf<View>(listTab, count).map { v -> IntArray(2).also { v.getLocationInWindow(it) } }
        // where its number is drawn: inside the count's own bounds and inside the tab
        val top = countAt[1] + count.totalPaddingTop
        val bottom = top + count.layout.height
        assertTrue("number at y $top..$bottom in a count at ${countAt.toList()} ${count.width}x${count.height}, tab at ${tabAt.toList()} ${listTab.width}x${listTab.height}",
            countAt[0] >= tabAt[0] && countAt[0] + count.width <= tabAt[0] + listTab.width && top >= tabAt[1] && bottom <= tabAt[1] + listTab.height && bottom <= countAt[1] + count.height)
        val rows = views(tabList.window.decorView, RecyclerView::class.java).single { it.adapter is TabHistoryAdapter }
        // Only bound holders yield a view. mapNotNull skips the rest, and first picks the row that
        // shows both the title and the address.
        val row = (0 until rows.adapter!!.itemCount).mapNotNull { rows.findViewHolderForAdapterPosition(it)?.itemView }
            .first { texts(it).containsAll(listOf("Visited", "https://history.example/visited")) }
        assertEquals(emptyList<String>(), unseenControls(row, R.id.layout_item_history, R.id.img_favicon, R.id.text_page_title, R.id.text_page_url))
        row.findViewById<View>(R.id.layout_item_history).performLongClick()
        // The dialog is taken straight after the long press and settled afterwards, so its rows
        // are checked once they are laid out.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        settle()
        assertEquals(emptyList<String>(), unseenControls(dialog, R.id.text_share_item, R.id.text_copy_item))
        tapByWord(dialog, "Copy")
        assertEquals("https://history.example/visited", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        tapByWord(row, "Visited")
        assertTrue(tabList.isFinishing)
        // The tab list's result is handed back by hand. Main opens the page from it as a new tab,
        // so the count becomes 2.
        shadowOf(main).receiveResult(toList, shadowOf(tabList).resultCode, shadowOf(tabList).resultIntent)
        settle()
        assertEquals("2", footerTabCount(main))
        assertEquals("https://history.example/visited", shadowOf(webView(main)).lastLoadedUrl)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun newsArticleShowsRelatedSearchLinksThatSearchTheWord() {
        SearchLinkStandIn.register()
        StandInServer.start()
        // Replaces the notification permit with one in which search_link_2 is "1", parsed from
        // JSON through Gson. The finally puts back the default.
        AppPreferences(app).lastNotificationPermit = Gson().fromJson("""{"search_link_2":"1"}""", NotificationPermit::class.java)
        try {
            val url = "https://news.portal.example/articles/20261217-typhoon"
            val main = mainWith(url).get()
            engineLoads(webView(main), url, "Typhoon")
            val links = main.findViewById<RecyclerView>(R.id.recycler_view_search_link)
            val readAloud = main.getString(R.string.read_aloud)
            fun shows(vararg expected: String) {
                // Polls up to 100 times, each round a 50 ms sleep and a settle, and stops early
                // once the rows match. The final assertion then shows the last rows if they never
                // matched.
                for (i in 0 until 100) {
                    if (texts(links) == expected.toList()) break
                    Thread.sleep(50)
                    settle()
                }
                assertEquals(expected.toList(), texts(links))
            }
            // the scraped article's read-aloud row first, then the stand-in's related words for this article
            shows(readAloud, "typhoon path", "weather warning", "train delays")
            // The click listener of a row sits on the parent of its text.
            val row = views(links, TextView::class.java).first { it.text == "weather warning" }
            (row.parent as View).performClick()
            settle()
            val sheet = main.supportFragmentManager.fragments.filterIsInstance<SearchBottomSheetDialogFragment>().single()
            val sheetRoot = sheet.dialog!!.window!!.decorView
            // The searched word is the p parameter of the URL last loaded into the sheet's one
            // WebView.
            fun searched() = Uri.parse(shadowOf(views(sheetRoot, WebView::class.java).single()).lastLoadedUrl).getQueryParameter("p")
            assertEquals("weather warning", searched())
            // the sheet's title, its related-word chips and its close picture lie in the window
            assertEquals(emptyList<String>(), unseenControls(sheetRoot, R.id.title, R.id.subtitle, R.id.layout_query, R.id.image_close))
            tapByWord(sheetRoot, "train delays")
            assertEquals("train delays", searched())
            tapByWord(sheetRoot, main.getString(R.string.button_close))
            settle()
            assertFalse(sheet.isAdded)
            // a brief has no links: its one row reads aloud, here (no reader app) by asking to install the reader
            webView(main).loadUrl("https://news.portal.example/articles/brief-1")
            engineLoads(webView(main), "https://news.portal.example/articles/brief-1", "Brief")
            shows(readAloud)
            assertEquals(emptyList<String>(), unseenControls(main.window.decorView, R.id.text_read_news))
            tapByWord(links, readAloud)
            settle()
            // The presence of the install button identifies the dialog that asks to install the
            // reader.
            assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_install) != null)
            ShadowDialog.getLatestDialog().dismiss()
            // where the launcher can take widgets, the row offers the widget above read aloud
            shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)
            val launcher = ActivityInfo().apply { name = "Home"; packageName = "launcher.example"; applicationInfo = ApplicationInfo().apply { packageName = "launcher.example" } }
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), ResolveInfo().apply { activityInfo = launcher })
            webView(main).loadUrl("https://news.portal.example/articles/brief-2")
            engineLoads(webView(main), "https://news.portal.example/articles/brief-2", "Brief two")
            shows(main.getString(R.string.button_dialog_update_text), readAloud)
            assertEquals(emptyList<String>(), unseenControls(main.window.decorView, R.id.text_widget_suggest, R.id.text_read_news))
        } finally {
            StandInServer.stop()
            AppPreferences(app).lastNotificationPermit = NotificationPermit.makeDefault()
        }
    }

    /** A question page opened from another page shows its related words, though a question has no article. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun questionPageOpenedFromAnotherPageShowsItsSearchLinks() {
        SearchLinkStandIn.register()
        StandInServer.start()
        // This time the permit enables search_link_chie, which the question page depends on.
        AppPreferences(app).lastNotificationPermit = Gson().fromJson("""{"search_link_chie":"1"}""", NotificationPermit::class.java)
        try {
            val main = mainWith("https://a.example/").get()
            val url = "https://detail.chiebukuro.portal.example/qa/question_detail/q123"
            webView(main).loadUrl(url)
            engineLoads(webView(main), url, "Question")
            val links = main.findViewById<RecyclerView>(R.id.recycler_view_search_link)
            // Waits until the list has at least one row, for at most 100 rounds.
            repeat(100) { if (links.adapter!!.itemCount == 0) { Thread.sleep(50); settle() } }
            assertEquals(listOf("typhoon path", "weather warning", "train delays"), texts(links))
        } finally {
            StandInServer.stop()
            AppPreferences(app).lastNotificationPermit = NotificationPermit.makeDefault()
        }
    }

    /** Opens the footer's sub menu and taps [item]; returns the menu's popup. */
    private fun pickFromFooterMenu(main: YBrowserBrowserMainActivity, item: SubmenuItem): android.widget.PopupWindow {
        main.findViewById<View>(R.id.view_footer_sub_menu).performClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val rows = popup.contentView.findViewById<RecyclerView>(R.id.recycler_menu_popup)
        // The item's position is its index in the full menu list. The recycler is scrolled and
        // laid out by hand so that the holder at that position exists.
        val position = PopupMenuAdapter.getAllItems().indexOf(item)
        rows.scrollToPosition(position)
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 3000)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return popup
    }

    /** The footer menu's screenshot: a capture's bar shares or searches it, and a trimmed clip is searched the same way. */
    @Test
    fun footerMenuScreenshotOffersShareSearchAndTrimming() {
        val main = mainWith("https://example.com/").get()
        // Runs up to 100 rounds of a 50 ms sleep and a main-looper idle, stopping once done
        // returns true. It never fails by itself; the next assertion does.
        fun waitFor(done: () -> Boolean) = repeat(100) { if (!done()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        fun capture(option: Int, done: () -> Boolean) {
            Thread.sleep(500) // the menu button ignores a tap within half a second (real time) of the last
            pickFromFooterMenu(main, SubmenuItem.SCREENSHOT)
            settle()
            // The option picked in the screenshot dialog: the full page, the display area or
            // trimming.
            main.supportFragmentManager.fragments.filterIsInstance<FullScreenshotDialog>().single().dialog!!.findViewById<View>(option).performClick()
            waitFor(done) // the picture is written on another thread
        }
        // True once the share button exists and is shown. The ?. covers the button not being in
        // the layout yet.
        val bar = { main.findViewById<View>(R.id.button_screenshot_share)?.isShown == true }
        capture(R.id.text_full_page, bar)
        main.findViewById<View>(R.id.button_screenshot_share).performClick()
        val toShare = shadowOf(main).nextStartedActivity
        assertEquals(ScreenshotShareActivity::class.java.name, toShare.component?.className)
        // the share screen's back arrow shows at the top of its window, above the picture, and closes the screen
        val share = start(ScreenshotShareActivity::class.java, toShare).get()
        // The back arrow is the toolbar's only ImageButton.
        val back = views(share.findViewById(R.id.toolbar_screenshot_share), ImageButton::class.java).single()
        val (backAt, pictureAt) = listOf(back, share.findViewById<View>(R.id.image_screenshot_share)).map { v -> IntArray(2).also { v.getLocationInWindow(it) } }
        // The arrow must be shown with a picture, sit above the screenshot, and end within the
        // window's height.
        assertTrue(back.isShown && back.drawable != null && backAt[1] < pictureAt[1] && backAt[1] + back.height <= share.window.decorView.height)
        back.performClick()
        assertTrue(share.isFinishing)
        shadowOf(share).clearNextStartedActivities() // the share sheet it opened
        capture(R.id.text_display_area, bar)
        main.findViewById<View>(R.id.button_screenshot_search).performClick()
        assertEquals(CameraSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        fun trimming(): Pair<Intent, ScreenshotTrimmingActivity> {
            // For trimming, done means main has started an activity; peek leaves the intent in
            // place for the next line.
            capture(R.id.text_trimming) { shadowOf(main).peekNextStartedActivity() != null }
            val toTrim = shadowOf(main).nextStartedActivity
            assertEquals(ScreenshotTrimmingActivity::class.java.name, toTrim.component?.className)
            return toTrim to start(ScreenshotTrimmingActivity::class.java, toTrim).get()
        }
        // Taps the one shown TextView whose text is exactly word. single fails when none or
        // several match.
        fun tap(screen: android.app.Activity, word: String) =
            views(screen.window.decorView, TextView::class.java).single { it.isShown && it.text.toString() == word }.performClick()
        // The first trimming screen is only cancelled, and Cancel must finish it.
        val cancelled = trimming().second
        tap(cancelled, main.getString(R.string.button_cancel))
        assertTrue(cancelled.isFinishing)
        // the trimming screen shows the capture; its clip search hands the clip to the main screen,
        // whose bar searches it with the camera search
        val (toTrim, trim) = trimming()
        val picture = views(trim.findViewById<View>(R.id.layout_trimming), ImageView::class.java).single()
        assertTrue(picture.drawable != null && picture.height > 0)
        tap(trim, main.getString(R.string.screenshot_trimming_clip_search))
        waitFor { trim.isFinishing } // the clip is written on another thread
        shadowOf(main).receiveResult(toTrim, shadowOf(trim).resultCode, shadowOf(trim).resultIntent)
        val search = main.getString(R.string.snackbar_screenshot_search_button)
        waitFor { search in texts(main.window.decorView) }
        tap(main, search)
        val toSearch = shadowOf(main).nextStartedActivity
        assertEquals(CameraSearchActivity::class.java.name, toSearch.component?.className)
        // The camera search must open the very file that the trimming screen returned in its path
        // extra, as a file URI.
        assertEquals(Uri.fromFile(java.io.File(shadowOf(trim).resultIntent.getStringExtra("path")!!)), toSearch.data)
    }

    /** The menu's rows leave its shutdown and settings buttons in the window, and Setting opens the settings. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun footerMenuShowsShutdownAndSettingsAndOpensSettingsAndTheDownloadList() {
        val main = mainWith("https://www.digital.go.jp/").get()
        main.findViewById<View>(R.id.view_footer_sub_menu).performClick()
        settle()
        val menu = shadowOf(app).latestPopupWindow.contentView
        // The menu's rows must leave the shutdown and settings buttons visible in the window.
        assertEquals(emptyList<String>(), unseenControls(menu, R.id.recycler_menu_popup, R.id.image_shutdown, R.id.image_setting))
        tapByWord(menu, main.getString(R.string.setting))
        assertEquals(YBrowserSettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        Thread.sleep(500) // the menu button ignores a tap within half a second (real time) of the last
        // DOWNLOAD must open the download list and close the popup.
        val popup = pickFromFooterMenu(main, SubmenuItem.DOWNLOAD)
        assertEquals(YBrowserDownloadActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(!popup.isShowing)
    }

    /** The data-collection question, on a phone where it was never answered, shows its allow and close, and its close, by its picture, answers no. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun dataCollectionQuestionClosesByItsPictureAndAnswersNo() {
        // A StoreSnapshot is taken, the stored data-collection answer is removed from it, and
        // restore runs in the finally.
        val stores = StoreSnapshot()
        stores.remove(Key.User.ALLOW_COLLECT_DATA_BOOLEAN.name)
        try {
            val main = mainWith("https://example.com/").get()
            settle()
            val question = main.supportFragmentManager.fragments.filterIsInstance<AllowCollectDataDialogFragment>().single()
            val window = question.dialog!!.window!!.decorView
            assertEquals(emptyList<String>(), unseenControls(window, R.id.button_update_allow_collect_data, R.id.text_close_update_allow_collect_data))
            tapByWord(window, main.getString(R.string.button_close))
            settle()
            assertTrue(question.dialog?.isShowing != true)
            // Closing must leave a stored setting whose value is false, so it counts as an answer
            // of no.
            assertTrue(AppPreferences(app).hasAllowCollectDataSetting() && !AppPreferences(app).isAllowCollectData)
        } finally {
            stores.restore()
        }
    }

    /** The dark-mode notification's sheet says what happened, offers 元に戻す and Ok, and Ok closes it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun darkModeSheetShowsItsWordsAndOkClosesIt() {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        // An answer is stored beforehand, because the question appears when none is, as the
        // previous test shows.
        AppPreferences(app).setAllowCollectData(true)
        val main = start(YBrowserBrowserMainActivity::class.java,
            YBrowserBrowserMainActivity.createIntent(app, "jp.co.weltalin.android.ybrowser.notification.dark_mode")).get()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<DarkModeSuggestDialog>().single()
        val window = sheet.dialog!!.window!!.decorView
        assertEquals(emptyList<String>(), unseenControls(window, R.id.text_top, R.id.text_back, R.id.text_button_ok))
        tapByWord(window, main.getString(R.string.ok))
        settle()
        assertTrue(sheet.dialog?.isShowing != true)
    }

    @Test
    fun linkLongPressShowsTheLinkMenu() {
        val main = mainWith("https://example.com/").get()
        val web = webView(main)
        // The hit test reports a link with that address, which the context menu dialog must show
        // as its title.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/next"))
        web.showContextMenu() // what the engine does on a long press
        settle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<ContextMenuDialog>().single()
        // Cast to DialogFragment to reach its dialog and window.
        val content = (dialog as DialogFragment).dialog!!.window!!.decorView
        assertEquals("https://example.com/next", content.findViewById<TextView>(R.id.text_title).text.toString())
        assertTrue(content.findViewById<View>(R.id.context_menu_open_new_tab).isShown)
        assertTrue(content.findViewById<View>(R.id.context_menu_open_background).isShown)
    }

    @Test
    fun pageDownloadIsEnqueuedAndListed() {
        val main = mainWith("https://example.com/").get()
        // The arguments are the URL, a user agent, a content disposition naming the file, the MIME
        // type and a length of 2048.
        shadowOf(webView(main)).downloadListener.onDownloadStart("https://example.com/files/minutes-0917.zip", "UA",
            "attachment; filename=\"minutes-0917.zip\"", "application/zip", 2048L)
        settle()
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Scans ids from 0 to requestCount for the first one that holds a request, since the
        // enqueued id never reaches the test.
        val request = shadowOf(manager.getRequest((0L..manager.requestCount.toLong()).first { manager.getRequest(it) != null }))
        assertEquals(Uri.parse("https://example.com/files/minutes-0917.zip"), request.uri)
        // The last path segment of the destination is the file name from the content disposition.
        assertEquals("minutes-0917.zip", request.destination.lastPathSegment)

        val list = start(YBrowserDownloadActivity::class.java, YBrowserDownloadActivity.createIntent(app)).get()
        // the list is built after a pass on an io thread: wait (real time) for it
        repeat(50) { if ("minutes-0917.zip" !in texts(list.window.decorView)) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(texts(list.window.decorView).toString(), "minutes-0917.zip" in texts(list.window.decorView))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun customTabsIntentOpensTheCustomTabsScreenWhoseMenuShares() {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val request = CustomTabsIntent.Builder().build().intent.setData(Uri.parse("https://shop.example/item"))
            .putExtra("android.support.customtabs.extra.SESSION", null as android.os.IBinder?)
        // Started at the launcher activity, which forwards to CustomTabsActivity instead of
        // showing the page itself.
        val launcher = start(YBrowserBrowserActivity::class.java, request.setClass(app, YBrowserBrowserActivity::class.java)).get()
        val forwarded = shadowOf(launcher).nextStartedActivity
        assertEquals(CustomTabsActivity::class.java.name, forwarded.component?.className)

        val tab = start(CustomTabsActivity::class.java, forwarded).get()
        val web = webView(tab)
        assertEquals("https://shop.example/item", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageStarted(web, "https://shop.example/item", null)
        // After onPageStarted, the header must show the page's host.
        assertTrue("shop.example" in texts(tab.findViewById(R.id.view_header)))

        // its menu's footer shows back, forward, reload and share; Share, by its word, shares the page
        tab.findViewById<View>(R.id.image_other_menu).performClick()
        settle()
        val menu = shadowOf(app).latestPopupWindow.contentView
        assertEquals(emptyList<String>(), unseenControls(menu, R.id.image_back, R.id.image_forward, R.id.image_reload, R.id.image_share))
        tapByWord(menu, tab.getString(R.string.share))
        val shared = shadowOf(tab).nextStartedActivity
        // Share starts a chooser, and the intent inside it carries the page address as EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, shared.action)
        assertEquals("https://shop.example/item", shared.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun selectedTextActionModeOffersSearchAndSearchesTheText() {
        val main = mainWith("https://example.com/").get()
        val web = webView(main)
        shadowOf(web).webViewClient.onPageFinished(web, "https://example.com/")
        // Starts the WebView's floating action mode. The app's own items, such as search and
        // custom copy, must end up in its menu.
        val mode = web.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }, ActionMode.TYPE_FLOATING)!!
        // The page's selection arrives as a JSON string literal with its quotes. The search below
        // must receive the words without them.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"東京 天気\"") // the page's selection
        val search = mode.menu.findItem(R.id.search_with_yahoo)
        assertTrue(mode.menu.findItem(R.id.action_copy_custom) != null)
        // Runs the search item as if it had been tapped, which must open the search sheet.
        mode.menu.performIdentifierAction(search.itemId, 0)
        settle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<SearchBottomSheetDialogFragment>().single()
        val url = Uri.parse(shadowOf(views(sheet.dialog!!.window!!.decorView, WebView::class.java).single()).lastLoadedUrl)
        assertEquals("東京 天気", url.getQueryParameter("p"))
    }

    /** A page's camera request: answered only after the system permission and the user's own yes; a refused system permission denies it. */
    @Test
    fun camera_request_needs_the_system_permission_and_the_users_yes() {
        val main = mainWith("https://meet.example/").get()
        val web = webView(main)
        val answers = mutableListOf<String>()
        // Each call builds a fresh request for video capture that records every grant or deny in
        // answers.
        fun ask() = object : android.webkit.PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://meet.example/")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { answers.add("grant ${resources.toList()}") }
            override fun deny() { answers.add("deny") }
        }
        // Answers the app's last runtime-permission request, which must ask for CAMERA alone, with
        // result and then settles.
        fun systemAnswers(result: Int) {
            val asked = shadowOf(main).lastRequestedPermission
            assertEquals(listOf(android.Manifest.permission.CAMERA), asked.requestedPermissions.toList())
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
            settle()
        }

        shadowOf(web).webChromeClient!!.onPermissionRequest(ask())
        systemAnswers(android.content.pm.PackageManager.PERMISSION_DENIED)
        // A refused system permission denies the page's request at once.
        assertEquals(listOf("deny"), answers)

        shadowOf(web).webChromeClient!!.onPermissionRequest(ask())
        systemAnswers(android.content.pm.PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf("deny"), answers) // the user has not answered yet
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.findViewById<TextView>(R.id.text_message)!!.text.contains(main.getString(R.string.media_permission_video_capture)))
        // The positive button in the app's own dialog is the user's yes. Only then is the video
        // resource granted.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(listOf("deny", "grant [android.webkit.resource.VIDEO_CAPTURE]"), answers)
    }

    /** A load error that comes while a screen is closing shows nothing, and the next screen's load error still shows. */
    @Test
    fun aLoadErrorWhileAScreenClosesDoesNotHoldBackTheNextOne() {
        // A plain AppCompatActivity that is finished before the load error is shown on it.
        val closing = start(androidx.appcompat.app.AppCompatActivity::class.java, Intent()).get()
        closing.finish()
        BrowserDialogs.showLoadError(closing, android.webkit.WebViewClient.ERROR_TIMEOUT, "timed out", "https://a.example/slow")
        val screen = start(androidx.appcompat.app.AppCompatActivity::class.java, Intent()).get()
        // The second screen's error must still show with its address, even though the first one
        // was skipped.
        BrowserDialogs.showLoadError(screen, android.webkit.WebViewClient.ERROR_TIMEOUT, "timed out", "https://b.example/slow")
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog != null && dialog.isShowing && texts(dialog.window!!.decorView).any { it.contains("https://b.example/slow") })
        dialog.dismiss()
    }
}

/** The engine's find-in-page: keeps what the page was asked to find and where the matches go. */
@Implements(WebView::class)
class FindingWebView : ShadowWebView() {
    /**
     * The text last passed to findAllAsync, null until a search starts.
     */
    var query: String? = null
    /**
     * The listener the app registered. The test calls it to report match counts.
     */
    var listener: WebView.FindListener? = null

    /**
     * Keeps the listener instead of passing it on, so no engine is needed to deliver results.
     */
    @Implementation
    protected fun setFindListener(listener: WebView.FindListener?) { this.listener = listener }

    @Implementation
    protected fun findAllAsync(find: String) { query = find }
}
