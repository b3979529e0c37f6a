package jp.co.weltalin.android.ybrowser

import android.app.Application
import android.app.SearchManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The launcher forwards VIEW and WEB_SEARCH intents to the main screen, whose tab loads the URL. */
@RunWith(RobolectricTestRunner::class)
class BrowserStartTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun webViews(v: View): List<WebView> = when (v) {
        is WebView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Starts the launcher with [intent] after the first-run tutorial, follows its forward, returns the loaded URLs. */
    private fun loadedUrls(intent: Intent): List<String?> {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val launcher = Robolectric.buildActivity(YBrowserBrowserActivity::class.java,
            intent.setClass(app, YBrowserBrowserActivity::class.java)).setup().get()
        val forwarded = shadowOf(launcher).nextStartedActivity
        assertEquals(YBrowserBrowserMainActivity::class.java.name, forwarded.component?.className)
        val main = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java, forwarded).setup()
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }
        return webViews(main.get().window.decorView).map { shadowOf(it).lastLoadedUrl }
            .also { main.pause().stop().destroy() }
    }

    @Test
    fun viewIntentOpensItsUrlInATab() {
        assertEquals(listOf("https://example.com/"), loadedUrls(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))))
    }

    @Test
    fun webSearchLoadsTheSearchUrlOfItsQuery() {
        val url = Uri.parse(loadedUrls(Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "weather")).single())
        assertEquals("weather", url.getQueryParameter("p"))
        assertEquals("ybrowser_and_search_intent", url.getQueryParameter("fr"))
    }
}
