package auth

import android.app.Activity
import android.content.Context
import io.reactivex.Single
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject

/**
 * The app's view of the sign-in SDK: the login state, the signed-in user's info, and the start of
 * the login screen.
 */
class AuthManager private constructor() {

    fun startLogin(context: Context) {
        YJLoginManager.getInstance().init(context)
        if (context is Activity) startLoginForResult(context)
    }

    fun startLoginForResult(activity: Activity) {
        activity.startActivityForResult(YJLoginManager.getInstance().createLoginIntent(activity, false), REQUEST_LOGIN)
    }

    fun isLoggedIn(context: Context): Boolean = YJLoginManager.isLoggedIn(context)

    fun isLoginAvailable(context: Context): Boolean =
        isLoggedIn(context) && YJLoginManager.getInstance().getRefreshToken(context) != null

    /** Answers with the login state. */
    fun isYahooAppInstalled(context: Context): Boolean = isLoggedIn(context)

    fun fetchUserInfo(context: Context): Single<UserInfoObject> = Single.fromCallable {
        val yid = YJLoginManager.getInstance().getLoginYid(context) ?: throw IllegalStateException("not logged in")
        UserInfoObject(yid, "")
    }

    fun loadUserInfoAsync(context: Context): Single<UserInfoObject> = fetchUserInfo(context)

    companion object {
        const val REQUEST_LOGIN = 801
        private val instance = AuthManager()

        @JvmStatic
        fun getInstance(): AuthManager = instance

        /** The signed-in ID, shown where the user has no nickname; "" when logged out. */
        @JvmStatic
        fun getLoginToken(context: Context): String = YJLoginManager.getInstance().getLoginYid(context) ?: ""
    }
}
