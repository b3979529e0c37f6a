/*
 * Tests the geolocation prompt in two ways: directly, by showing a GeolocationPrompt on a bare
 * activity and clicking its dialog's views, and end to end, by calling the main screen's page
 * chrome client as the engine would. Every answer from either path is recorded as an (origin,
 * allow, retain) triple in one shared list. Each test compares that whole list, so a missing,
 * extra or repeated answer fails it. The main screen, when built, is kept in a field so the @After
 * hook can tear it down.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.browser.HeaderExpandDispatcher
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.tapByWord
import jp.co.weltalin.android.ybrowser.unseenControls
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GeolocationPromptTest {
    /**
     * Built fresh for each test instance; the prompt below is attached to it, and the end-to-end
     * test also uses it for preferences and strings.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Filled in arrival order by both the prompt's callback and the page's
     * GeolocationPermissions.Callback; assertions compare whole lists, so a duplicate answer shows
     * up as an extra element.
     */
    private val answers = mutableListOf<Triple<String, Boolean, Boolean>>()
    private val prompt = GeolocationPrompt(activity)

    /**
     * The lambda records only what the prompt later reports, after a click or a respond call, not
     * at show time.
     */
    private fun showFor(origin: String) = prompt.show(origin) { o, allow, retain -> answers.add(Triple(o, allow, retain)) }

    /**
     * Reads from whichever dialog was shown last, so it must follow the showFor call it is meant
     * to inspect.
     */
    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<android.view.View>(id)

    /**
     * Null unless the end-to-end test built the main screen; only then does teardown have anything
     * to close.
     */
    private var main: ActivityController<YBrowserBrowserMainActivity>? = null

    /**
     * runCatching keeps a throwing lifecycle call from failing teardown, so the destroy step is
     * still attempted.
     */
    @After
    fun closeMain() { main?.run { runCatching { pause().stop().destroy() } } } // leaves the event bus

    /** On the main screen a page asks for the location: Deny and Allow show their words, and each, tapped by it, answers the page. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun thePagesRequestIsAnsweredByDenyAndByAllow() {
        InternalPreferences(activity).markOptimizationTutorialDisplayed()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")).setClass(activity, YBrowserBrowserMainActivity::class.java)
        // A VIEW intent for a URL gives the screen a page to show; the controller is stored for
        // teardown before the activity is taken.
        val screen = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java, intent).setup().also { main = it }.get()
        // Each call advances the main looper's clock by two seconds, running the delayed posts
        // that fall due within it.
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        idle()
        // Depth-first walk collecting every WebView; a view that is neither a WebView nor a
        // ViewGroup contributes an empty list.
        fun webViews(v: View): List<WebView> = if (v is WebView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty()
        // single with isShown demands exactly one visible WebView; its shadow exposes the chrome
        // client the screen installed, which is the one the engine would call.
        val page = shadowOf(webViews(screen.window.decorView).single { it.isShown }).webChromeClient
        fun ask(origin: String): View {
            // Calls the client as the engine does when a page asks for the location; the callback
            // records into the same list as the direct tests.
            page.onGeolocationPermissionsShowPrompt(origin, GeolocationPermissions.Callback { o, allow, retain -> answers.add(Triple(o, allow, retain)) })
            idle()
            // Before returning the dialog's decor view, asserts unseenControls reports nothing for
            // the allow and deny ids.
            return ShadowDialog.getLatestDialog().window!!.decorView.also { assertEquals(emptyList<String>(), unseenControls(it, R.id.view_allow, R.id.view_deny)) }
        }

        // Deny comes first, before any location permission is granted; the first expected triple
        // (origin, false, true) shows a deny is answered and kept.
        tapByWord(ask("https://maps.example"), activity.getString(R.string.dialog_button_deny))
        // Granted before the second prompt; the expected second triple (origin, true, true) shows
        // Allow then answers yes and keeps it.
        shadowOf(screen.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        tapByWord(ask("https://maps.example"), activity.getString(R.string.dialog_button_allow))
        assertEquals(listOf(Triple("https://maps.example", false, true), Triple("https://maps.example", true, true)), answers)
    }

    @Test
    fun denyIsRememberedAndAnsweredOnce() {
        // The origin keeps its port in the recorded answer, while the message check below looks
        // only for the host text.
        showFor("https://maps.example:443")
        assertTrue((dialogView(R.id.message) as TextView).text.contains("maps.example"))
        dialogView(R.id.view_deny).performClick()
        // The deny click has already answered; this later respond call must add nothing, which the
        // one-element list below asserts.
        prompt.respond(true, false)
        assertEquals(listOf(Triple("https://maps.example:443", false, true)), answers)
    }

    @Test
    fun allowAsksForTheLocationPermissionAndADeniedPermissionIsNotRemembered() {
        // Collects each HeaderExpandDispatcher event posted while the subscriber is registered;
        // the Allow click is expected to post exactly one.
        val posted = mutableListOf<Any>()
        val subscriber = object {
            @Subscribe fun on(event: HeaderExpandDispatcher) { posted.add(event) }
        }
        EventBus.getDefault().register(subscriber)
        showFor("https://a.example")
        dialogView(R.id.view_allow).performClick()
        // Unregistered right after the click, so only events posted by that click are counted.
        EventBus.getDefault().unregister(subscriber)
        assertEquals(1, posted.size)
        // the system permission was refused: the browser answers no, and that is not kept
        prompt.respond(false, true)
        // respond(false, true) is recorded as allow false and retain false, so the retain argument
        // does not carry into a refused answer.
        assertEquals(listOf(Triple("https://a.example", false, false)), answers)

        showFor("https://b.example")
        (dialogView(R.id.check_retain) as CheckBox).isChecked = false
        // With the retain box cleared just before, an allowed answer is recorded with retain
        // false.
        prompt.respond(true, false)
        assertEquals(Triple("https://b.example", true, false), answers.last())
    }
}
