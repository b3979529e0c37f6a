/*
 * Runs a login that ends in a refresh token, choosing between FIDO biometric sign-in and a web
 * login driven by BaumIntentFactory. onPostCreate reads the launch extras, then either asks the
 * view model whether FIDO can be used or goes straight to the web login. The view model's answers
 * come back through LiveData observers, which pick the path. Results from FIDO sign-in and from
 * the promotion screen come back through two registered launchers. Successes and login failures go
 * through handleLoginSuccess or handleLoginError. FIDO errors become dialogs whose request codes
 * decide, in the ErrorDialogListener callbacks, whether to retry with the web login, finish or
 * open a support page.
 */
package jp.co.weltalin.yconnect.sso

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.ui.device.NetworkUtil
import lifecycle.event.EventObserver
import lifecycle.event.Resource
import jp.co.weltalin.yconnect.sso.fido.FidoErrorDialogs
import jp.co.weltalin.yconnect.sso.fido.FidoPromotionActivity
import jp.co.weltalin.yconnect.sso.fido.FidoSignActivity
import jp.co.weltalin.yconnect.sso.fido.FidoSignException

class IssueRefreshTokenActivity : BaseLoginActivity(), ErrorDialogFragment.ErrorDialogListener {
    companion object {
        private val TAG = IssueRefreshTokenActivity::class.java.simpleName

        private const val EXTRA_IS_HANDLE_ACTIVITY_RESULT =
            "is_handle_activity_result"

        private const val EXTRA_FIDO_REAUTHENTICATION_ENABLED =
            "fido_reauthentication_enabled"

        private const val REQUEST_CODE_FIDO_LOGIN = 200

        private const val REQUEST_CODE_FIDO_TIMEOUT = 201
        private const val REQUEST_CODE_FIDO_ABORT = 202

        private const val EXTRA_FIDO_PROMOTION_ENABLED = "fido_promotion_enabled"

        /**
         * Packs the arguments into extras that onPostCreate reads back. The "service_url" and
         * "prompt" keys are plain literals that must match onPostCreate and onSaveInstanceState.
         */
        fun createIntent(
            context: Context,
            serviceUrl: String?,
            isHandleActivityResult: Boolean,
            fidoReauthenticationEnabled: Boolean,
            prompt: String = "",
            fidoPromotionEnabled: Boolean = false
        ): Intent {
            val intent = Intent(
                context,
                IssueRefreshTokenActivity::class.java
            )
            intent.putExtra("service_url", serviceUrl)
            intent.putExtra(
                EXTRA_IS_HANDLE_ACTIVITY_RESULT,
                isHandleActivityResult
            )
            intent.putExtra(EXTRA_FIDO_REAUTHENTICATION_ENABLED, fidoReauthenticationEnabled)
            intent.putExtra("prompt", prompt)
            intent.putExtra(EXTRA_FIDO_PROMOTION_ENABLED, fidoPromotionEnabled)

            return intent
        }
    }

    /**
     * Set in onPostCreate, so the later !! uses rely on onPostCreate having run first.
     */
    private var viewModel: IssueRefreshTokenViewModel? = null

    /**
     * Stays null until startRefreshTokenLogin runs, which is why onKeyUp reads it with a safe
     * call.
     */
    private var webLoginHelper: BaumIntentFactory? = null
    /**
     * Reported through getLoginType. It switches to FIDO when FIDO sign-in starts and back to
     * REFRESH_TOKEN_LOGIN whenever the web login starts.
     */
    private var loginType: SSOLoginTypeDetail = SSOLoginTypeDetail.REFRESH_TOKEN_LOGIN

    private var serviceUrl: String? = null

    private var isHandleActivityResult = false
    /**
     * The initial true is always overwritten in onPostCreate, where a missing extra gives false.
     */
    private var fidoReauthenticationEnabled = true
    private var prompt = ""
    private var fidoPromotionEnabled = false

    /**
     * Launchers are registered as property initializers so that registration happens before the
     * activity starts, as the activity result API requires. This one receives the FIDO promotion
     * screen's result.
     */
    private val loginResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleServiceUrlResult(result.resultCode, result.data)
    }

    private val fidoSignLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleFidoSignResult(result.data)
    }

    private fun startFidoPromotion() {
        val intent = FidoPromotionActivity.Companion.createIntent(
            applicationContext,
            serviceUrl
        )
        loginResultLauncher.launch(intent)
    }

    private fun handleLoginError(e: Throwable) {
        // When true, the activity finishes with a LoginResult. Otherwise returnError reports the
        // failure and does not notify a cancel.
        if (isHandleActivityResult) {
            LoginResult.finishWithError(this, e)
        } else {
            returnError(notifyOnFailure = true, notifyOnCancel = false)
        }
    }

    private fun handleLoginSuccess(serviceUrl: String?) {
        if (isHandleActivityResult) {
            LoginResult.finishWithSuccess(this, serviceUrl)
        } else {
            returnResult(
                true,
                true,
                serviceUrl
            )
        }
    }

    // region サービスURL
    private fun handleServiceUrlResult(resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK with data, or data without a service_url, is ignored and
        // the activity stays open.
        if (resultCode == RESULT_OK && data != null) {
            data.getStringExtra("service_url")?.let { onServiceUrlReceived(it) }
        }
    }
    // endregion

    // region FidoSign
    private fun handleFidoSignResult(data: Intent?) {
        // A null result means the returned intent held no LoginResult. It gets the same general
        // error dialog as an unhandled failure.
        val result = LoginResult.fromIntent(data)
        if (result == null) {
            // 正常な処置ではない
            FidoErrorDialogs.showGeneralError(
                supportFragmentManager,
                TAG,
                REQUEST_CODE_FIDO_LOGIN
            )
            return
        }
        when (result) {
            is LoginResult.Success -> {
                handleLoginSuccess(result.serviceUrl)
                return
            }

            is LoginResult.Failure -> {
                val t = result.error
                // A failure that is not a FidoSignException, or one that matches none of the four
                // checks, leaves the when and reaches the general error dialog below.
                if (t is FidoSignException) {
                    if (t.isUnregistered()) {
                        // 未登録
                        startRefreshTokenLogin()
                        return
                    } else if (t.isCancel()) {
                        // ユーザーによるキャンセル
                        finish()
                        return
                    } else if (t.isTimedOut()) {
                        // タイムアウト
                        FidoErrorDialogs.showTimeout(
                            supportFragmentManager,
                            TAG,
                            REQUEST_CODE_FIDO_TIMEOUT
                        )
                        return
                    } else if (t.isActivityDestroyed()) {
                        // Activity 異常終了
                        FidoErrorDialogs.showActivityDestroyed(
                            supportFragmentManager,
                            TAG,
                            REQUEST_CODE_FIDO_ABORT
                        )
                        return
                    }
                }
            }
        }
        FidoErrorDialogs.showGeneralError(
            supportFragmentManager,
            TAG,
            REQUEST_CODE_FIDO_LOGIN
        )
    }
    // endregion

    // region Login
    private fun startRefreshTokenLogin() {
        // Resetting the type here makes getLoginType report a refresh-token login even after a
        // FIDO attempt. Each call builds a new helper that replaces the old one, so onKeyUp works
        // on the newest WebView.
        loginType = SSOLoginTypeDetail.REFRESH_TOKEN_LOGIN
        webLoginHelper = BaumIntentFactory(this, this, prompt, loginType)
        webLoginHelper!!.serviceUrl = serviceUrl
        webLoginHelper!!.start()
    }

    private fun openSupportUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            // These flags open the page in a separate task. The support handler calls this just
            // after finish().
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        }
        startActivity(intent)
    }

    private fun startFidoSign() {
        loginType = SSOLoginTypeDetail.FIDO
        // Passes isHandleActivityResult = true whatever this activity's own flag is, so the
        // outcome comes back as a result intent that handleFidoSignResult parses.
        val intent = FidoSignActivity.Companion.createIntent(
            applicationContext,
            serviceUrl,
            isHandleActivityResult = true,
            prompt
        )
        fidoSignLauncher.launch(intent)
    }
    // endregion

    // region ErrorDialog
    override fun onErrorDialogClosed(errorDialogFragment: ErrorDialogFragment) {
        super.onErrorDialogClosed(errorDialogFragment)
        // All three FIDO codes close the activity. Other codes get only the base class behaviour.
        when (errorDialogFragment.errorDialogConfig.code) {
            REQUEST_CODE_FIDO_LOGIN -> finish()
            REQUEST_CODE_FIDO_TIMEOUT -> finish()
            REQUEST_CODE_FIDO_ABORT -> finish()
        }
    }

    override fun onErrorDialogSupportRequested(errorDialogFragment: ErrorDialogFragment) {
        super.onErrorDialogSupportRequested(errorDialogFragment)
        when (errorDialogFragment.errorDialogConfig.code) {
            REQUEST_CODE_FIDO_LOGIN -> {
                // Tablets get one support page and other devices get the other.
                val url =
                    if (NetworkUtil.isTablet(applicationContext)) "https://support.example/PccLogin/s/article/H000013518" else "https://support.example/SccLogin/s/article/H000013518"
                finish()
                openSupportUrl(url)
            }
        }
    }

    override fun onErrorDialogRetry(errorDialogFragment: ErrorDialogFragment) {
        super.onErrorDialogRetry(errorDialogFragment)
        // Retry after a timeout finishes instead of retrying. The general error and the abort case
        // fall back to the web login.
        when (errorDialogFragment.errorDialogConfig.code) {
            REQUEST_CODE_FIDO_LOGIN -> startRefreshTokenLogin()
            REQUEST_CODE_FIDO_TIMEOUT -> finish()
            REQUEST_CODE_FIDO_ABORT -> startRefreshTokenLogin()
        }
    }
    // endregion

    override fun onLoginResumed() {
        super.onLoginResumed()
        // The promotion is checked only when it is enabled and prompt is exactly "login". The
        // answer arrives at the getFidoPromotion observer set up in onPostCreate.
        if (fidoPromotionEnabled && prompt == "login") {
            viewModel!!.shouldDisplayFidoPromotion(applicationContext)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val webView: WebView? = webLoginHelper?.webView
        if (webView != null) {
            // Back first walks the WebView's history. Only when it cannot go back does the default
            // key handling run.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[IssueRefreshTokenViewModel::class.java]
        // Both observers are registered before the path is chosen below, so the availability
        // answer from mayVerifyForFidoAvailable has a listener.
        viewModel!!.getFidoPromotion().observe(this, EventObserver { resource ->
            if (resource is Resource.Success) {
                if (resource.data == true) {
                    // FIDOプロモーション対象
                    startFidoPromotion()
                }
            }
        })
        // Only a Success holding true starts FIDO sign-in. A false value or any other Resource
        // state falls back to the web login.
        viewModel!!.getFidoAvailable().observe(this, EventObserver { resource ->
            if (resource is Resource.Success) {
                if (resource.data == true) {
                    // FIDO生体認証対象
                    hideProgress()
                    startFidoSign()
                } else {
                    startRefreshTokenLogin()
                }
            } else {
                startRefreshTokenLogin()
            }
        })

        // The values are read from the launching intent on every onPostCreate, including after
        // recreation, and the path decision below runs again each time.
        serviceUrl = intent.getStringExtra("service_url")
        isHandleActivityResult = intent.getBooleanExtra(EXTRA_IS_HANDLE_ACTIVITY_RESULT, false)
        fidoReauthenticationEnabled = intent.getBooleanExtra(EXTRA_FIDO_REAUTHENTICATION_ENABLED, false)
        prompt = intent.getStringExtra("prompt") ?: ""
        fidoPromotionEnabled = intent.getBooleanExtra(EXTRA_FIDO_PROMOTION_ENABLED, false)

        // region FIDOログイン判定の有無で処理を変える
        if (fidoReauthenticationEnabled) {
            // 生体認証の利用可否をチェック
            viewModel!!.mayVerifyForFidoAvailable(applicationContext)
        } else {
            startRefreshTokenLogin()
        }
        // endregion
    }

    /**
     * Writes the same keys and values that createIntent puts into the launch intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("service_url", serviceUrl)
        outState.putBoolean(EXTRA_IS_HANDLE_ACTIVITY_RESULT, isHandleActivityResult)
        outState.putBoolean(EXTRA_FIDO_REAUTHENTICATION_ENABLED, fidoReauthenticationEnabled)
        outState.putString("prompt", prompt)
        outState.putBoolean(EXTRA_FIDO_PROMOTION_ENABLED, fidoPromotionEnabled)
    }

    override fun getLoginType(): SSOLoginTypeDetail {
        return loginType
    }

    /**
     * Also reached from the promotion screen's result through handleServiceUrlResult.
     */
    override fun onServiceUrlReceived(serviceUrl: String) {
        handleLoginSuccess(serviceUrl)
    }

    override fun onLoginSucceeded() {
        // The base class reports success without a service URL, so null is passed on.
        handleLoginSuccess(null)
    }

    override fun onLoginFailed(e: YJLoginException) {
        handleLoginError(e)
    }
}
