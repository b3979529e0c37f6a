// Stand-in for the YConnect SDK's web-login helper of its sign-in screens (the sign-in service is
// not rebuilt). start() runs the stand-in's login screen for the screen's login type; launch(uri)
// completes a login whose authorization already passed (FIDO), for the signed-in account, going on
// to the uri's service_url when it names one. The
// outcome goes to the listener; the stand-in has no WebView of its own.
package jp.co.weltalin.yconnect.sso

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import jp.co.weltalin.yconnect.YJLoginManager

class BaumIntentFactory(
    private val activity: ComponentActivity,
    private val listener: Listener,
    private val prompt: String,
    private val loginType: SSOLoginTypeDetail,
) {
    interface Listener {
        fun onLoginStart()
        fun onLoginCancel()
        fun onLoginSuccess(serviceUrl: String)
        fun onLoginError(e: YJLoginException)
    }

    var serviceUrl: String? = null

    val webView: WebView? = null

    private val manager = YJLoginManager.getInstance()

    fun start() {
        listener.onLoginStart()
        val intent = serviceUrl?.let { manager.createLoginIntentForUrl(activity, it) }
            ?: manager.createLoginIntent(activity, false)
        val key = "baum_login_" + System.identityHashCode(this)
        var launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>? = null
        launcher = activity.activityResultRegistry.register(key, StartActivityForResult()) { result ->
            launcher?.unregister()
            if (result.resultCode == Activity.RESULT_OK && YJLoginManager.isLoggedIn(activity)) {
                listener.onLoginSuccess(serviceUrl.orEmpty())
            } else {
                listener.onLoginCancel()
            }
        }
        launcher.launch(intent)
    }

    fun launch(uri: Uri) {
        listener.onLoginStart()
        val yid = manager.getLoginYid(activity)
        if (yid == null || prompt != "none" && prompt != "login") {
            listener.onLoginError(YJLoginException("login_required", "no signed-in account for $uri"))
            return
        }
        val target = uri.getQueryParameter("service_url") ?: serviceUrl
        manager.signIn(activity, yid, loginType, target)
        listener.onLoginSuccess(target.orEmpty())
    }
}
