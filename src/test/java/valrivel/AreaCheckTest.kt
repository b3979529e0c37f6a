package valrivel

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration
import jp.co.weltalin.android.yrequiredcondition.valrivel.AreaType
import okhttp3.Headers.Companion.headersOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ui.availablearea.AvailableAreaDialogFragment

@RunWith(RobolectricTestRunner::class)
class AreaCheckTest {

    private val tag = "jp.co.weltalin.android.yrequiredcondition.AvailableArea.dialog"

    /** The GDPR area shows the unavailable-area alert (bundled texts); any other area takes it down. */
    @Test
    fun gdprAreaShowsTheAlertAndAnotherAreaDismissesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val handler = DialogAreaChangeHandler(AvailableAreaCheckConfiguration(activity))

        handler.onAreaChanged(activity, AreaType.GDPR)
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentByTag(tag) as AvailableAreaDialogFragment
        val dialog = fragment.dialog as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(fragment.isCancelable)
        assertNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.takeIf { it.visibility == android.view.View.VISIBLE })

        handler.onAreaChanged(activity, AreaType.AVAILABLE)
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun areaComesFromTheResponseHeader() {
        val parser = AreaTypeParser()
        assertEquals(AreaType.GDPR, parser.parseHeaders(headersOf("X-Area-Type", "1")))
        assertEquals(AreaType.AVAILABLE, parser.parseHeaders(headersOf("X-Area-Type", " 0 ")))
        // missing, not a number, or a value no area has
        assertEquals(AreaType.UNKNOWN, parser.parseHeaders(headersOf()))
        assertEquals(AreaType.UNKNOWN, parser.parseHeaders(headersOf("X-Area-Type", "gdpr")))
        assertEquals(AreaType.UNKNOWN, parser.parseHeaders(headersOf("X-Area-Type", "7")))
    }
}
