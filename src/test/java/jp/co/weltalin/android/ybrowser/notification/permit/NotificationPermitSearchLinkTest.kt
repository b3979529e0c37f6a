/*
 * Checks that NotificationPermit.enableSearchLinkFor looks at the site of the URL: the news host
 * follows search_link_2, the chiebukuro host follows search_link_chie, and any other site or a
 * null URL returns false.
 */
package jp.co.weltalin.android.ybrowser.notification.permit

import com.google.gson.Gson
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationPermitSearchLinkTest {

    @Test
    fun searchLinkFollowsTheSiteOfTheUrl() {
        // search_link_2 is on and search_link_chie is off, so only the news URL is expected to
        // return true.
        val permit = Gson().fromJson("""{"search_link_2":"1","search_link_chie":"0"}""", NotificationPermit::class.java)
        assertTrue(permit.enableSearchLinkFor("https://news.portal.example/articles/abc"))
        assertFalse(permit.enableSearchLinkFor("https://detail.chiebukuro.portal.example/qa/question_detail/q1"))
        assertFalse(permit.enableSearchLinkFor("https://www.example.com/"))
        assertFalse(permit.enableSearchLinkFor(null))
    }
}
