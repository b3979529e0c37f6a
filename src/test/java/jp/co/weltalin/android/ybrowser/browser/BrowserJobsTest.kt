package jp.co.weltalin.android.ybrowser.browser

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.YBrowserDownloadActivity
import jp.co.weltalin.android.ybrowser.chrome_custom_tabs.CustomTabsActivity
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import jp.co.weltalin.android.ybrowser.popup.PopupMenuAdapter
import jp.co.weltalin.android.ybrowser.tab_list.TabListActivity
import jp.co.weltalin.android.ybrowser.tab_list.TabListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/**
 * The browser's jobs on the main screen, the tab list, the download list and the Custom Tabs screen,
 * each started as the program starts it. A WebView draws nothing here: the test plays the engine's
 * part (page callbacks, long press, download request, selected text) and reads what the app did.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private val started = mutableListOf<ActivityController<*>>()

    /** Ends the screens a test started, so that they leave the event bus as on a device. */
    @After
    fun closeScreens() = started.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun <T : android.app.Activity> start(cls: Class<T>, intent: Intent) =
        Robolectric.buildActivity(cls, intent).setup().also { started.add(it); settle() }

    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    private fun <T> views(v: View, cls: Class<T>): List<T> = listOfNotNull(v.takeIf { cls.isInstance(it) }?.let { cls.cast(it) }) +
        if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), cls) } else emptyList()

    private fun texts(v: View) = views(v, TextView::class.java).filter { it.isShown }.map { it.text.toString() }

    private fun webView(a: android.app.Activity) = views(a.window.decorView, WebView::class.java).single { it.isShown }

    /** The main screen opened by a link from another app, as the launcher forwards it. */
    private fun mainWith(url: String): ActivityController<YBrowserBrowserMainActivity> {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, YBrowserBrowserMainActivity::class.java)
        return start(YBrowserBrowserMainActivity::class.java, intent)
    }

    private fun footerTabCount(main: YBrowserBrowserMainActivity) = main.findViewById<TextView>(R.id.text_tab_count).text.toString()

    private fun tabGrid(list: TabListActivity) = views(list.window.decorView, RecyclerView::class.java)
        .single { it.adapter is TabListAdapter }.apply { measure(0, 0); layout(0, 0, 1000, 3000) }

    @Test
    fun tabListSwitchesToAndClosesTabs() {
        val controller = mainWith("https://a.example/")
        val main = controller.get()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://b.example/")))
        settle()
        assertEquals("https://b.example/", shadowOf(webView(main)).lastLoadedUrl)
        assertEquals("2", footerTabCount(main))

        main.findViewById<View>(R.id.view_footer_tab_list).performClick()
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
        grid2.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.img_close).performClick()
        settle()
        assertEquals("1", footerTabCount(main))
        assertEquals("https://a.example/", shadowOf(webView(main)).lastLoadedUrl)
    }

    @Test
    fun pageEventsReachTheHeader() {
        val main = mainWith("https://example.com/").get()
        val web = webView(main)
        shadowOf(web).webViewClient.onPageStarted(web, "https://news.example.org/today", null)
        shadowOf(web).webChromeClient!!.onReceivedTitle(web, "Today")
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 60)
        settle()
        assertTrue(texts(main.window.decorView).toString(), "news.example.org" in texts(main.window.decorView))
    }

    @Test
    fun footerMenuOpensTheDownloadList() {
        val main = mainWith("https://example.com/").get()
        main.findViewById<View>(R.id.view_footer_sub_menu).performClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val rows = popup.contentView.findViewById<RecyclerView>(R.id.recycler_menu_popup)
        val position = PopupMenuAdapter.getAllItems().indexOf(SubmenuItem.DOWNLOAD)
        rows.scrollToPosition(position)
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 3000)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        assertEquals(YBrowserDownloadActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(!popup.isShowing)
    }

    @Test
    fun linkLongPressShowsTheLinkMenu() {
        val main = mainWith("https://example.com/").get()
        val web = webView(main)
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/next"))
        web.showContextMenu() // what the engine does on a long press
        settle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<ContextMenuDialog>().single()
        val content = (dialog as DialogFragment).dialog!!.window!!.decorView
        assertEquals("https://example.com/next", content.findViewById<TextView>(R.id.text_title).text.toString())
        assertTrue(content.findViewById<View>(R.id.context_menu_open_new_tab).isShown)
        assertTrue(content.findViewById<View>(R.id.context_menu_open_background).isShown)
    }

    @Test
    fun pageDownloadIsEnqueuedAndListed() {
        val main = mainWith("https://example.com/").get()
        shadowOf(webView(main)).downloadListener.onDownloadStart("https://example.com/files/minutes-0917.zip", "UA",
            "attachment; filename=\"minutes-0917.zip\"", "application/zip", 2048L)
        settle()
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        val request = shadowOf(manager.getRequest((0L..manager.requestCount.toLong()).first { manager.getRequest(it) != null }))
        assertEquals(Uri.parse("https://example.com/files/minutes-0917.zip"), request.uri)
        assertEquals("minutes-0917.zip", request.destination.lastPathSegment)

        val list = start(YBrowserDownloadActivity::class.java, YBrowserDownloadActivity.createIntent(app)).get()
        assertTrue(texts(list.window.decorView).toString(), "minutes-0917.zip" in texts(list.window.decorView))
    }

    @Test
    fun customTabsIntentOpensTheCustomTabsScreen() {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val request = CustomTabsIntent.Builder().build().intent.setData(Uri.parse("https://shop.example/item"))
            .putExtra("android.support.customtabs.extra.SESSION", null as android.os.IBinder?)
        val launcher = start(YBrowserBrowserActivity::class.java, request.setClass(app, YBrowserBrowserActivity::class.java)).get()
        val forwarded = shadowOf(launcher).nextStartedActivity
        assertEquals(CustomTabsActivity::class.java.name, forwarded.component?.className)

        val tab = start(CustomTabsActivity::class.java, forwarded).get()
        val web = webView(tab)
        assertEquals("https://shop.example/item", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageStarted(web, "https://shop.example/item", null)
        assertTrue("shop.example" in texts(tab.findViewById(R.id.view_header)))
    }

    @Test
    fun selectedTextActionModeOffersSearchAndSearchesTheText() {
        val main = mainWith("https://example.com/").get()
        val web = webView(main)
        shadowOf(web).webViewClient.onPageFinished(web, "https://example.com/")
        val mode = web.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }, ActionMode.TYPE_FLOATING)!!
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"東京 天気\"") // the page's selection
        val search = mode.menu.findItem(R.id.search_with_yahoo)
        assertTrue(mode.menu.findItem(R.id.action_copy_custom) != null)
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
        fun ask() = object : android.webkit.PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://meet.example/")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { answers.add("grant ${resources.toList()}") }
            override fun deny() { answers.add("deny") }
        }
        fun systemAnswers(result: Int) {
            val asked = shadowOf(main).lastRequestedPermission
            assertEquals(listOf(android.Manifest.permission.CAMERA), asked.requestedPermissions.toList())
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
            settle()
        }

        shadowOf(web).webChromeClient!!.onPermissionRequest(ask())
        systemAnswers(android.content.pm.PackageManager.PERMISSION_DENIED)
        assertEquals(listOf("deny"), answers)

        shadowOf(web).webChromeClient!!.onPermissionRequest(ask())
        systemAnswers(android.content.pm.PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf("deny"), answers) // the user has not answered yet
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.findViewById<TextView>(R.id.text_message)!!.text.contains(main.getString(R.string.media_permission_video_capture)))
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(listOf("deny", "grant [android.webkit.resource.VIDEO_CAPTURE]"), answers)
    }
}
