/*
 * Checks how login changes reach the browser: the main screen's account data after a sign-out, the
 * broadcasts from LoginStatusChecker, and how LoginStateTracker reacts to a portal login cookie.
 * Each test starts the login provider first. idle advances the main looper by 2 s three times so
 * delayed work can finish.
 */
package jp.co.weltalin.yconnect.sso

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import androidx.lifecycle.ViewModelProvider
import auth.AuthManager
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.browser.BrowserMainActivityViewModel
import jp.co.weltalin.android.ybrowser.browser.FetchState
import jp.co.weltalin.android.ybrowser.login.LoginStatusChecker
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.yconnect.sso.AccountTestSupport.app
import jp.co.weltalin.yconnect.sso.AccountTestSupport.logIn
import jp.co.weltalin.yconnect.sso.AccountTestSupport.logOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginStateTest {

    @Before
    fun setUp() = AccountTestSupport.startProvider()

    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) }

    /** Signing out while the main screen runs clears its account data when it comes back. */
    @Test
    fun logoutClearsTheMainScreensAccountData() {
        InternalPreferences(app).markOptimizationTutorialDisplayed()
        logIn("taro")
        val main = Robolectric.buildActivity(YBrowserBrowserMainActivity::class.java,
            Intent(Intent.ACTION_MAIN).setClass(app, YBrowserBrowserMainActivity::class.java)).setup()
        idle()
        val account = ViewModelProvider(main.get())[BrowserMainActivityViewModel::class.java].accountInfo
        // Set after the launch, so the sign-out path can be seen turning it back off.
        AppPreferences(app).isLoginSuggestMenuDisplayed = true
        assertNotEquals(FetchState.Idle, account.value)

        logOut()
        // Pause then resume plays the screen coming back to the foreground after the sign-out.
        main.pause().resume()
        idle()
        assertEquals(FetchState.Idle, account.value)
        assertFalse(AppPreferences(app).isLoginSuggestMenuDisplayed)
        main.pause().stop().destroy()
    }

    /** A sign-in or sign-out made elsewhere is broadcast once; the portal's login cookie starts the app's sign-in. */
    @Test
    fun loginChangesAreBroadcastOnceAndTheCookieStartsSignIn() {
        // Collects the what extra of every LOGIN_SERVICE broadcast; before marks where this test's
        // own broadcasts begin.
        fun broadcasts() = shadowOf(app).broadcastIntents
            .filter { it.action == "jp.co.weltalin.android.ybrowser.LOGIN_SERVICE" }.map { it.getStringExtra("what") }
        val before = broadcasts().size
        val checker = LoginStatusChecker(app)
        // Five checks around one sign-in and one sign-out must add exactly onLogin then onLogout.
        // The first check and the repeated check after sign-in send nothing.
        checker.checkLoginStatus()
        logIn("taro")
        checker.checkLoginStatus()
        checker.checkLoginStatus()
        logOut()
        checker.checkLoginStatus()
        assertEquals(listOf("onLogin", "onLogout"), broadcasts().drop(before))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val tracker = LoginStateTracker(host)
        // Drains anything already started, so the next non-null started activity can only come
        // from syncLoginState.
        while (shadowOf(host).nextStartedActivityForResult != null) continue
        CookieManager.getInstance().setCookie("https://portal.example/", "L=signed-in")
        try {
            // The app is signed out and the cookie is present, so the first sync should start
            // login under REQUEST_LOGIN and the second should start nothing more.
            tracker.syncLoginState()
            assertEquals(AuthManager.REQUEST_LOGIN, shadowOf(host).nextStartedActivityForResult.requestCode)
            tracker.syncLoginState()
            assertNull(shadowOf(host).nextStartedActivityForResult)
        } finally {
            // Clearing in finally leaves CookieManager empty for later tests even when an
            // assertion fails.
            CookieManager.getInstance().removeAllCookies(null)
        }
    }
}
