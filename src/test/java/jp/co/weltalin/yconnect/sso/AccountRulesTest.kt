/*
 * Checks two rules against YJLoginManager's stored state. AuthHelper.checkAuth renews the access
 * token only when someone is signed in and the token has expired.
 * SwitchAccountViewModel.registerAccount sorts mismatches in the ID token into SwitchAccountError
 * values.
 */
package jp.co.weltalin.yconnect.sso

import auth.AuthHelper
import auth.AuthManager
import idtoken.IdTokenParser
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.sso.AccountTestSupport.app
import jp.co.weltalin.yconnect.sso.AccountTestSupport.logIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import slogin.SloginUtil

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    private val manager = YJLoginManager.getInstance()

    @Test
    fun dailyCheckRenewsAnExpiredAccessTokenOnlyWhenSignedIn() {
        // With no one signed in, the check must not produce a token at all.
        AuthHelper(app).checkAuth()
        assertNull(manager.getAccessToken(app))

        logIn("taro")
        val first = manager.getAccessToken(app)
        AuthHelper(app).checkAuth()
        assertEquals(first, manager.getAccessToken(app))

        // An access_token_expiry of 0 marks the token expired, as the next assertion confirms;
        // commit writes at once, so the following check sees it.
        app.getSharedPreferences("yconnect_stand_in", 0).edit().putLong("access_token_expiry", 0L).commit()
        assertTrue(manager.isAccessTokenExpired(app))
        AuthHelper(app).checkAuth()
        assertNotEquals(first, manager.getAccessToken(app))
    }

    @Test
    fun switchErrorsAreSortedByTheSloginErrorCode() {
        logIn("taro")
        val viewModel = SwitchAccountViewModel(app)
        // Builds an ID token with the given sub and nonce, and returns the error registerAccount
        // throws, or null if it accepts. An unknown sub expects re-login, a nonce other than the
        // stored snonce a server error, and a match passes.
        fun errorFor(sub: String, nonce: String): SwitchAccountError? {
            val token = IdTokenParser.create(JSONObject().put("sub", sub).put("nonce", nonce))
            val slogin = SloginUtil(token, manager.getSnonce(app)!!, "suggest", "ybrowser", "id", "v", SSOLoginTypeDetail.SWITCH_ACCOUNT, 0L)
            return try {
                viewModel.registerAccount(sub, slogin); null
            } catch (e: SwitchAccountException) {
                e.error
            }
        }
        assertEquals(SwitchAccountError.NEED_RELOGIN_ERROR, errorFor("jiro", manager.getSnonce(app)!!))
        assertEquals(SwitchAccountError.SYSTEM_SERVER_ERROR, errorFor("taro", "other-nonce"))
        assertNull(errorFor("taro", manager.getSnonce(app)!!))
    }
}
