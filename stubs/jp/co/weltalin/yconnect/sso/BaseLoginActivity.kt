// Stand-in for the YConnect SDK's base of its sign-in screens that run a web login through
// BaumIntentFactory: readies the login manager, shows progress, turns the helper's outcome into
// the screen's hooks and returns the result (RESULT_OK with "service_url", or RESULT_CANCELED),
// telling the login manager's listeners when asked.
package jp.co.weltalin.yconnect.sso

import android.content.Intent
import android.os.Bundle
import jp.co.weltalin.yconnect.YJLoginManager

abstract class BaseLoginActivity : SSOBaseActivity(), BaumIntentFactory.Listener {

    private var loginProgress: LoadingDialogController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepareActivity()
        loginProgress = LoadingDialogController(this, javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        onLoginResumed()
    }

    override fun loginTypeDetail(): SSOLoginTypeDetail = getLoginType()

    open fun getLoginType(): SSOLoginTypeDetail = SSOLoginTypeDetail.LOGIN

    open fun onLoginResumed() {}

    override fun onLoginStart() {
        loginProgress?.showLoadingDialog()
    }

    fun hideProgress() {
        loginProgress?.dismissDialog()
    }

    override fun onLoginCancel() {
        hideProgress()
        returnError(notifyOnFailure = false, notifyOnCancel = true)
    }

    override fun onLoginSuccess(serviceUrl: String) {
        hideProgress()
        if (serviceUrl.isEmpty()) onLoginSucceeded() else onServiceUrlReceived(serviceUrl)
    }

    open fun onServiceUrlReceived(serviceUrl: String) {
        returnResult(true, true, serviceUrl)
    }

    open fun onLoginSucceeded() {
        returnResult(true, true, null)
    }

    override fun onLoginError(e: YJLoginException) {
        hideProgress()
        onLoginFailed(e)
    }

    open fun onLoginFailed(e: YJLoginException) {
        returnError(notifyOnFailure = true, notifyOnCancel = false)
    }

    /**
     * What the error dialogs of the sign-in screens tell them (ErrorDialogFragment): the positive
     * button retries, the negative one or a cancel closes, the neutral one asks for help.
     */
    open fun onErrorDialogRetry(errorDialogFragment: ErrorDialogFragment) {}

    open fun onErrorDialogClosed(errorDialogFragment: ErrorDialogFragment) {}

    open fun onErrorDialogSupportRequested(errorDialogFragment: ErrorDialogFragment) {}

    protected fun returnResult(notifyOnSuccess: Boolean, finishActivity: Boolean, serviceUrl: String?) {
        val notifier = YJLoginManager.getInstance().switchAccountNotifier()
        if (notifyOnSuccess) {
            if (serviceUrl != null) notifier.notifyLoginSuccessForWebView(loginTypeDetail(), serviceUrl)
            else notifier.notifyLoginSuccess(loginTypeDetail())
        }
        setResult(RESULT_OK, Intent().putExtra("service_url", serviceUrl))
        if (finishActivity) finish()
    }

    protected fun returnError(notifyOnFailure: Boolean, notifyOnCancel: Boolean) {
        val notifier = YJLoginManager.getInstance().switchAccountNotifier()
        if (notifyOnFailure) notifier.notifyLoginFailure(loginTypeDetail())
        if (notifyOnCancel) notifier.notifyCanceled()
        setResult(RESULT_CANCELED)
        finish()
    }
}
