package jp.co.weltalin.android.ybrowser.login

import android.content.Context
import auth.AuthHelper
import jp.co.weltalin.android.ybrowser.YBrowserApplication
import jp.co.weltalin.yconnect.YJLoginManager

/**
 * Run when a screen resumes: a sign-in or sign-out made elsewhere since the last check is
 * broadcast through YBrowserApplication, and an expired access token is renewed.
 */
class LoginStatusChecker(private val context: Context) {
    private var wasLoggedIn = YJLoginManager.isLoggedIn(context)

    fun checkLoginStatus() {
        val isLoggedIn = YJLoginManager.isLoggedIn(context)
        if (isLoggedIn == wasLoggedIn) return
        wasLoggedIn = isLoggedIn
        if (isLoggedIn) YBrowserApplication.notifyLogin() else YBrowserApplication.notifyLogout()
    }

    fun refreshIfNeeded() {
        AuthHelper(context).checkAuth()
    }
}
