/*
 * Runs sign-in, sign-out, account switching and ID deletion through the real screens, with
 * AccountTestSupport typing IDs into StandInLoginActivity. Each test first starts the login
 * content provider, so providerIsLogin reads its is_login column the way other apps would.
 * Assertions then read the same state from AuthManager, AccountManager and YJLoginManager to check
 * that they agree after each step.
 */
package jp.co.weltalin.yconnect.sso

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import account.AccountManager
import auth.AuthManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.sso.AccountTestSupport.app
import jp.co.weltalin.yconnect.sso.AccountTestSupport.idleUntilFinished
import jp.co.weltalin.yconnect.sso.AccountTestSupport.logIn
import jp.co.weltalin.yconnect.sso.AccountTestSupport.providerIsLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @Before
    fun setUp() = AccountTestSupport.startProvider()

    /** Log in from the app, then out through the logout dialog; the provider follows. */
    @Test
    fun logInAndOut() {
        // is_login reads 0 when signed out and 1 when signed in, as the pairs of assertions here
        // show.
        assertEquals(0, providerIsLogin())
        logIn("taro")
        assertTrue(AuthManager.getInstance().isLoginAvailable(app))
        assertEquals("taro", AuthManager.getLoginToken(app))
        assertEquals(1, providerIsLogin())

        // logOut confirms the logout dialog and runs the login screen it starts; the dialog
        // activity finishing shows the flow reached its end.
        assertTrue(AccountTestSupport.logOut().isFinishing)

        assertFalse(AuthManager.getInstance().isLoggedIn(app))
        assertEquals(0, providerIsLogin())
        assertEquals("", AuthManager.getLoginToken(app))
        assertNull(AccountManager.get(app).userId)
        assertNull(YJLoginManager.getInstance().getRefreshToken(app))
        assertNull(YJLoginManager.getInstance().getAccessToken(app))
    }

    /** Switch to another account signed in on this device; an unknown one fails. */
    @Test
    fun switchAccount() {
        logIn("taro")
        // Two sign-ins leave both IDs on the device, with the second one current; the failed
        // switch below must leave it current.
        logIn("hanako")
        val events = mutableListOf<Any?>()
        // observeForever needs no lifecycle owner, so every event posted during both switches is
        // collected, and the last one must report success.
        YJLoginManager.getInstance().liveData.observeForever { events.add(it["event"]) }

        val unknown = Intent(app, SwitchAccountActivity::class.java).putExtra("EXTRA_YID", "jiro")
        // The switch screen can finish from another thread, so idleUntilFinished pumps the main
        // looper for up to 5 s until it does.
        idleUntilFinished(Robolectric.buildActivity(SwitchAccountActivity::class.java, unknown).setup().get())
        assertEquals("hanako", YJLoginManager.getInstance().getLoginYid(app))

        val known = Intent(app, SwitchAccountActivity::class.java).putExtra("EXTRA_YID", "taro")
        idleUntilFinished(Robolectric.buildActivity(SwitchAccountActivity::class.java, known).setup().get())
        assertEquals("taro", YJLoginManager.getInstance().getLoginYid(app))
        assertEquals("onSwitchSuccess", events.last())
    }

    /** Delete ID; the completion page signs the account out and drops it from the device. */
    @Test
    fun deleteId() {
        logIn("taro")
        val screen = Robolectric.buildActivity(DeleteIdActivity::class.java).setup().get()
        val webView = screen.findViewById<WebView>(R.id.appsso_delete_id_webview)
        val complete = "https://account.edit.weltalin.co.jp/delete_user/complete"
        // The completion URL goes straight to the WebView client, and true means the client took
        // the load over instead of the WebView.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, complete))
        // The activity the delete screen starts next is run as StandInLoginActivity; idling the
        // looper afterwards lets its posted work settle before the checks.
        Robolectric.buildActivity(StandInLoginActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(AuthManager.getInstance().isLoggedIn(app))
        assertEquals(emptyList<String>(), YJLoginManager.getInstance().getYidList(app))
        assertEquals(complete, shadowOf(webView).lastLoadedUrl)
        assertEquals("onDeleteIDSuccess", YJLoginManager.getInstance().liveData.value!!["event"])
    }
}
