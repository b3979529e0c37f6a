/*
 * Drives CommonBrowser as a WebView would, by calling the shadow WebView's webViewClient and
 * webChromeClient callbacks directly and then reading tab state from tabList. The browser helper
 * wires in a listener that counts tab-list events and a web-event sink that records titles. JUnit
 * makes a new instance for each test, so the activity, titles and counter start fresh every time.
 * The tests cover page events, adding and closing tabs with a tab limit, saving and restoring tabs
 * through a file, the file chooser, and certificate errors.
 */
package jp.co.weltalin.android.commonbrowser

import actionmode.BrowserConfig
import actionmode.NoOpTabWebEvents
import actionmode.TabControlListener
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import org.robolectric.util.ReflectionHelpers
import android.webkit.WebChromeClient
import filechooser.FileChooserHelper
import android.webkit.WebView
import jp.co.weltalin.android.commonbrowser.util.RecoveryTabStateException
import jp.co.weltalin.android.commonbrowser.util.TabStateRecovery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileNotFoundException

@RunWith(RobolectricTestRunner::class)
class CommonBrowserTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val titles = mutableListOf<String?>()
    private var tabListEvents = 0

    /**
     * The default limit of 10 leaves room in most tests. The limit tests pass 2.
     */
    private fun browser(maxTabs: Int = 10) = CommonBrowser(
        activity,
        BrowserConfig.Builder().setMaxTabCount(maxTabs).build(),
        object : TabControlListener {
            override fun postPageEvent(tabList: TabList) {}
            override fun postTabListEvent() { tabListEvents++ }
            override fun postScreenShotEvent() {}
        },
        object : NoOpTabWebEvents() {
            override fun onReceivedTitle(tabId: Long, title: String?) { titles.add(title) }
        },
    )

    /**
     * lastLoadedUrl is the URL most recently passed to loadUrl on the shadow. Robolectric's
     * WebView does not actually fetch anything.
     */
    private fun WebView.lastUrl() = shadowOf(this).lastLoadedUrl

    @Test
    fun urlOpensInTabAndPageEventsReachTheListener() {
        val browser = browser()
        val id = browser.loadUrlInNewTab("https://example.com/a")
        val webView = browser.tabList.view as WebView
        assertEquals("https://example.com/a", webView.lastUrl())

        // No page really loads, so the test fires onPageStarted itself. For an https URL, the
        // assertions expect the tab to be secure and loading.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://example.com/a", null)
        shadowOf(webView).webChromeClient!!.onReceivedTitle(webView, "Page A")
        val tab = browser.tabList.currentTab
        assertEquals(id, tab.id)
        assertEquals("Page A", tab.title)
        assertEquals(Tab.SecurityState.SECURITY_STATE_SECURE, tab.securityState)
        assertTrue(tab.isLoading)
        assertEquals(listOf("Page A"), titles)
        // Progress 100 is what clears isLoading on the current tab.
        shadowOf(webView).webChromeClient!!.onProgressChanged(webView, 100)
        assertFalse(browser.tabList.currentTab.isLoading)
    }

    @Test
    fun tabsAreAddedSwitchedClosedAndLimited() {
        val browser = browser(maxTabs = 2)
        browser.loadUrlInNewTab("https://a.example/")
        browser.openUrlInBackground("https://b.example/")
        assertEquals(2, browser.tabList.tabCount)
        // A tab opened in the background leaves the selection at index 0.
        assertEquals(0, browser.tabList.currentIndex)
        // With two tabs already open at a limit of 2, a third open is refused and returns -1.
        // Across the two opened tabs and this refusal, exactly one tab-list event is expected.
        assertEquals(-1L, browser.openUrlInBackground("https://c.example/"))
        assertEquals(1, tabListEvents)

        // The shown view follows the selection, so after selectTab(1) the view is tab b's WebView.
        browser.selectTab(1)
        assertEquals("https://b.example/", (browser.tabList.view as WebView).lastUrl())
        // Closing the current tab at index 1 leaves tab a as the only tab, and it becomes current.
        browser.closeCurrentTab()
        assertEquals(1, browser.tabList.tabCount)
        assertEquals("https://a.example/", browser.tabList.currentTab.url)
    }

    @Test
    fun tabStateIsSavedAndRestoredAfterRestart() {
        val file = File(activity.filesDir, "tabs.state")
        val first = browser()
        first.loadUrlInNewTab("https://a.example/")
        first.loadUrlInNewTab("https://b.example/")
        // Index 0 is selected before saving, so the restore check proves that the selection is
        // restored rather than defaulting to the last tab.
        first.selectTab(0)
        first.saveStateToFile(file, null)

        val second = browser()
        var restored: Bundle? = null
        second.restoreStateFromFile(true, false, file, object : TabStateRecovery.RecoveryListener {
            override fun onSuccess(bundle: Bundle?) { restored = bundle }
        })
        assertTrue(restored != null)
        assertEquals(listOf("https://a.example/", "https://b.example/"), second.tabList.tabs.map { it.url })
        assertEquals(0, second.tabList.currentIndex)
        // Tab ids survive the save and restore, not only the URLs.
        assertEquals(first.tabList.tabs.map { it.id }, second.tabList.tabs.map { it.id })
        // The restored current tab's WebView is loaded with that tab's URL.
        assertEquals("https://a.example/", (second.tabList.view as WebView).lastUrl())
    }

    @Test
    fun restoringMoreTabsThanTheLimitKeepsTheFirstOnes() {
        val file = File(activity.filesDir, "tabs.state")
        val first = browser()
        repeat(7) { first.loadUrlInNewTab("https://t$it.example/") }
        first.saveStateToFile(file, null)

        // This browser is limited to 2 tabs but restores a seven-tab state. It keeps t0 and t1 in
        // their saved order and selects index 0.
        val second = browser(maxTabs = 2)
        second.restoreStateFromFile(true, false, file, object : TabStateRecovery.RecoveryListener {
            override fun onSuccess(bundle: Bundle?) {}
        })
        assertEquals(listOf("https://t0.example/", "https://t1.example/"), second.tabList.tabs.map { it.url })
        assertEquals(0, second.tabList.currentIndex)
    }

    @Test
    fun restoreWithoutSavedStateReportsFileNotFound() {
        var error: RecoveryTabStateException? = null
        // A file that was never written is passed in. The failure arrives through onFailure, whose
        // exception wraps the I/O cause.
        browser().restoreStateFromFile(true, false, File(activity.filesDir, "none"), object : TabStateRecovery.RecoveryListener {
            override fun onSuccess(bundle: Bundle?) {}
            override fun onFailure(e: RecoveryTabStateException) { error = e }
        })
        // If onFailure is never called, error stays null, the is-check on null is false, and the
        // test fails.
        assertTrue(error?.cause is FileNotFoundException)
    }

    @Test
    fun fileUploadChooserHandsThePickedFileToThePage() {
        var launcher: FileChooserHelper.ChooserLauncher? = null
        var chooser: Intent? = null
        // The TabControlListener may be null here. Only the file-chooser event is captured.
        val browser = CommonBrowser(activity, BrowserConfig.Builder().build(), null, object : NoOpTabWebEvents() {
            override fun onOpenFileChooser(tabId: Long, l: FileChooserHelper.ChooserLauncher, open: Intent, fallback: Intent) {
                launcher = l
                chooser = open
            }
        })
        browser.loadUrlInNewTab("https://upload.example/")
        val webView = browser.tabList.view as WebView
        var picked: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        // onShowFileChooser must return true to take ownership of the callback, and the lambda is
        // the callback that receives the chosen URIs.
        assertTrue(shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, { picked = it }, params))
        // The captured chooser wraps the real picker intent under EXTRA_INTENT, and that intent's
        // type comes from the accept types.
        val inner = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", inner.type)

        // This stands in for the picker returning one content URI, and the page's callback gets it
        // as a one-element array.
        launcher!!.onActivityResult(activity, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        assertEquals(listOf(Uri.parse("content://media/1")), picked?.toList())
    }

    @Test
    fun certificateErrorMarksThePageAndKeepsTheErrorForPageInfo() {
        var handlerSeen: SslErrorHandler? = null
        val browser = CommonBrowser(activity, BrowserConfig.Builder().build(), null, object : NoOpTabWebEvents() {
            override fun onReceivedSslError(tabId: Long, handler: SslErrorHandler, error: SslError) { handlerSeen = handler }
        })
        browser.loadUrlInNewTab("https://expired.example/")
        val webView = browser.tabList.view as WebView
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://expired.example/", null)
        // The handler is built reflectively so the test holds an instance it can compare by
        // identity.
        val handler = ReflectionHelpers.callConstructor(SslErrorHandler::class.java)
        val error = SslError(SslError.SSL_EXPIRED, null as SslCertificate?, "https://expired.example/")
        // The error reaches the event sink with the same handler, and the tab drops to NOT_SECURE.
        shadowOf(webView).webViewClient.onReceivedSslError(webView, handler, error)
        assertTrue(handlerSeen === handler)
        assertEquals(Tab.SecurityState.SECURITY_STATE_NOT_SECURE, browser.tabList.currentTab.securityState)

        // Only handleSslError raises the state to BAD_CERTIFICATE and stores the error on the tab
        // for page info.
        browser.handleSslError(error)
        assertEquals(Tab.SecurityState.SECURITY_STATE_BAD_CERTIFICATE, browser.tabList.currentTab.securityState)
        assertTrue(browser.tabList.currentTab.sslError === error)
    }
}
