package jp.co.weltalin.android.ybrowser.browser.searchlink

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermit
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchLinkRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun reset() {
        AppPreferences(app).lastNotificationPermit = NotificationPermit.makeDefault()
    }

    /** Links are fetched only for an article page of a site the permit turns on, never for its comments or images. */
    @Test
    fun linksAreLoadedOnlyForArticlePagesThePermitAllows() {
        AppPreferences(app).lastNotificationPermit = Gson().fromJson("""{"search_link_2":"1"}""", NotificationPermit::class.java)
        val model = SearchLinkViewModel()
        val pages = listOf(
            "https://news.portal.example/articles/abc?src=top",
            "https://news.portal.example/articles/abc/comments",
            "https://news.portal.example/articles/abc/images/000001",
            "https://news.portal.example/topics/",
            "https://detail.chiebukuro.portal.example/qa/question_detail/q123",
        )
        val loaded = pages.filter { model.loadSearchLinks(app, it, false); model.getCurrentQuery() == it }
        model.dispose()
        assertEquals(pages.take(1), loaded)
    }

    /** A news page whose path lacks the article marker but whose query holds it loads no links and does not crash. */
    @Test
    fun aNewsPageWithTheArticleMarkerOnlyInItsQueryLoadsNoLinks() {
        AppPreferences(app).lastNotificationPermit = Gson().fromJson("""{"search_link_2":"1"}""", NotificationPermit::class.java)
        val model = SearchLinkViewModel()
        val page = "https://news.portal.example/topics/?from=/articles/abc"
        model.loadSearchLinks(app, page, false)
        model.dispose()
        assertNotEquals(page, model.getCurrentQuery())
    }
}
