package jp.co.weltalin.android.ybrowser.search

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.TranslateBottomSheet
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Text selected in a page of the main screen is translated or read aloud from the page's text menu. */
@RunWith(RobolectricTestRunner::class)
class SelectedTextToolsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun webViews(v: View): List<WebView> = listOfNotNull(v as? WebView)
        .ifEmpty { (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty() }

    /** Opens a page in the main screen and selects [text] in it; returns the text menu the app rebuilt. */
    private fun select(text: String): Pair<YBrowserBrowserMainActivity, ActionMode> {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        val launcher = Robolectric.buildActivity(YBrowserBrowserActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")).setClass(app, YBrowserBrowserActivity::class.java)).setup().get()
        val main = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }
        val web = webViews(main.window.decorView).single()
        shadowOf(web).webViewClient.onPageFinished(web, "https://example.com/") // the page has loaded
        val mode = web.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = true
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) = Unit
        }, ActionMode.TYPE_FLOATING)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"$text\"")
        return main to mode
    }

    @Test
    fun selectedTextIsTranslatedOnTheSiteChosenInTheDialog() {
        val (main, mode) = select("良い天気")
        assertTrue(mode.menu.performIdentifierAction(R.id.action_translation, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val choice = main.supportFragmentManager.findFragmentByTag("TranslateSiteSelectDialog") as DialogFragment
        choice.dialog!!.findViewById<View>(R.id.layout_translate_deepl).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<TranslateBottomSheet>().single()
        val url = shadowOf(webViews(sheet.dialog!!.window!!.decorView).single()).lastLoadedUrl
        assertTrue(url, url.startsWith("https://www.deepl.com/translator-mobile#auto/"))
        assertTrue(url, Uri.decode(url).endsWith("/良い天気"))
    }

    @Test
    fun selectedTextGoesToTheReadAloudAppAndWithoutItsInstallIsOffered() {
        val (main, mode) = select("良い天気")
        mode.menu.performIdentifierAction(R.id.action_read_aloud, 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_install).performClick()
        assertEquals("market://details?id=jp.co.weltalin.android.vassist&referrer=ybrowser", shadowOf(main).nextStartedActivity.dataString)

        // the app installed, signed as this one: the text goes to its read-aloud screen
        val vassist = "jp.co.weltalin.android.vassist"
        val pm = shadowOf(main.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = vassist; applicationInfo = ApplicationInfo().apply { packageName = vassist }; signatures = arrayOf(Signature("0102"))
        })
        pm.getInternalMutablePackageInfo(main.packageName).signatures = arrayOf(Signature("0102"))
        pm.addResolveInfoForIntent(Intent("$vassist.ACTION_READALOUD_ACTIVITY"), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = vassist; name = "$vassist.ReadAloud"; applicationInfo = ApplicationInfo().apply { packageName = vassist } }
        })
        mode.menu.performIdentifierAction(R.id.action_read_aloud, 0)
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals("良い天気", started.intent.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(601, started.requestCode)
    }
}
