/*
 * Exercises the long-tap context menus end to end. First openMain or openCustomTabsLinkMenu builds
 * a screen. Then longTap feeds the WebView the hit-test result and focus-node data an engine would
 * report. A row is tapped, and the outcome is read from the tab count, the page's last URL, the
 * clipboard, the started intents or the download store. idle and await pump the main looper
 * between steps so posted and delayed work completes. Whichever screen was built is kept in one
 * field for teardown, which also removes a camera-terms flag the image test leaves in a static
 * preference store.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.app.AlertDialog
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.DownloadController
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.preference.Key
import jp.co.weltalin.android.ybrowser.chrome_custom_tabs.CustomTabsActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * The long-tap menus of the main screen (links, images, phone numbers, mail addresses, places) and the
 * Custom Tabs screen's link menu,
 * each opened as the engine opens it: the test gives the hit-test result and the focused node the
 * engine would report, long-taps the page and taps a row; it reads what the app did.
 */
@RunWith(RobolectricTestRunner::class)
class LongTapMenuJobsTest {
    /**
     * One application context serves the screens' intents, the clipboard, the string lookups and
     * the preference store reset.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Typed with a wildcard because both the main screen and the Custom Tabs screen are stored
     * here; only the latest one built is kept.
     */
    private var screen: ActivityController<*>? = null

    @After
    fun close() {
        screen?.run { pause().stop().destroy() }
        // the camera terms' answer lives in a static store: take back the one the image test gave
        val base = Class.forName("jp.co.weltalin.android.ybrowser.preference.BasePreferenceStore")
        // getInternalStore is static, hence invoke(null, ...); isAccessible is set so the
        // reflective calls go through even if the methods are not public.
        val store = base.getDeclaredMethod("getInternalStore", Context::class.java).apply { isAccessible = true }.invoke(null, app)
        base.getDeclaredMethod("remove", Enum::class.java).apply { isAccessible = true }.invoke(store, Key.Internal.CAMERA_SEARCH_GRANTED_BOOLEAN)
    }

    /**
     * Three rounds of two seconds each, so work posted by work that ran in an earlier round also
     * gets its turn.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    /** For work that runs off the main thread first (the header image's load, the camera terms' delayed show). */
    private fun await() = repeat(3) { Thread.sleep(300); idle() }

    /**
     * Returns every view of cls in the tree, the root first and then the children in order,
     * depth-first; used for WebViews, RecyclerViews and TextViews.
     */
    private fun <T> all(root: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(root)) listOf(cls.cast(root)) else emptyList()) +
            ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), cls) } } ?: emptyList())

    /**
     * Throws unless exactly one WebView is shown, so after a new tab opens it returns that tab's
     * page.
     */
    private fun page(main: YBrowserBrowserMainActivity) = all(main.window.decorView, WebView::class.java).single { it.isShown }

    private fun openMain(): YBrowserBrowserMainActivity {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")).setClass(app, YBrowserBrowserMainActivity::class.java)
        // The returned activity has already been idled, so its page and toolbar are in place for
        // the first long tap.
        return Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java, view).setup().also { screen = it }.get().also { idle() }
    }

    /** A long tap as the engine makes it: the hit-test result, the focused node's link, image and title, then the context menu. */
    private fun longTap(main: YBrowserBrowserMainActivity, type: Int, extra: String, url: String? = null, src: String? = null, title: String? = null) {
        val web = page(main)
        // The WebView's engine provider is read by reflection so the proxy below can forward to
        // it.
        val engine = ReflectionHelpers.getField<Any>(web, "mProvider")
        val provider = Class.forName("android.webkit.WebViewProvider")
        // A dynamic proxy replaces the provider. Every call is forwarded to the previous provider
        // except requestFocusNodeHref, whose Message is filled with url, src and title and sent
        // back. This mirrors how the engine replies asynchronously. args is null for methods
        // without parameters, hence the empty-array fallback.
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(provider.classLoader, arrayOf(provider)) { _, m, args ->
            if (m.name != "requestFocusNodeHref") m.invoke(engine, *(args ?: emptyArray()))
            else (args[0] as Message).apply { data = bundleOf("url" to url, "src" to src, "title" to title) }.sendToTarget()
        })
        // The hit-test type and extra are what the screen reads to pick the menu and its target;
        // the tests pass anchors, images, phone numbers, mail addresses and places.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra))
        web.showContextMenu()
        // Idling lets the focus-node reply arrive and the menu dialog appear before a row is
        // tapped.
        idle()
    }

    private fun tapRow(id: Int) {
        // Clicks by id in the latest dialog, so it must follow the longTap that opened that menu.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Text of the first clip item, or null when nothing has been copied yet.
     */
    private fun clipboard() = app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString()

    /**
     * Read from the toolbar's tab-count text exactly as it is shown.
     */
    private fun tabCount(main: YBrowserBrowserMainActivity) = main.findViewById<TextView>(R.id.text_tab_count).text.toString()

    @Test
    fun linkMenuOpensTheLinkInANewTabAndCopiesIt() {
        val main = openMain()
        longTap(main, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/next", url = "https://example.com/next", title = "Next")
        tapRow(R.id.context_menu_open_new_tab)
        // Opening the link in a new tab raises the count from 1 to 2, and the page now shown has
        // loaded the link.
        assertEquals("2", tabCount(main))
        assertEquals("https://example.com/next", shadowOf(page(main)).lastLoadedUrl)

        // A second long tap on the same screen; copying must put exactly the link's URL on the
        // clipboard.
        longTap(main, WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/more", url = "https://example.com/more", title = "More")
        tapRow(R.id.context_menu_copy_link)
        assertEquals("https://example.com/more", clipboard())
    }

    @Test
    fun imageMenuSavesSharesAndSearchesTheImage() {
        val main = openMain()
        val bytes = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // An 8 by 8 PNG encoded as a base64 data URL is both the hit-test extra and the src, so no
        // network is needed.
        val image = "data:image/png;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
        fun tapImageRow(title: Int) {
            // A fresh image menu is opened for every row, and await gives its off-thread image
            // work time to finish.
            longTap(main, WebView.HitTestResult.IMAGE_TYPE, image, src = image)
            await()
            // The rows live in one RecyclerView; measuring and laying it out in a 1000 by 2000 box
            // is needed so view holders exist, since findViewHolderForAdapterPosition returns null
            // for rows never laid out.
            val rows = all(ShadowDialog.getLatestDialog().window!!.decorView, RecyclerView::class.java).single().apply { measure(0, 0); layout(0, 0, 1000, 2000) }
            // Picks the one row whose only TextView shows the wanted title; the row must be
            // enabled before it is clicked.
            val row = (0 until rows.adapter!!.itemCount).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }
                .single { all(it, TextView::class.java).single().text == app.getString(title) }
            assertTrue(row.isEnabled)
            row.performClick()
            await()
        }

        tapImageRow(R.string.context_menu_download_image)
        // Searches every day's entries for the saved file name; orEmpty covers a null download
        // list.
        assertTrue(DownloadController(app).getAllDownloads().orEmpty().flatMap { it.dailyData }.any { it.fileName == "image.png" })

        tapImageRow(R.string.context_menu_share_image)
        // Sharing starts a chooser; the send intent itself is carried as its EXTRA_INTENT and must
        // be ACTION_SEND with type image/png.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "image/png", share.action to share.type)

        longTap(main, WebView.HitTestResult.IMAGE_TYPE, image, src = image)
        // Search-by-image is a separate layout in the dialog, not a RecyclerView row, so it is
        // clicked by id.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_search_image).performClick()
        await()
        // await comes first because the terms appear in a popup after a delay; confirming them
        // lets the search screen start.
        shadowOf(app).latestPopupWindow.contentView.rootView.findViewById<View>(R.id.btn_ok).performClick() // the camera terms
        idle()
        val search = shadowOf(main).nextStartedActivity
        assertEquals(CameraSearchActivity::class.java.name, search.component?.className)
        // The data URL is passed through unchanged as the imageUrl extra.
        assertEquals(image, search.getStringExtra("imageUrl"))
    }

    @Test
    fun phoneMailAndMapMenusSendTheirIntents() {
        val main = openMain()
        longTap(main, WebView.HitTestResult.PHONE_TYPE, "03-1234-5678")
        tapRow(R.id.text_phone_call)
        val dial = shadowOf(main).nextStartedActivity
        // The phone row starts ACTION_DIAL with a tel URI.
        assertEquals(Intent.ACTION_DIAL to "tel", dial.action to dial.data?.scheme)

        longTap(main, WebView.HitTestResult.EMAIL_TYPE, "taro@example.com")
        tapRow(R.id.text_mail_copy)
        assertEquals("taro@example.com", clipboard())

        longTap(main, WebView.HitTestResult.GEO_TYPE, "1 Chome Ginza Tokyo")
        // The place menu is a plain AlertDialog list, and position 0 is clicked through its
        // ListView.
        val places = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        places.performItemClick(places.getChildAt(0), 0, 0)
        idle()
        // Read from the application's shadow rather than the activity's, since that is where the
        // map intent is expected to arrive.
        val map = shadowOf(app).nextStartedActivity
        // The spaces in the address are percent-encoded as %20 in the geo query.
        assertEquals(Intent.ACTION_VIEW to "geo:0,0?q=1%20Chome%20Ginza%20Tokyo", map.action to map.dataString)
    }

    @Test
    fun mailMenuSendRowOpensAMailComposerForTheAddress() {
        val main = openMain()
        longTap(main, WebView.HitTestResult.EMAIL_TYPE, "taro@example.com")
        tapRow(R.id.text_mail_send)
        val mail = shadowOf(main).nextStartedActivity
        // SENDTO carries a bare mailto URI; the address travels only in EXTRA_EMAIL, checked
        // below.
        assertEquals(Intent.ACTION_SENDTO to "mailto:", mail.action to mail.dataString)
        assertEquals(listOf("taro@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList())
    }

    /** Opens the Custom Tabs screen and its link menu for https://shop.example/next. */
    private fun openCustomTabsLinkMenu(): ActivityController<CustomTabsActivity> {
        // A Custom Tabs builder intent pointed at the Custom Tabs screen with an item page as its
        // data.
        val request = CustomTabsIntent.Builder().build().intent.setData(Uri.parse("https://shop.example/item")).setClass(app, CustomTabsActivity::class.java)
        val controller = Robolectric.buildActivity(CustomTabsActivity::class.java, request).setup().also { screen = it }.also { idle() }
        val web = all(controller.get().window.decorView, WebView::class.java).single { it.isShown }
        // Only the hit-test result is set here, with no provider proxy; the copied link below
        // equals its extra.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://shop.example/next"))
        web.showContextMenu()
        idle()
        return controller
    }

    private fun tapCopyLinkRow() {
        // Same measure-and-layout step as the image menu, so every row has a view holder to click.
        val rows = all(ShadowDialog.getLatestDialog().window!!.decorView, RecyclerView::class.java).single().apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        (0 until rows.adapter!!.itemCount).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { all(it, TextView::class.java).single().text == app.getString(R.string.context_menu_copy_link) }.performClick()
    }

    @Test
    fun customTabsLinkMenuCopiesTheLink() {
        openCustomTabsLinkMenu()
        tapCopyLinkRow()
        assertEquals("https://shop.example/next", clipboard())
    }

    /** The link menu left open while the screen is recreated (a rotation) still runs the tapped row. */
    @Test
    fun customTabsLinkMenuStillCopiesTheLinkAfterTheScreenIsRecreated() {
        // recreate rebuilds the activity while the menu stays the latest dialog; tapping its row
        // afterwards must still copy the link.
        openCustomTabsLinkMenu().recreate()
        idle()
        tapCopyLinkRow()
        assertEquals("https://shop.example/next", clipboard())
    }
}
