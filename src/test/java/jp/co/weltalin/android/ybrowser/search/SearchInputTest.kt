package jp.co.weltalin.android.ybrowser.search

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search.suggestion.api.SuggestionParser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.StandInServer
import standin.SuggestStandIn
import android.content.Intent
import androidx.test.core.app.ApplicationProvider

@RunWith(RobolectricTestRunner::class)
class SearchInputTest {

    @Before
    fun startServer() {
        SuggestStandIn.register()
        standin.PickupRankingStandIn.register()
        standin.QueryRankStandIn.register()
        StandInServer.start()
    }

    @After
    fun stopServer() = StandInServer.stop()

    /** The titles the list shows once it holds [count] rows (laid out as on a screen). */
    private fun rows(list: RecyclerView, count: Int): List<String> {
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if ((list.adapter?.itemCount ?: 0) >= count) break
            Thread.sleep(50)
        }
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it).let { v -> v.findViewById<TextView>(R.id.txt_title) ?: v.findViewById(R.id.title) ?: v as TextView }.text.toString() }
    }

    @Test
    fun typedQueryShowsSuggestionsHistoryAndPagesAndChoosingOneGoesBackToTheBrowser() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        listOf("weak signal", "weather", "tokyo").forEach { jp.co.weltalin.android.ybrowser.search.history.SearchHistory.addWord(context, it) }
        jp.co.weltalin.android.ybrowser.BrowsingHistoryManager.getInstance(context).recordVisit(context, "https://weather.example/", "Weather forecast", true)
        val intent = YJASearchActivity.Builder(ApplicationProvider.getApplicationContext())
            .setFrom(CallFrom.TAB_LIST_SEARCH_BOX).setNewTab(true).build()
        val activity = Robolectric.buildActivity(YJASearchActivity::class.java, intent).setup().get()
        shadowOf(activity).setCallingActivity(android.content.ComponentName("x", "y"))
        val box = activity.findViewById<EditText>(R.id.edit_search_box)

        // An empty query searches nothing and the screen stays; it lists the search history.
        activity.findViewById<View>(R.id.button_search_submit).performClick()
        assertFalse(activity.isFinishing)
        assertEquals(listOf("tokyo", "weather", "weak signal"), rows(activity.findViewById(R.id.histories_view), 3))

        box.setText("wea")
        // a site of the site list, the matching searched words, then the suggest server's words (one "weather")
        assertEquals(listOf("Weather", "weather", "weak signal", "weather tokyo"), rows(activity.findViewById(R.id.yb_lst_suggest), 4).take(4))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.history_area).visibility)
        assertEquals(listOf("Weather forecast"), rows(activity.findViewById(R.id.bookmark_list), 1))

        activity.findViewById<RecyclerView>(R.id.yb_lst_suggest).getChildAt(3).performClick()
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(1, result.getIntExtra("EXTRA_DONE", -1))
        assertEquals("weather tokyo", result.getStringExtra("EXTRA_SEARCH"))
        assertEquals(3, result.getIntExtra("AQ", -1))
        assertEquals("ybrowser_and_tab_list_search_box", result.getStringExtra("EXTRA_FR"))
        assertTrue(result.getBooleanExtra("EXTRA_NEW_WINDOW", false))
    }

    /** Visited pages are found by a typed word that holds '#', as by any other word. */
    @Test
    fun aVisitedPageIsFoundByAWordWithAHash() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val history = jp.co.weltalin.android.ybrowser.BrowsingHistoryManager.getInstance(context)
        history.recordVisit(context, "https://lang.example/csharp", "C# basics", true)
        repeat(100) { if (history.searchHistories("basics", "").isEmpty()) Thread.sleep(50) }
        assertEquals(listOf("C# basics"), history.searchHistories("C#", "").map { it.title })
    }

    private fun startForResult(): YJASearchActivity {
        val intent = YJASearchActivity.Builder(ApplicationProvider.getApplicationContext())
            .setFrom(CallFrom.TITLE_BAR_SEARCH).build()
        val activity = Robolectric.buildActivity(YJASearchActivity::class.java, intent).setup().get()
        shadowOf(activity).setCallingActivity(android.content.ComponentName("x", "y"))
        return activity
    }

    /** A word searched on the screen is in its history the next time the screen opens. */
    @Test
    fun aSearchedWordIsListedInTheHistoryNextTime() {
        val first = startForResult()
        first.findViewById<EditText>(R.id.edit_search_box).setText("ramen shop")
        first.findViewById<View>(R.id.button_search_submit).performClick()
        assertEquals(listOf("ramen shop"), rows(startForResult().findViewById(R.id.histories_view), 1))
    }

    @Test
    fun trendingWordsAreShownAndATappedOneIsSearched() {
        val activity = startForResult()
        val words = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.burst_list)
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if ((words.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.burst_area).visibility)
        words.measure(0, 0)
        words.layout(0, 0, 1000, 200)
        val first = words.findViewHolderForAdapterPosition(0)!!.itemView as android.widget.TextView
        first.performClick()

        assertEquals(first.text.toString(), shadowOf(activity).resultIntent.getStringExtra("EXTRA_SEARCH"))
    }

    @Test
    fun imageAndVideoTabsShowTheirOwnTrendingWords() {
        val activity = startForResult()
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout_vertical_tab)
        val title = activity.findViewById<TextView>(R.id.burst_module_title)
        val images = "cat,autumn leaves,wallpaper,cake,night view,puppy,illumination,flower,sunset,mount fuji".split(",")
        val videos = "live concert,cooking,highlights,trailer,dance,tutorial,travel vlog,anime,kittens,workout".split(",")
        for ((tab, list, titleId) in listOf(Triple(1, images, R.string.title_image_burst), Triple(2, videos, R.string.title_video_burst))) {
            tabs.getTabAt(tab)!!.select()
            var shown = emptyList<String>()
            for (i in 0 until 100) {
                shown = rows(activity.findViewById(R.id.burst_list), 1)
                if (shown.isNotEmpty() && shown.all { it in list }) break
                Thread.sleep(50)
            }
            assertEquals(activity.getString(titleId), title.text.toString())
            assertEquals(9, shown.size)
            assertTrue(shown.toString(), shown.all { it in list })
        }
    }

    @Test
    fun theShownPageChosenAgainIsReloadedAndAnotherAddressOpensInTheBrowser() {
        val intent = YJASearchActivity.Builder(ApplicationProvider.getApplicationContext())
            .setFrom(CallFrom.TITLE_BAR_SEARCH).setShowUrl(true).setUrl("https://example.com/a").build()
        val activity = Robolectric.buildActivity(YJASearchActivity::class.java, intent).setup().get()
        shadowOf(activity).setCallingActivity(android.content.ComponentName("x", "y"))
        activity.findViewById<View>(R.id.text_search_current_url).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(3, shadowOf(activity).resultIntent.getIntExtra("EXTRA_DONE", -1))

        // a copied address is opened by the browser
        jp.co.weltalin.android.commonbrowser.util.ClipboardUtils.setText(activity, "https://example.org/")
        val other = Robolectric.buildActivity(YJASearchActivity::class.java, intent).setup().get()
        shadowOf(other).setCallingActivity(android.content.ComponentName("x", "y"))
        other.findViewById<View>(R.id.clipboard_area).performClick()
        assertEquals("https://example.org/", shadowOf(other).nextStartedActivity.dataString)
    }

    @Test
    fun copiedTextIsOfferedAndSearchedInTheChosenVerticalTab() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        jp.co.weltalin.android.commonbrowser.util.ClipboardUtils.setText(context, "tokyo tower")
        val activity = startForResult()
        val area = activity.findViewById<android.view.View>(R.id.clipboard_area)
        assertEquals(android.view.View.VISIBLE, area.visibility)
        assertEquals("tokyo tower", activity.findViewById<android.widget.TextView>(R.id.clipboard_text).text.toString())

        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout_vertical_tab).getTabAt(1)!!.select()
        area.performClick()

        val result = shadowOf(activity).resultIntent
        assertEquals("tokyo tower", result.getStringExtra("EXTRA_SEARCH"))
        assertEquals("https://search.weltalin.co.jp/image/search?", result.getStringExtra("EXTRA_SEARCH_URL"))
    }

    @Test
    fun aTypedQueryIsTrimmedAndTheBrowserBuildsItsResultsUrlFromTheResult() {
        val activity = startForResult()
        activity.findViewById<EditText>(R.id.edit_search_box).setText("  tokyo tower ")
        activity.findViewById<android.view.View>(R.id.button_search_submit).performClick()
        val result = shadowOf(activity).resultIntent
        assertEquals("tokyo tower", result.getStringExtra("EXTRA_SEARCH"))

        // ts: the milliseconds from the screen's start to the search
        assertEquals("https://search.weltalin.co.jp/search?ei=UTF-8&fr=ybrowser_and_titlebar_search&p=tokyo%20tower&ts=N&aa=0&aq=-1&at=",
            SearchIntentParser.buildSearchUri(activity, result).toString().replace(Regex("ts=[1-9][0-9]*"), "ts=N"))
        // no fr: the app's default; "_saloon" is added to it; a ranking feedback of 1 to 4 is sent
        assertEquals("https://s/?ei=UTF-8&fr=ybrowser_and&p=a&ts=0&aa=0&aq=&at=&rkf=4",
            SearchUrlBuilder(activity).setBaseUrl("https://s/?").setQuery("a").setRankFeedback(4).build())
        assertEquals("https://s/?ei=UTF-8&fr=ybrowser_and_saloon&p=&ts=0&aa=0&aq=&at=",
            SearchUrlBuilder(activity).setBaseUrl("https://s/?").setFrSource("_saloon").setRankFeedback(5).build())
    }

    /** The search icon beside the box: its view is logged when the screen opens, its tap is logged and searches the box. */
    @Test
    fun theSearchIconsViewAndTapAreLogged() {
        val before = jp.co.weltalin.android.customlog.CustomLogSender.sent().size
        val activity = startForResult()
        activity.findViewById<EditText>(R.id.edit_search_box).setText("tokyo")
        activity.findViewById<View>(R.id.button_search_submit).performClick()

        val logs = jp.co.weltalin.android.customlog.CustomLogSender.sent().drop(before)
        val modules = logs.filter { it["type"] == "view" }.flatMap { it["links"] as List<*> }.map { (it as Map<*, *>)["_cl_module"] }
        assertTrue(modules.toString(), "srch_icon" in modules)
        assertTrue(logs.any { it["type"] == "click" && it["sec"] == "srch_icon" && it["slk"] == "search" })
        assertEquals("tokyo", shadowOf(activity).resultIntent.getStringExtra("EXTRA_SEARCH"))
    }

    @Test
    fun startedWithoutACallerTheScreenOpensTheResultsPage() {
        val intent = YJASearchActivity.Builder(ApplicationProvider.getApplicationContext())
            .setFrom(CallFrom.CAMERA_SEARCH_RESULT).setQuery("tokyo tower").build()
        val activity = Robolectric.buildActivity(YJASearchActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(R.id.button_search_submit).performClick()
        val started: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(
            "https://search.weltalin.co.jp/search?p=tokyo%20tower&ei=UTF-8&fr=ybrowser_and_camera_search_result",
            started.dataString
        )
    }

    /** A hardware keyboard's Enter in the box (its key down and key up) opens the results page once. */
    @Test
    fun aHardwareEnterInTheBoxOpensTheResultsPageOnce() {
        val intent = YJASearchActivity.Builder(ApplicationProvider.getApplicationContext())
            .setFrom(CallFrom.CAMERA_SEARCH_RESULT).setQuery("tokyo tower").build()
        val activity = Robolectric.buildActivity(YJASearchActivity::class.java, intent).setup().get()
        val box = activity.findViewById<EditText>(R.id.edit_search_box)
        box.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER))
        box.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER))
        assertEquals(1, generateSequence { shadowOf(activity).nextStartedActivity }.count { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun suggestAnswersOfBothShapesAreReadAndAMalformedOneGivesNothing() {
        val parser = SuggestionParser()
        assertEquals(SuggestionParser.Result(listOf("a", "b"), "7"),
            parser.parse(JSONObject("""{"@id":"7","Result":[{"Suggest":"a"},{"Suggest":"b"}]}""")))
        assertEquals(listOf("a"), parser.parse(JSONObject("""{"Result":["a"]}""")).suggests)
        assertTrue(parser.parse(JSONObject("""{"@id":"7","Result":["a"]}""")) === SuggestionParser.Result.EMPTY)
        assertTrue(parser.parse(JSONObject("""{"Error":"x"}""")) === SuggestionParser.Result.EMPTY)
    }

    @Test
    fun tapToSearchLinkShowsTheWordInTheFloatingBrowserAndCloseRemovesIt() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val wm = context.getSystemService(android.view.WindowManager::class.java)
        val views = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(wm)
        Robolectric.buildActivity(jp.co.weltalin.android.ybrowser.taptosearch.TapToSearchActivity::class.java,
            Intent(Intent.ACTION_VIEW, android.net.Uri.parse("ybrowserapp://search/richtaptosearch?p=tokyo&fr=x&t=5"))).setup()
        val web = views.views.mapNotNull { it.findViewById<android.webkit.WebView>(R.id.webview_floating_browser) }.single()
        assertEquals("https://search.weltalin.co.jp/search?p=tokyo&ei=UTF-8&fr=ybrowser_and_ttshlt_x", shadowOf(web).lastLoadedUrl)
        Robolectric.buildActivity(jp.co.weltalin.android.ybrowser.taptosearch.TapToSearchActivity::class.java,
            Intent(Intent.ACTION_VIEW, android.net.Uri.parse("ybrowserapp://close/richtaptosearch"))).setup()
        assertTrue(views.views.none { it.findViewById<android.view.View>(R.id.webview_floating_browser) != null })
    }
}
