// Stand-in for the maker's YConnect sign-in SDK (YJLoginManager). The sign-in service is not
// rebuilt: the account state lives in this app's SharedPreferences, starts signed out, and is
// changed only by the stand-in's own screen (StandInLoginActivity) and the app's flows.
package jp.co.weltalin.yconnect

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import jp.co.weltalin.yconnect.sso.BaumUltLogger
import jp.co.weltalin.yconnect.sso.LogoutTypeDetail
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail
import jp.co.weltalin.yconnect.sso.StandInLoginActivity
import jp.co.weltalin.yconnect.sso.SwitchAccountNotifier
import idtoken.IdTokenParser
import org.json.JSONObject
import java.util.UUID

class YJLoginManager private constructor() {

    private val notifier = SwitchAccountNotifier()
    private var appContext: Context? = null

    var ultLogger: BaumUltLogger? = null
        set(value) {
            field = value
            notifier.setListener(value)
        }

    val liveData: LiveData<Map<String, Any>> get() = notifier.getLiveData()

    internal fun switchAccountNotifier(): SwitchAccountNotifier = notifier

    internal fun deleteIdCallback(): SwitchAccountNotifier = notifier

    /** The stand-in promotes FIDO sign-in, at most once a week after a failed FIDO sign-in. */
    fun getPromotionSettings(): PromotionSettings = PromotionSettings(true, PROMOTION_INTERVAL_SECONDS)

    class PromotionSettings(private val enabled: Boolean, private val interval: Long) {
        fun isEnabled(): Boolean = enabled
        fun getInterval(): Long = interval
    }

    fun getSdkContext(): String = "ybrowser"

    fun getClientId(): String? = CLIENT_ID

    fun getLoginYid(context: Context): String? = prefs(context).getString(KEY_YID, null)

    fun getCurrentYid(): String? = appContext?.let { getLoginYid(it) }

    fun getRefreshToken(context: Context): String? = prefs(context).getString(KEY_REFRESH_TOKEN, null)

    fun getAccessToken(context: Context): String? = prefs(context).getString(KEY_ACCESS_TOKEN, null)

    fun isAccessTokenExpired(context: Context): Boolean =
        prefs(context).getLong(KEY_ACCESS_EXPIRY, 0L) < System.currentTimeMillis()

    /** The signed-in yid, or null; compared before and after a flow to see whether it changed. */
    fun getLoginState(context: Context): String? = getLoginYid(context)

    fun getIdToken(context: Context, yid: String): String? = prefs(context).getString(KEY_ID_TOKEN + yid, null)

    fun getSnonce(context: Context): String? = prefs(context).getString(KEY_SNONCE, null)

    fun getRedirectUri(): String = REDIRECT_URI

    fun getScope(): String = SCOPE

    /** The stand-in asks for no extra authentication (c_auth). */
    fun isCAuthRequired(): Boolean = false

    fun setSnonce(context: Context, snonce: String) {
        prefs(context).edit().putString(KEY_SNONCE, snonce).apply()
    }

    /** The values an authorization request carries, kept to check the answer against. */
    fun saveAuthorizationRequest(context: Context, state: String, nonce: String, codeVerifier: String) {
        prefs(context).edit().putString(KEY_STATE, state).putString(KEY_NONCE, nonce)
            .putString(KEY_CODE_VERIFIER, codeVerifier).apply()
    }

    /** Drops what a login flow left behind (the snonce); tokens and accounts stay. */
    fun clearFlowData(context: Context) {
        prefs(context).edit().remove(KEY_SNONCE).apply()
    }

    fun getDeviceIdentifier(context: Context): String {
        prefs(context).getString(KEY_DEVICE_ID, null)?.let { return it }
        return UUID.randomUUID().toString().also { prefs(context).edit().putString(KEY_DEVICE_ID, it).apply() }
    }

    fun requireContext(): Context = appContext ?: throw IllegalStateException("YJLoginManager is not initialized")

    /** Makes [yid], an account already signed in on this device, the current one, with new tokens. */
    fun switchTo(context: Context, yid: String) {
        issueTokens(context, yid)
    }

    fun getYidList(context: Context): List<String> =
        prefs(context).getString(KEY_YID_LIST, "")!!.split(',').filter { it.isNotEmpty() }

    fun saveYidList(context: Context, yids: List<String>) {
        prefs(context).edit().putString(KEY_YID_LIST, yids.distinct().joinToString(",")).apply()
    }

    fun createLoginIntent(context: Context, isAnotherAccount: Boolean): Intent =
        StandInLoginActivity.intent(context, StandInLoginActivity.MODE_LOGIN)
            .putExtra(StandInLoginActivity.EXTRA_ANOTHER_ACCOUNT, isAnotherAccount)

    fun createLoginIntentForUrl(context: Context, url: String): Intent =
        createLoginIntent(context, false).putExtra(StandInLoginActivity.EXTRA_SERVICE_URL, url)

    fun createSignUpIntent(context: Context): Intent =
        StandInLoginActivity.intent(context, StandInLoginActivity.MODE_SIGN_UP)

    fun createLogoutIntent(context: Context): Intent =
        StandInLoginActivity.intent(context, StandInLoginActivity.MODE_LOGOUT)

    /** Signs [yid] in: new tokens, the yid joins the account list, listeners are told. */
    fun signIn(context: Context, yid: String, detail: SSOLoginTypeDetail, serviceUrl: String? = null) {
        init(context)
        val snonce = getSnonce(context) ?: UUID.randomUUID().toString()
        val idToken = IdTokenParser.create(JSONObject().put("sub", yid).put("nonce", snonce).put("max_age", ID_TOKEN_MAX_AGE_SECONDS))
        prefs(context).edit().putString(KEY_SNONCE, snonce).putString(KEY_ID_TOKEN + yid, idToken).apply()
        issueTokens(context, yid)
        saveYidList(context, getYidList(context) + yid)
        if (serviceUrl != null) {
            notifier.notifyLoginSuccessForWebView(detail, serviceUrl)
        } else {
            notifier.notifyLoginSuccess(detail)
        }
    }

    private fun issueTokens(context: Context, yid: String) {
        prefs(context).edit()
            .putString(KEY_YID, yid)
            .putString(KEY_REFRESH_TOKEN, UUID.randomUUID().toString())
            .putString(KEY_ACCESS_TOKEN, UUID.randomUUID().toString())
            .putLong(KEY_ACCESS_EXPIRY, System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME_MILLIS)
            .apply()
    }

    /** Issues a new access token for the signed-in account; false when nobody is signed in. */
    fun refreshToken(context: Context): Boolean {
        if (getRefreshToken(context) == null) return false
        prefs(context).edit()
            .putString(KEY_ACCESS_TOKEN, UUID.randomUUID().toString())
            .putLong(KEY_ACCESS_EXPIRY, System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME_MILLIS)
            .apply()
        return true
    }

    fun signOut(context: Context, detail: LogoutTypeDetail) {
        val yid = getLoginYid(context)
        val edit = prefs(context).edit().remove(KEY_YID).remove(KEY_REFRESH_TOKEN)
            .remove(KEY_ACCESS_TOKEN).remove(KEY_ACCESS_EXPIRY)
        if (detail == LogoutTypeDetail.DELETE_ID && yid != null) {
            edit.putString(KEY_YID_LIST, getYidList(context).filter { it != yid }.joinToString(","))
                .remove(KEY_ID_TOKEN + yid)
        }
        edit.apply()
        notifier.notifyLogoutSuccess(detail)
    }

    fun cancel() {
        notifier.notifyCanceled()
    }

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "yconnect_stand_in"
        private const val KEY_YID = "yid"
        private const val KEY_YID_LIST = "yid_list"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_ACCESS_EXPIRY = "access_token_expiry"
        private const val KEY_ID_TOKEN = "id_token_"
        private const val KEY_SNONCE = "snonce"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_STATE = "state"
        private const val KEY_NONCE = "nonce"
        private const val KEY_CODE_VERIFIER = "code_verifier"
        private const val REDIRECT_URI = "yj-ybrowser-stand-in:/"
        private const val SCOPE = "openid profile"
        private const val ID_TOKEN_MAX_AGE_SECONDS = 3600L
        private const val PROMOTION_INTERVAL_SECONDS = 7 * 24 * 60 * 60L
        private const val CLIENT_ID = "ybrowser-stand-in"
        private const val ACCESS_TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000L
        private val instance = YJLoginManager()

        @JvmStatic
        fun getInstance(): YJLoginManager = instance

        @JvmStatic
        fun isLoggedIn(context: Context): Boolean = instance.getLoginYid(context) != null

        @JvmStatic
        fun getVersion(): String = "stand-in"

        @JvmStatic
        fun getUltStatus(context: Context): String = if (isLoggedIn(context)) "login" else "logout"
    }
}
