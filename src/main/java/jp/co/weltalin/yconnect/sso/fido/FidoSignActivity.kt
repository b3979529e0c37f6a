/*
 * Runs a FIDO/biometric sign-in. On first creation it asks the view model for a signing
 * PendingIntent, launches it with request code 100, passes the result to the view model's sign
 * step, and redirects to the service through BaumIntentFactory once a Uri arrives. Both LiveData
 * streams share one loading dialog and one error path. The handleActivityResult flag, read from
 * the launching Intent, decides whether results finish through LoginResult or through the base
 * class's returnResult/returnError. Success and cancel store 0 as the FIDO failure time, and a
 * not-allowed sign error stores the current time.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.data.util.DataUtil
import jp.co.weltalin.yconnect.sso.BaseLoginActivity
import jp.co.weltalin.yconnect.sso.BaumIntentFactory
import jp.co.weltalin.yconnect.sso.ErrorDialogFragment.ErrorDialogListener
import jp.co.weltalin.yconnect.sso.LoadingDialogController
import jp.co.weltalin.yconnect.sso.LoginResult
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail
import jp.co.weltalin.yconnect.sso.YJLoginException
import lifecycle.event.EventObserver
import lifecycle.event.Resource
import app.util2.DateUtil
import app.util2.Logger

class FidoSignActivity :
    BaseLoginActivity(),
    ErrorDialogListener {

    /**
     * Stays null when the activity is recreated from saved state, because onCreate returns before
     * creating it; onSignResult then reports LIFECYCLE_ERROR.
     */
    private var viewModel: FidoSignViewModel? = null

    /**
     * Also null after recreation; every use goes through ?., so dialog calls then do nothing.
     */
    private var progress: LoadingDialogController? = null

    private var serviceUrl: String? = null
    /**
     * When true, results finish through LoginResult.finishWithSuccess/finishWithError; when false,
     * through returnResult/returnError.
     */
    private var handleActivityResult = false
    private var prompt: String = "login"
    private val loginManager: YJLoginManager = YJLoginManager.getInstance()

    private val tag = FidoSignActivity::class.java.simpleName

    override fun onLoginCancel() {
        progress?.dismissDialog()
        // Storing 0L as the failure time makes FidoUtil.shouldDisplayPromotion return false for
        // this user until a new failure is recorded.
        FidoUtil.updateAndShareFidoLog(applicationContext, 0L)
        deliverResult(null)
    }

    override fun onLoginStart() {
        progress?.showLoadingDialog()
    }

    private fun redirectToService(uri: Uri) {
        BaumIntentFactory(this, this, "none", loginTypeDetail()).launch(uri)
    }

    override fun onLoginError(e: YJLoginException) {
        progress?.dismissDialog()
        handleError(e)
    }

    private fun handleError(exception: Throwable) {
        if (exception is FidoSignException) {
            // Only SIGN_NOT_ALLOWED_ERROR counts here; the time in seconds becomes the
            // lastFailureTime that the promotion check reads.
            if (exception.isInvalidKey()) {
                FidoUtil.updateAndShareFidoLog(applicationContext, DateUtil.currentTimeSeconds())
            }
        }
        if (handleActivityResult) {
            LoginResult.finishWithError(this, exception)
        } else {
            returnError(true, false)
        }
    }

    /**
     * 認証モジュールの操作結果を受け取るメソッド
     *
     * @param requestCode リクエストコード 100固定
     * @param resultCode 操作結果のコード
     * @param data 認証モジュールの操作結果
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 100 is the same request code used by launchSignIntent and finishActivity; other codes go
        // only to super.
        if (requestCode == 100) {
            onSignResult(resultCode, data)
        }
    }

    private fun onSignResult(resultCode: Int, data: Intent?) {
        Logger.info(tag, "The result was returned from FIDO API")

        // viewModel is null after a restore from saved state, so a result arriving then becomes a
        // LIFECYCLE_ERROR and is not signed.
        viewModel?.apply {
            val yid = loginManager.getCurrentYid()!!
            // The outcome of sign comes back through uriLiveData, which onCreate observes.
            sign(yid, DataUtil.getAccessToken(applicationContext), resultCode, data)
        } ?: run {
            val exception = FidoSignException(FidoSignError.LIFECYCLE_ERROR)
            Logger.error(tag, exception.message)
            handleError(exception)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fields are restored but no view model or observers are set up;
        // finishActivity(100) closes the FIDO activity started with that request code, and the
        // early return skips a second fetch.
        if (savedInstanceState != null) {
            serviceUrl = savedInstanceState.getString("service_url")
            handleActivityResult =
                savedInstanceState.getBoolean("is_handle_activity_result")
            prompt = savedInstanceState.getString("prompt") ?: "login"
            finishActivity(100)
            return
        }

        // Observers are registered before fetchSignPendingIntent, so they receive the Loading,
        // Success and Error events it posts.
        viewModel = ViewModelProvider(this).get(FidoSignViewModel::class.java)
        progress = LoadingDialogController(this, tag)

        serviceUrl = intent.getStringExtra("service_url")
        handleActivityResult = intent.getBooleanExtra("is_handle_activity_result", false)
        prompt = intent.getStringExtra("prompt") ?: "login"

        viewModel?.run {
            pendingIntentLiveData.observe(
                this@FidoSignActivity,
                EventObserver { event ->
                    when (event) {
                        is Resource.Loading -> progress?.showLoadingDialog()
                        is Resource.Success -> {
                            progress?.dismissDialog()
                            // The result of this launch returns to onActivityResult with request
                            // code 100.
                            launchSignIntent(event.data!!)
                        }
                        is Resource.Error -> {
                            Logger.error(tag, event.error.message)
                            progress?.dismissDialog()
                            handleError(event.error)
                        }
                    }
                },
            )

            uriLiveData.observe(
                this@FidoSignActivity,
                EventObserver { event ->
                    when (event) {
                        is Resource.Loading -> progress?.showLoadingDialog()
                        is Resource.Success -> redirectToService(event.data!!)
                        is Resource.Error -> {
                            Logger.error(tag, event.error.message)
                            progress?.dismissDialog()
                            handleError(event.error)
                        }
                    }
                },
            )

            // serviceUrl may be null, as createIntent accepts a null URL.
            fetchSignPendingIntent(
                applicationContext,
                loginManager.getRefreshToken(applicationContext),
                DataUtil.getAccessToken(applicationContext),
                loginManager.getCurrentYid().orEmpty(),
                serviceUrl,
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones onCreate reads when it restores state.
        outState.putString("service_url", serviceUrl)
        outState.putBoolean("is_handle_activity_result", handleActivityResult)
        outState.putString("prompt", prompt)
    }

    override fun loginTypeDetail() = SSOLoginTypeDetail.FIDO

    override fun onLoginSuccess(serviceUrl: String) {
        progress?.dismissDialog()
        FidoUtil.updateAndShareFidoLog(applicationContext, 0L)
        deliverResult(serviceUrl)
    }

    /**
     * serviceUrl is null when called from onLoginCancel and the service URL when called from
     * onLoginSuccess.
     */
    private fun deliverResult(serviceUrl: String?) {
        if (handleActivityResult) {
            LoginResult.finishWithSuccess(this, serviceUrl)
        } else {
            returnResult(true, true, serviceUrl)
        }
    }

    private fun launchSignIntent(intent: PendingIntent) {
        startIntentSenderForResult(intent.intentSender, 100, null, 0, 0, 0)
    }

    companion object {
        fun createIntent(
            context: Context,
            serviceUrl: String?,
            isHandleActivityResult: Boolean = false,
            prompt: String = "login",
        ): Intent {
            // These extra keys are the ones onCreate reads; prompt falls back to "login" on both
            // sides.
            return Intent(context, FidoSignActivity::class.java).apply {
                putExtra("service_url", serviceUrl)
                putExtra("is_handle_activity_result", isHandleActivityResult)
                putExtra("prompt", prompt)
            }
        }
    }
}
