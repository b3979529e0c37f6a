package jp.co.weltalin.android.ybrowser.app_promotion

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import jp.co.weltalin.android.ybrowser.cache.CacheCleanDialogFragment
import io.reactivex.disposables.CompositeDisposable
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import jp.co.weltalin.android.ybrowser.dialog.AfterOptimizePromotionDialog
import jp.co.weltalin.android.ybrowser.preference.AppPromotionPreference
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import org.robolectric.Robolectric
import standin.AppPromotionStandIn
import standin.StandInServer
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** App promotion after a cache cleaning: shown at the fifth cleaning since the feed's promotion came, only inside its period and while none of its exclusive apps is installed. */
@RunWith(RobolectricTestRunner::class)
class AppPromotionDisplayTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86_400_000.
     */
    private val day = 24 * 60 * 60 * 1000L

    /**
     * Builds a one-item feed whose period runs from now + startOffset to now + endOffset, as local
     * times with no zone. For example, feed(-day, day) starts yesterday and ends tomorrow.
     */
    private fun feed(startOffset: Long, endOffset: Long, exclusive: String = "com.example.other"): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN)
        val now = System.currentTimeMillis()
        return """{"items":[{"id":"app1","title":"T","start_date":"${format.format(Date(now + startOffset))}",
            "end_date":"${format.format(Date(now + endOffset))}","exclusive":["$exclusive"]}]}"""
    }

    /** Waits (real time) until [done] holds: the feed is answered on an io thread. */
    private fun waitFor(done: () -> Boolean) {
        // At most 100 tries 30 ms apart, about three seconds. It returns quietly if done() never
        // holds, so the caller must assert afterwards. waitFor { false } always waits the full
        // time.
        repeat(100) { if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) } }
    }

    /** Opens the cache screen with the promotion feed served on the stand-in server. */
    private fun onCacheScreen(block: (SettingNavigationActivity) -> Unit) {
        // The feed is registered before the server starts. The server is stopped in finally, so a
        // failing assertion does not leave it running for the next test.
        AppPromotionStandIn.register()
        StandInServer.start()
        try {
            block(Robolectric.buildActivity(SettingNavigationActivity::class.java,
                SettingNavigationActivity.createIntent(context, SettingNavigationActivity.SettingScreen.CACHE_DELETE_SETTING)).setup().get())
        } finally {
            StandInServer.stop()
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theCacheScreensLauncherShowsTheFeedsPromotionAtTheFifthCleaningSinceItCameOnly() {
        onCacheScreen { screen ->
            val preference = AppPromotionPreference(context)
            val launcher = AppPromotionDialogLauncher(screen)
            // Fetches and caches the feed in the background; the wait below polls until the stored
            // state changes.
            launcher.cacheIfNeed(CompositeDisposable()) // as each delete confirmation does
            waitFor { !preference.shouldShowIntro() } // the new promotion counts from this cleaning on
            // The first cleaning since the promotion came does not show it.
            assertFalse(launcher.showPendingDialog(false))

            // Together with the cleaning above, this makes the fifth.
            repeat(4) { preference.incrementOptimizeCount() } // four cleanings more
            launcher.cacheIfNeed(CompositeDisposable())
            var shown = false
            // shown is latched with ||: a true result is kept across later polls, and once shown
            // the dialog is not asked for again.
            waitFor { shown = shown || launcher.showPendingDialog(false); shown }
            assertTrue(shown)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = screen.supportFragmentManager.fragments.filterIsInstance<AfterOptimizePromotionDialog>().single()
            assertEquals("Buzz Camera", dialog.dialog!!.findViewById<TextView>(R.id.text_title_promotion).text.toString())
            assertEquals("1", preference.getIntroducedThreshold())
            assertFalse(preference.shouldShowIntro())
            // its close shows in the dialog's window and, tapped by its picture, closes the promotion
            val window = dialog.dialog!!.window!!.decorView
            // An empty list means the close control is reported as seen in the dialog's window.
            assertEquals(emptyList<String>(), unseenControls(window, R.id.button_close))
            // Taps the control whose word matches the close button's string.
            tapByWord(window, screen.getString(R.string.button_close))
            shadowOf(Looper.getMainLooper()).idle()
            // No promotion dialog may remain after the close.
            assertTrue(screen.supportFragmentManager.fragments.none { it is AfterOptimizePromotionDialog })
        }
    }

    @Test
    fun eachCleaningOnTheCacheScreenFinishesAndTheFifthIsFollowedByThePromotion() {
        onCacheScreen { screen ->
            repeat(5) {
                screen.findViewById<View>(R.id.button_delete_all).performClick()
                // Gives the background feed fetch its full three seconds while the confirmation is
                // open.
                waitFor { false } // the confirmation fetches the feed meanwhile
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                // Advances the main looper two seconds so the cleaning can finish and its result
                // dialog can show.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
                val cleaning = screen.supportFragmentManager.fragments.filterIsInstance<CacheCleanDialogFragment>().single().dialog!!
                // The result dialog must show its done title after each cleaning.
                assertEquals("キャッシュを削除しました", cleaning.findViewById<TextView>(R.id.text_graph_title).text.toString())
                cleaning.findViewById<View>(R.id.button_clean_cache_close).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                // it counts from 0, so only the fifth pass, where it == 4, expects the promotion
                // dialog.
                assertEquals(it == 4, screen.supportFragmentManager.fragments.any { f -> f is AfterOptimizePromotionDialog })
            }
        }
    }

    @Test
    fun shownInsideItsPeriodOnly() {
        val current = AppPromotionParser.parse(feed(-day, day))!!
        assertEquals("app1", current.appId)
        // A period from yesterday to tomorrow holds now, so the promotion shows.
        assertTrue(current.shouldShow(context))
        // A period that has not begun, then one that has already ended, both hide it.
        assertFalse(AppPromotionParser.parse(feed(day, 2 * day))!!.shouldShow(context))
        assertFalse(AppPromotionParser.parse(feed(-2 * day, -day))!!.shouldShow(context))
    }

    @Test
    fun hiddenWhileAnExclusiveAppIsInstalled() {
        // Installs the same package the feed names as exclusive.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.exclusive" })
        assertFalse(AppPromotionParser.parse(feed(-day, day, "com.example.exclusive"))!!.shouldShow(context))
    }

    @Test
    fun emptyOrBrokenFeedsGiveNoPromotion() {
        // An empty item list, text that is not JSON and empty input all parse to null.
        assertNull(AppPromotionParser.parse("""{"items":[]}"""))
        assertNull(AppPromotionParser.parse("not json"))
        assertNull(AppPromotionParser.parse(""))
    }
}
