/*
 * Checks the two hand-offs of account management. Opening AccountManagementActivity while signed
 * in should start FidoSignActivity for a result. IssueRefreshTokenActivity should sign in again
 * through StandInLoginActivity and finish with RESULT_OK. Results between screens are delivered by
 * hand with receiveResult, since Robolectric does not pass them on itself.
 */
package jp.co.weltalin.yconnect.sso

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.sso.AccountTestSupport.app
import jp.co.weltalin.yconnect.sso.AccountTestSupport.logIn
import jp.co.weltalin.yconnect.sso.fido.FidoSignActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountManagementJobTest {

    /**
     * Account management, signed in, starts the FIDO sign check for its result. (The check
     * itself stops at Play services here: the host device has no FIDO2 API.)
     */
    @Test
    fun accountManagementStartsTheSignCheck() {
        logIn("taro")
        val screen = Robolectric.buildActivity(AccountManagementActivity::class.java).setup().get()
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(FidoSignActivity::class.java.name, started.intent.component!!.className)
        // The is_handle_activity_result extra must be true; the false default only applies if the
        // extra is absent, which would fail the check.
        assertTrue(started.intent.getBooleanExtra("is_handle_activity_result", false))
    }

    /** The refresh-token re-login that account management sends runs the login screen and returns OK. */
    @Test
    fun issueRefreshTokenSignsInAgain() {
        logIn("taro")
        // With FIDO re-authentication off, the test expects the next activity started for a result
        // to be the login screen.
        val intent = IssueRefreshTokenActivity.createIntent(app, null, isHandleActivityResult = false, fidoReauthenticationEnabled = false, prompt = "login")
        val screen = Robolectric.buildActivity(IssueRefreshTokenActivity::class.java, intent).setup().get()
        val started = shadowOf(screen).nextStartedActivityForResult
        val login = Robolectric.buildActivity(StandInLoginActivity::class.java, started.intent).setup().get()
        // The login form is the content view's first child: child 1 is the ID field and child 3
        // the submit button, the same positions AccountTestSupport.logIn uses.
        val form = login.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(1) as EditText).setText("taro")
        (form.getChildAt(3) as Button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The login screen's result code and intent are handed back to the refresh-token screen
        // under the intent that started the login screen.
        shadowOf(screen).receiveResult(started.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("taro", YJLoginManager.getInstance().getLoginYid(app))
    }
}
