/*
 * Unit checks for the app's small helpers, run under Robolectric. They cover host decoding in
 * IdnUtils, URL classification in UrlUtils, icon choice in DownloadFileStore, copying in
 * FileUtils, and date handling in DateUtil and AppDateUtils. Each test covers both matching inputs
 * and near misses, so widening or narrowing a rule makes a test fail.
 */
package jp.co.weltalin.android.ybrowser.util

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.ybrowser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreUtilsTest {

    @Test
    fun urlHostIsDecodedInPlaceAndUrlsWithoutHostStay() {
        // Only the punycode host is converted. The scheme, path and query stay as written.
        assertEquals("https://日本語.jp/a?b=c", IdnUtils.decodeUrlHost("https://xn--wgv71a119e.jp/a?b=c"))
        // A string with no scheme or host is returned unchanged.
        assertEquals("no-scheme", IdnUtils.decodeUrlHost("no-scheme"))
    }

    @Test
    fun searchQueryComesFromTheEngineWhoseHostAndPathMatch() {
        // The percent-encoded p value is decoded. The image path selects the vertical label, which
        // is the second element of the pair.
        val image = UrlUtils.parseSearchQuery("https://search.weltalin.co.jp/image/search?p=%E7%8C%AB&ei=UTF-8")
        assertEquals("猫" to "画像", image.query to image.verticalText)
        // The news host selects the news vertical even with a plain /search path.
        val news = UrlUtils.parseSearchQuery("https://news.weltalin.co.jp/search?p=tokyo")
        assertEquals("tokyo" to "ニュース", news.query to news.verticalText)
        // An empty query, another host or no URL at all gives the empty query.
        assertEquals("", UrlUtils.parseSearchQuery("https://search.weltalin.co.jp/search?p=").query)
        assertEquals("", UrlUtils.parseSearchQuery("https://example.com/search?p=x").query)
        assertEquals("", UrlUtils.parseSearchQuery(null).query)
    }

    @Test
    fun internalPagesAreThePortalTopTheLiteSearchAssetsAndSbiSearches() {
        // Only the portal root counts as internal. Other paths on the same host do not.
        assertEquals(true, UrlUtils.isInternalUrl("https://www.weltalin.co.jp/"))
        assertEquals(false, UrlUtils.isInternalUrl("https://www.weltalin.co.jp/news"))
        assertEquals(true, UrlUtils.isInternalUrl("https://search.weltalin.co.jp/lite?p=x"))
        assertEquals(true, UrlUtils.isInternalUrl("FILE:///android_asset/help.html"))
        // A search page is internal only when it has sbi and is on the search host.
        assertEquals(true, UrlUtils.isInternalUrl("https://search.weltalin.co.jp/search?p=a&sbi=1"))
        assertEquals(false, UrlUtils.isInternalUrl("https://search.weltalin.co.jp/search?p=a"))
        assertEquals(false, UrlUtils.isInternalUrl("https://example.com/search?sbi=1"))
    }

    @Test
    fun imageSearchNeedsItsFragmentAndSchemesComeFromTheAllowedList() {
        // The fragment after # is required. The same URL without it is not a fragment image
        // search.
        assertEquals(true, UrlUtils.isImageSearchWithFragment("https://search.weltalin.co.jp/image/search?p=cat#mode%3Ddetail"))
        assertEquals(false, UrlUtils.isImageSearchWithFragment("https://search.weltalin.co.jp/image/search?p=cat"))
        // Scheme matching ignores case. The intent scheme and a bare host with no scheme are both
        // refused.
        assertEquals(listOf(true, false, false), listOf("HTTPS://a.jp", "intent://a#Intent;end", "a.jp").map { UrlUtils.isAllowedScheme(it) })
    }

    @Test
    fun downloadIconFollowsTheMimeTypeFamily() {
        // Icons follow the MIME family, so less common types such as drawing/x-dwf, Flash and SMAF
        // still get the image, video and music icons.
        assertEquals(R.drawable.ic_collections, DownloadFileStore.getMimeTypeIcon("drawing/x-dwf"))
        assertEquals(R.drawable.ic_theaters, DownloadFileStore.getMimeTypeIcon("application/x-shockwave-flash"))
        assertEquals(R.drawable.ic_music_note, DownloadFileStore.getMimeTypeIcon("application/vnd.smaf"))
        // A null MIME type falls back to the document icon.
        assertEquals(R.drawable.ic_document, DownloadFileStore.getMimeTypeIcon(null))
        assertEquals(true, DownloadFileStore.isImageIcon(DownloadFileStore.getMimeTypeIcon("image/png")))
    }

    @Test
    fun aCopyThatCannotWriteItsFileFails() {
        // The folder the copy would go in is taken by a plain file.
        val taken = File.createTempFile("taken", ".txt")

        assertThrows(IOException::class.java) {
            FileUtils.copyStreamToFile(File(taken, "copy.html").path, ByteArrayInputStream("<DL><p>".toByteArray()))
        }
    }

    @Test
    fun bundleXmlPathGivesItsNameOnlyAtDepthSixWithXml() {
        // A name is returned only when splitting on / gives exactly six segments and the last one
        // ends in .xml. Here the segments are https:, an empty one, the host, a, b and
        // weather.xml.
        assertEquals("weather", UrlUtils.getNameFromXmlPath("https://example.jp/a/b/weather.xml"))
        // One more folder gives seven segments, so the result is the empty string.
        assertEquals("", UrlUtils.getNameFromXmlPath("https://example.jp/a/b/c/weather.xml"))
        assertEquals("", UrlUtils.getNameFromXmlPath("https://example.jp/a/b/weather.json"))
    }

    @Test
    fun startOfDayCutsToTheLocalDay() {
        val saved = TimeZone.getDefault()
        try {
            // The default zone is fixed so startOfDay works in a known zone. The finally block
            // restores it for other tests.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
            // 2024-01-02 00:30 JST (2024-01-01 15:30 UTC) falls on the day 2024-01-02.
            val millis = 1704123000000L
            assertEquals(1704153600000L, DateUtil.startOfDay(millis))
            // 23 hours after 00:30 is 23:30 on the same local day, so both calls must agree.
            assertEquals(DateUtil.startOfDay(millis), DateUtil.startOfDay(millis + TimeUnit.HOURS.toMillis(23)))
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun appDateRulesForElapsedTimeDaySpansAndRfc3339() {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        // 3725 s is 1 h 2 min 5 s. A zero part is left out, so 3605 s shows only hours and
        // seconds, and 0 gives the empty string.
        assertEquals("1時間2分5秒", AppDateUtils.formatElapsedTime(context, 3725))
        assertEquals("1時間5秒", AppDateUtils.formatElapsedTime(context, 3605))
        assertEquals("", AppDateUtils.formatElapsedTime(context, 0))
        // 47 hours gives 1, so a partial day is not counted. The sign follows the order of the
        // arguments.
        assertEquals(1, AppDateUtils.daysBetween(0, TimeUnit.HOURS.toMillis(47)))
        assertEquals(-1, AppDateUtils.daysBetween(TimeUnit.DAYS.toMillis(1), 0))
        // Surrounding spaces are trimmed. The +09:00 offset gives the same instant as the input to
        // the startOfDay test.
        assertEquals(1704123000000L, AppDateUtils.parseDateTime(" 2024-01-02T00:30:00+09:00 ")!!.time)
        // An empty string gives null instead of throwing.
        assertEquals(null, AppDateUtils.parseDateTime(""))
    }

    /** A campaign time at noon with an offset written without a colon keeps its hour. */
    @Test
    fun noonWithAnOffsetWithoutColonStaysNoon() {
        // 12:30 at +0900 is 03:30 UTC, which is 1704166200000. A parse that dropped the hour or
        // ignored the offset would not match.
        assertEquals(1704166200000L, AppDateUtils.parseDateTime("2024-01-02T12:30:00+0900")!!.time)
    }
}
