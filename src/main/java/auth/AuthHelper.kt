package auth

import android.content.Context
import jp.co.weltalin.yconnect.YJLoginManager

/**
 * The daily startup check of the sign-in: a signed-in account whose access token has expired gets
 * a new one from its refresh token.
 */
class AuthHelper(private val context: Context) {
    fun checkAuth() {
        val manager = YJLoginManager.getInstance()
        if (YJLoginManager.isLoggedIn(context) && manager.isAccessTokenExpired(context)) {
            manager.refreshToken(context)
        }
    }
}
