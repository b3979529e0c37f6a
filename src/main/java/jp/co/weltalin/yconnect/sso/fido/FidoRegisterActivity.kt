/*
 * Drives one FIDO registration. onCreate asks the view model for a register PendingIntent, and its
 * Success launches that intent. onActivityResult passes the FIDO answer back to the view model,
 * and the URI that comes out ends the activity. A loading dialog shows while either stream is
 * Loading. Errors, including a recreated activity, all end in handleError.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.data.util.DataUtil
import jp.co.weltalin.yconnect.sso.LoadingDialogController
import jp.co.weltalin.yconnect.sso.LoginResult
import lifecycle.event.EventObserver
import lifecycle.event.Resource
import app.util2.Logger

/**
 * Runs one FIDO register flow like FidoSignActivity: fetch the register PendingIntent, launch it
 * with request code 100, pass the result to the view model, and return the URI it gives. The
 * outcome goes to LoginResult when the caller asked for it, else to RESULT_OK / RESULT_CANCELED.
 */
class FidoRegisterActivity : AppCompatActivity() {

    private var viewModel: FidoRegisterViewModel? = null
    private var progress: LoadingDialogController? = null
    /**
     * Read once from the Intent. It chooses between LoginResult and a plain setResult in both
     * handleError and deliverResult.
     */
    private var handleActivityResult = false
    private val loginManager: YJLoginManager = YJLoginManager.getInstance()
    private val tag = FidoRegisterActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginManager.init(this)
        // Read before the recreation check, so the error path there already knows how to report.
        handleActivityResult = intent.getBooleanExtra("is_handle_activity_result", false)
        // On recreation the pending register activity is closed and the flow is not repeated.
        if (savedInstanceState != null) {
            // viewModel and progress stay null on this path. The dialog call in handleError
            // therefore does nothing, and a later onActivityResult is ignored.
            finishActivity(100)
            handleError(FidoRegisterException(FidoRegisterError.LIFECYCLE_ERROR))
            return
        }
        val model = ViewModelProvider(this)[FidoRegisterViewModel::class.java]
        viewModel = model
        progress = LoadingDialogController(this, tag)
        model.getPendingIntentLiveData().observe(this, EventObserver { event ->
            when (event) {
                is Resource.Loading -> progress?.showLoadingDialog()
                is Resource.Success -> {
                    progress?.dismissDialog()
                    // A Success on this stream must carry a PendingIntent; null data throws here.
                    launchRegisterIntent(event.data!!)
                }
                is Resource.Error -> handleError(event.error)
            }
        })
        model.getUriLiveData().observe(this, EventObserver { event ->
            when (event) {
                is Resource.Loading -> progress?.showLoadingDialog()
                is Resource.Success -> {
                    progress?.dismissDialog()
                    // The URI's text goes back as service_url, and a null URI gives a null extra.
                    deliverResult(event.data?.toString())
                }
                is Resource.Error -> handleError(event.error)
            }
        })
        // The Yid falls back to an empty string. The service URL is passed as it came in the
        // Intent, possibly null.
        model.getRegisterPendingIntent(
            applicationContext,
            loginManager.getRefreshToken(applicationContext),
            DataUtil.getAccessToken(applicationContext),
            loginManager.getCurrentYid().orEmpty(),
            intent.getStringExtra("service_url"),
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 matches the request code in launchRegisterIntent. Results with any other code only
        // reach super.
        if (requestCode == 100) {
            Logger.info(tag, "The result was returned from FIDO API")
            // A cancel in the FIDO screen is forwarded too, with its result code and possibly null
            // data.
            viewModel?.register(loginManager.getCurrentYid().orEmpty(), DataUtil.getAccessToken(applicationContext), resultCode, data)
        }
    }

    private fun launchRegisterIntent(pendingIntent: PendingIntent) {
        // Sends no fill-in Intent, flags or options. The answer arrives in onActivityResult with
        // code 100.
        startIntentSenderForResult(pendingIntent.intentSender, 100, null, 0, 0, 0)
    }

    private fun handleError(exception: Throwable) {
        Logger.error(tag, exception.message)
        // Closes a dialog left open by a Loading event before the activity ends.
        progress?.dismissDialog()
        if (handleActivityResult) {
            LoginResult.finishWithError(this, exception)
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun deliverResult(serviceUrl: String?) {
        if (handleActivityResult) {
            LoginResult.finishWithSuccess(this, serviceUrl)
        } else {
            setResult(RESULT_OK, Intent().putExtra("service_url", serviceUrl))
            finish()
        }
    }

    companion object {
        /**
         * isHandleActivityResult defaults to false, which gives the RESULT_OK / RESULT_CANCELED
         * path.
         */
        fun createIntent(context: Context, serviceUrl: String?, isHandleActivityResult: Boolean = false): Intent =
            Intent(context, FidoRegisterActivity::class.java)
                .putExtra("service_url", serviceUrl)
                .putExtra("is_handle_activity_result", isHandleActivityResult)
    }
}
