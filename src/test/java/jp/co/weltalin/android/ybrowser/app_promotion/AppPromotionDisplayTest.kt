package jp.co.weltalin.android.ybrowser.app_promotion

import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A promotion from the feed is shown only inside its period and while none of its exclusive apps is installed. */
@RunWith(RobolectricTestRunner::class)
class AppPromotionDisplayTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val day = 24 * 60 * 60 * 1000L

    private fun feed(startOffset: Long, endOffset: Long, exclusive: String = "com.example.other"): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN)
        val now = System.currentTimeMillis()
        return """{"items":[{"id":"app1","title":"T","start_date":"${format.format(Date(now + startOffset))}",
            "end_date":"${format.format(Date(now + endOffset))}","exclusive":["$exclusive"]}]}"""
    }

    @Test
    fun shownInsideItsPeriodOnly() {
        val current = AppPromotionParser.parse(feed(-day, day))!!
        assertEquals("app1", current.appId)
        assertTrue(current.shouldShow(context))
        assertFalse(AppPromotionParser.parse(feed(day, 2 * day))!!.shouldShow(context))
        assertFalse(AppPromotionParser.parse(feed(-2 * day, -day))!!.shouldShow(context))
    }

    @Test
    fun hiddenWhileAnExclusiveAppIsInstalled() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.exclusive" })
        assertFalse(AppPromotionParser.parse(feed(-day, day, "com.example.exclusive"))!!.shouldShow(context))
    }

    @Test
    fun emptyOrBrokenFeedsGiveNoPromotion() {
        assertNull(AppPromotionParser.parse("""{"items":[]}"""))
        assertNull(AppPromotionParser.parse("not json"))
        assertNull(AppPromotionParser.parse(""))
    }
}
