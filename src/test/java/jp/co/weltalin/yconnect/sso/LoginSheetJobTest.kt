/*
 * Shows the login suggestion sheet in a bare FragmentActivity with a MainLogger attached, clicks
 * its mail link, and checks the type, section and link fields of the last CustomLogSender record.
 */
package jp.co.weltalin.yconnect.sso

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import jp.co.weltalin.android.customlog.CustomLogSender
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.login.LoginSuggestBottomSheetDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginSheetJobTest {

    /** The signed-out login sheet, joined as the main screen joins it; its mail link logs the click. */
    @Test
    fun loginSheetMailLinkLogsTheClick() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The logger is set before showNow, as the main screen does, so the click has somewhere to
        // report.
        val sheet = LoginSuggestBottomSheetDialogFragment().apply { setUltLogger(MainLogger(host)) }
        sheet.showNow(host.supportFragmentManager, LoginSuggestBottomSheetDialogFragment::class.java.name)

        sheet.requireView().findViewById<android.view.View>(R.id.login_menu_mail).performClick()
        // Idling lets any posted logging run before sent() is read.
        shadowOf(Looper.getMainLooper()).idle()
        val click = CustomLogSender.sent().last()
        assertEquals(listOf("click", "login_menu", "mail"), listOf(click["type"], click["sec"], click["slk"]))
    }
}
