package jp.co.weltalin.android.ybrowser.browser

import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.browser.HeaderExpandDispatcher
import jp.co.weltalin.android.ybrowser.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GeolocationPromptTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val answers = mutableListOf<Triple<String, Boolean, Boolean>>()
    private val prompt = GeolocationPrompt(activity)

    private fun showFor(origin: String) = prompt.show(origin) { o, allow, retain -> answers.add(Triple(o, allow, retain)) }

    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<android.view.View>(id)

    @Test
    fun denyIsRememberedAndAnsweredOnce() {
        showFor("https://maps.example:443")
        assertTrue((dialogView(R.id.message) as TextView).text.contains("maps.example"))
        dialogView(R.id.view_deny).performClick()
        prompt.respond(true, false)
        assertEquals(listOf(Triple("https://maps.example:443", false, true)), answers)
    }

    @Test
    fun allowAsksForTheLocationPermissionAndADeniedPermissionIsNotRemembered() {
        val posted = mutableListOf<Any>()
        val subscriber = object {
            @Subscribe fun on(event: HeaderExpandDispatcher) { posted.add(event) }
        }
        EventBus.getDefault().register(subscriber)
        showFor("https://a.example")
        dialogView(R.id.view_allow).performClick()
        EventBus.getDefault().unregister(subscriber)
        assertEquals(1, posted.size)
        // the system permission was refused: the browser answers no, and that is not kept
        prompt.respond(false, true)
        assertEquals(listOf(Triple("https://a.example", false, false)), answers)

        showFor("https://b.example")
        (dialogView(R.id.check_retain) as CheckBox).isChecked = false
        prompt.respond(true, false)
        assertEquals(Triple("https://b.example", true, false), answers.last())
    }
}
