// Stand-in for the YConnect SDK's base of its web-flow screens: readies the login manager and
// offers the hooks its screens override. The stand-in sends no ULT, so the page hooks do nothing.
package jp.co.weltalin.yconnect.sso

import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.yconnect.YJLoginManager

abstract class SSOBaseActivity : AppCompatActivity() {

    abstract fun loginTypeDetail(): SSOLoginTypeDetail

    protected fun prepareActivity() {
        YJLoginManager.getInstance().init(this)
    }

    protected open fun onPageLoaded() {}

    protected open fun onDeleteRequestSent() {}

    open fun onLoginSuccess() {}

    open fun onLoginSuccessForWebView(serviceUrl: String) {}

    open fun onLoginError(e: YJLoginException) {}
}
