/*
 * Shows whether a FIDO credential is set up for the signed-in account and lets the user register
 * one. On a fresh start it launches the sign activity, and the sign result picks one of three
 * status views. Each view records settingStatus, so a rebuilt activity can redraw without signing
 * again. Listeners for the register button, device list and help are set in onResume; register and
 * device list check connectivity first, and a login-required register failure goes through
 * refresh-token issuance before registering again. Error dialogs carry numeric codes that the
 * listener callbacks route back to actions, and on back the result reports whether the login state
 * changed.
 */
package jp.co.weltalin.yconnect.sso

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import jp.co.weltalin.android.ybrowser.R
import biometrics.BiometricsChecker
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.ult.UltEventBuilder
import jp.co.weltalin.yconnect.core.ult.YConnectUlt
import jp.co.weltalin.yconnect.sso.fido.FidoErrorDialogs
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterActivity
import jp.co.weltalin.yconnect.sso.fido.FidoRegisterException
import jp.co.weltalin.yconnect.sso.fido.FidoSignActivity
import jp.co.weltalin.yconnect.sso.fido.FidoSignException
import app.ui.device.NetworkUtil

/**
 * Implements ErrorDialogListener so the error dialogs shown with this className can report button
 * and dismiss events to the overrides below.
 */
class AccountManagementActivity : AppCompatActivity(R.layout.appsso_account_management),
    ErrorDialogFragment.ErrorDialogListener {
    private val loginManager = YJLoginManager.getInstance()

    /**
     * Captured in onPostCreate; finishWithLoginChange compares against it, so a login change made
     * during the sign, register or refresh-token steps is reported to the caller.
     */
    private var initialLoginState: String? = null

    /**
     * Last status drawn; null until a sign result or a restored bundle sets it, and written to the
     * bundle in onSaveInstanceState.
     */
    private var settingStatus: SettingStatus? = null

    enum class SettingStatus { REGISTERED, UNREGISTERED, FAILURE }

    /**
     * Launchers are created as property initializers, because the activity result API needs them
     * registered before the activity starts; each launcher routes to one handler below.
     */
    private val fidoRegisterLauncher =
        registerForActivityResult(StartActivityForResult()) { onFidoRegisterResultCallback(it) }
    private val fidoSignLauncher =
        registerForActivityResult(StartActivityForResult()) { onFidoSignResultCallback(it) }
    private val issueRefreshTokenLauncher =
        registerForActivityResult(StartActivityForResult()) { onIssueRefreshTokenResult(it) }
    private val webLauncher =
        registerForActivityResult(StartActivityForResult()) { onWebResult(it) }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Taken before any sign attempt, so later comparisons cover every flow started from this
        // screen.
        initialLoginState = loginManager.getLoginState(applicationContext)
        // A saved bundle means the status was already resolved, so it is redrawn instead of
        // running the sign flow again; a null saved status draws nothing.
        if (savedInstanceState != null) {
            settingStatus = savedInstanceState.getSerializable(SETTING_STATUS) as? SettingStatus
            when (settingStatus) {
                SettingStatus.REGISTERED -> showRegistered()

                SettingStatus.UNREGISTERED -> showUnregistered()

                SettingStatus.FAILURE -> showAuthFailed()

                else -> {}
            }
        } else {
            // Fresh start: the status stays unknown until the sign activity reports back through
            // fidoSignLauncher.
            startFidoSign()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; setOnClickListener replaces any earlier listener, so repeated
        // resumes don't stack handlers.
        val deviceListText = findViewById<TextView>(R.id.deviceListText)
        deviceListText.setOnClickListener { onDeviceListClick(it) }

        val helpText = findViewById<TextView>(R.id.helpText)
        helpText.setOnClickListener { onHelpClick(it) }

        val registerButton = findViewById<Button>(R.id.registerButton)
        registerButton.setOnClickListener { onRegisterClick(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // May store null if no sign result has arrived yet; the restore path then matches no
        // branch and draws nothing.
        outState.putSerializable(SETTING_STATUS, settingStatus)
    }

    public override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Sets the result extra before passing the key on to super, so the caller sees the
        // login-change flag when the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithLoginChange()
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onErrorDialogButtonClick(errorDialogFragment: ErrorDialogFragment) {
        super.onErrorDialogButtonClick(errorDialogFragment)
        // Codes map to actions: 203 reruns the sign flow to refresh the status, 202 sets the
        // result and finishes, and 204 opens the auth device page. Any other code only gets the
        // super behavior.
        when (errorDialogFragment.errorDialogConfig.code) {
            CODE_NEED_UPDATE_SETTING_STATUS_D203 -> startFidoSign()
            CODE_NOT_AVAILABLE_O202 -> {
                finishWithLoginChange()
                finish()
            }
            CODE_NO_BIOMETRICS_PROMPT_D204 -> openAuthDeviceSettings()
        }
    }

    /**
     * Requests a fresh login with prompt "login" when registration reports that a login is
     * required; onIssueRefreshTokenResult retries registration only on RESULT_OK.
     */
    private fun startIssueRefreshToken() {
        val intent = IssueRefreshTokenActivity.createIntent(
            context = applicationContext,
            serviceUrl = null,
            isHandleActivityResult = false,
            fidoReauthenticationEnabled = false,
            prompt = "login"
        )

        issueRefreshTokenLauncher.launch(intent)
    }

    /**
     * Guards against repeated taps: the view is re-enabled after DISABLE_TIME_MILLIS, so with 1000
     * ms a second tap within one second is ignored.
     */
    private fun disableViewTemporarily(view: View) {
        view.isEnabled = false
        Handler().postDelayed({ enableView(view) }, DISABLE_TIME_MILLIS)
    }

    private fun enableView(view: View) {
        view.isEnabled = true
    }

    /**
     * Uses code 203, so the positive button, handled in onErrorDialogButtonClick, reruns the sign
     * flow to show the current status.
     */
    private fun showUpdateSettingDialog() {
        ErrorDialogFragment.show(
            fragmentManager = supportFragmentManager,
            className = className,
            errorDialogConfig = ErrorDialogFragment.ErrorDialogConfig(
                code = CODE_NEED_UPDATE_SETTING_STATUS_D203,
                message = "「はい」を押すと、最新の設定状態が表示されます。",
                title = "設定を更新しますか？",
                positiveButtonTitle = "はい",
                negativeButtonTitle = "いいえ",
            ),
        )
    }

    /**
     * Only RESULT_CANCELED offers the update dialog; any other result code leaves the shown status
     * as it is.
     */
    private fun onWebResult(result: ActivityResult) {
        if (result.resultCode == RESULT_CANCELED) {
            // 戻ってきたら設定状態の更新を確認する
            showUpdateSettingDialog()
        }
    }

    private fun onDeviceListClick(view: View) {
        // 連打防止
        disableViewTemporarily(view)

        // ページ遷移タグ送出
        sendClickUlt(deviceListUltData)

        // オフライン判定
        val context = applicationContext
        // The offline check comes before the launch, so the user gets the dialog with code 201
        // instead of a page that can't load.
        if (!NetworkUtil.isOnline(context)) {
            // オフラインエラーダイアログ表示
            FidoErrorDialogs.showNetworkError(supportFragmentManager, className, CODE_NETEWORK_DISCONNECTED)
            return
        }
        // アカウント管理への遷移
        val intent = AccountManagementWebActivity.createIntent(context)
        webLauncher.launch(intent)
    }

    private fun onHelpClick(view: View) {
        // 連打を防止
        disableViewTemporarily(view)

        // ULT送出
        sendClickUlt(helpUltData)

        // Opened in an external viewer, not through webLauncher, so returning from it doesn't
        // offer a status update.
        val url = "https://support.yahoo-net.jp/SccLogin/s/article/H000008597"
        openUrl(url)
    }

    private fun onRegisterClick(view: View) {
        // 連打防止
        disableViewTemporarily(view)

        // ULT送出
        sendClickUlt(registerUltData)

        // オフライン判定
        val context = applicationContext
        if (!NetworkUtil.isOnline(context)) {
            // オフラインエラーダイアログ表示
            FidoErrorDialogs.showNetworkError(supportFragmentManager, className, CODE_NETEWORK_DISCONNECTED)
            return
        }

        startFidoRegister()
    }

    private fun openUrl(url: String) {
        // NEW_TASK together with MULTIPLE_TASK starts the viewer in a separate task instead of on
        // top of this activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        }
        startActivity(intent)
    }

    /**
     * The outcome comes back through onFidoRegisterResultCallback, which reads only the result
     * data and ignores the result code.
     */
    private fun startFidoRegister() {
        val intent = FidoRegisterActivity.createIntent(
            context = applicationContext,
            serviceUrl = null,
            isHandleActivityResult = true,
        )
        fidoRegisterLauncher.launch(intent)
    }

    private fun handleFidoRegisterResult(intent: Intent?) {
        val result = LoginResult.fromIntent(intent)
        if (result == null) {
            // 不正な結果は一般エラー扱い
            FidoErrorDialogs.showGeneralError(supportFragmentManager, className, CODE_REGISTER_FAILED_D200)
            return
        }

        when (result) {
            is LoginResult.Success -> {
                showRegistered()
            }

            is LoginResult.Failure -> {
                val error = result.error
                val ex = error as? FidoRegisterException

                if (ex == null) {
                    // 想定外Errorは一般エラー扱い
                    FidoErrorDialogs.showGeneralError(supportFragmentManager, className, CODE_REGISTER_FAILED_D200)
                    return
                }

                when {
                    ex.isLoginRequired -> {
                        startIssueRefreshToken()
                    }
                    // A registration that was already completed is shown the same way as a
                    // success.
                    ex.isAlreadyCompleted -> {
                        showRegistered()
                    }
                    ex.isCancel -> {
                        // ユーザーキャンセルはエラー通知不要
                    }
                    ex.isRegisteredNumberLimit -> {
                        FidoErrorDialogs.showRegisteredNumberLimit(
                            fragmentManager = supportFragmentManager,
                            className = className,
                            code = CODE_REGISTER_FAILED_D200,
                        )
                    }
                    ex.isNotAvailable -> {
                        FidoErrorDialogs.showNotAvailable(
                            fragmentManager = supportFragmentManager,
                            className = className,
                            code = CODE_NEED_DEVICE_PASSCODE_SETTING_D205,
                        )
                    }
                    ex.isNoBiometricsPrompt && BiometricsChecker.isSupported(applicationContext) -> {
                        FidoErrorDialogs.showNoBiometricsPrompt(
                            fragmentManager = supportFragmentManager,
                            className = className,
                            code = CODE_NO_BIOMETRICS_PROMPT_D204,
                        )
                    }
                    ex.isTimedOut -> {
                        FidoErrorDialogs.showTimeout(
                            fragmentManager = supportFragmentManager,
                            className = className,
                            code = CODE_TIMEOUT_D206,
                        )
                    }
                    ex.isActivityDestroyed -> {
                        FidoErrorDialogs.showActivityDestroyed(
                            fragmentManager = supportFragmentManager,
                            className = className,
                            code = CODE_ACTIVITY_DESTROYED_D207,
                        )
                    }
                    else -> {
                        FidoErrorDialogs.showGeneralError(
                            fragmentManager = supportFragmentManager,
                            className = className,
                            code = CODE_REGISTER_FAILED_D200,
                        )
                    }
                }
            }
        }
    }

    private fun startFidoSign() {
        val intent = FidoSignActivity.createIntent(
            context = applicationContext,
            serviceUrl = null,
            isHandleActivityResult = true,
        )
        fidoSignLauncher.launch(intent)
    }

    /**
     * The flag is true when the current login state differs from initialLoginState, and a null on
     * only one side also counts as different. It is put into a RESULT_OK intent; this method sets
     * the result but does not finish the activity.
     */
    private fun finishWithLoginChange() {
        val isChangedLoginStatus =
            initialLoginState != loginManager.getLoginState(applicationContext)
        val intent = Intent()
        intent.putExtra("jp.co.weltalin.yconnect.EXTRA_IS_CHANGED_LOGIN_STATUS", isChangedLoginStatus)
        setResult(RESULT_OK, intent)
    }

    private fun openAuthDeviceSettings() {
        // Launched through webLauncher, so coming back with RESULT_CANCELED offers the
        // status-update dialog.
        val url = "https://account.edit.weltalin.co.jp/authdevice"
        val intent = ChromeCustomTabsActivity.createIntent(application = application, url = url)
        webLauncher.launch(intent)
    }

    /**
     * Sign results map to a status. Success is shown as registered and an unregistered error as
     * unregistered. A not-available error opens dialog 202, which closes the screen on its button
     * or on dismissal. Anything else, including a null result or an error that isn't a
     * FidoSignException, is shown as auth failed.
     */
    private fun handleFidoSignResult(intent: Intent?) {
        val result = LoginResult.fromIntent(intent)
        if (result == null) {
            // 不正な結果は認証失敗扱い
            showAuthFailed()
            return
        }

        when (result) {
            is LoginResult.Success -> {
                showRegistered()
            }

            is LoginResult.Failure -> {
                val error = result.error
                val ex = error as? FidoSignException

                if (ex == null) {
                    // 想定外Errorは認証失敗扱い
                    showAuthFailed()
                    return
                }

                when {
                    ex.isNotAvailable() -> {
                        FidoErrorDialogs.showNotAvailable(
                            fragmentManager = supportFragmentManager,
                            className = className,
                            code = CODE_NOT_AVAILABLE_O202,
                        )
                    }
                    ex.isUnregistered() -> {
                        showUnregistered()
                    }
                    else -> {
                        showAuthFailed()
                    }
                }
            }
        }
    }

    /**
     * Both FIDO callbacks pass only result.data on and ignore the result code.
     */
    private fun onFidoRegisterResultCallback(result: ActivityResult) {
        handleFidoRegisterResult(result.data)
    }

    private fun onFidoSignResultCallback(result: ActivityResult) {
        handleFidoSignResult(result.data)
    }

    /**
     * Any result other than RESULT_OK leaves the screen unchanged, so a cancelled login does not
     * retry registration.
     */
    private fun onIssueRefreshTokenResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            startFidoRegister()
        }
    }

    /**
     * The three show methods share one pattern: set the register button's visibility, set the
     * status text, send a page view, and record settingStatus so it is saved. Auth failed keeps
     * the register button visible so the user can retry.
     */
    private fun showAuthFailed() {
        val registerButton = findViewById<Button>(R.id.registerButton)
        registerButton.visibility = View.VISIBLE
        val statusText = findViewById<TextView>(R.id.statusText)
        statusText.text = "認証失敗"

        sendPageViewUlt(D185)
        settingStatus = SettingStatus.FAILURE
    }

    /**
     * Hides the register button once a credential exists; sendPageViewUlt also leaves the register
     * link event out for this page.
     */
    private fun showRegistered() {
        val registerButton = findViewById<Button>(R.id.registerButton)
        registerButton.visibility = View.GONE
        val statusText = findViewById<TextView>(R.id.statusText)
        statusText.text = "設定済み"

        sendPageViewUlt(D184)
        settingStatus = SettingStatus.REGISTERED
    }

    private fun showUnregistered() {
        val registerButton = findViewById<Button>(R.id.registerButton)
        registerButton.visibility = View.VISIBLE
        val statusText = findViewById<TextView>(R.id.statusText)
        statusText.text = "未設定"

        sendPageViewUlt(D183)
        settingStatus = SettingStatus.UNREGISTERED
    }

    /**
     * Returns without sending when the logger is null or when sectionName, or the slk or pos of
     * the first slkPosList entry, is null; only that first entry is sent.
     */
    private fun sendClickUlt(ultEvent: UltEventBuilder) {
        if (loginManager.ultLogger == null) {
            return
        }
        val linkId = ultEvent.sectionName ?: return
        val spaceId = ultEvent.slkPosList.first().slk ?: return
        val pos = ultEvent.slkPosList.first().pos ?: return

        loginManager.ultLogger!!.sendClickEvent(linkId, spaceId, pos)
    }

    /**
     * Lists the link events on the page: device list and help always, and register only when the
     * page value is not D184. A registered page therefore sends two events and the other pages
     * send three.
     */
    private fun sendPageViewUlt(pageViewUltData: String) {
        if (loginManager.ultLogger == null) {
            return
        }
        val pageData = YConnectUlt.createUltParameter(
            "configuration",
            YJLoginManager.getUltStatus(this),
            pageViewUltData,
            "new"
        )

        val eventList = mutableListOf<UltEventBuilder>()
        eventList.add(deviceListUltData)
        eventList.add(helpUltData)
        if (pageViewUltData != D184) {
            eventList.add(registerUltData)
        }

        loginManager.ultLogger!!.sendLinkData(pageData, eventList)
    }

    override fun onErrorDialogCancelled(fragment: ErrorDialogFragment) {
        super.onErrorDialogCancelled(fragment)
    }

    /**
     * Dismissing dialog 202 also finishes, so the not-available case closes the screen whether the
     * dialog ends by button or by dismissal.
     */
    override fun onErrorDialogDismissed(errorDialogFragment: ErrorDialogFragment) {
        super.onErrorDialogDismissed(errorDialogFragment)
        if (errorDialogFragment.errorDialogConfig.code == CODE_NOT_AVAILABLE_O202) {
            finish()
        }
    }

    /**
     * Dialog codes 200 to 207 are passed to the dialogs and matched again in the listener
     * callbacks; D183 to D185 are the page-view values sent for each status.
     */
    companion object {
        private const val DISABLE_TIME_MILLIS = 1000.toLong()
        /**
         * Shared instances, built once per process, used both for click events and for the link
         * lists in page views.
         */
        private val registerUltData = UltEventBuilder("contents").apply {
            add("register", "0")
        }
        private val deviceListUltData = UltEventBuilder("contents").apply {
            add("device_list", "0")
        }
        private val helpUltData =
            UltEventBuilder("contents").apply { add("help", "0") }
        private val className = AccountManagementActivity::class.java.simpleName
        private const val SETTING_STATUS = "setting_status"
        private const val D185 = "account_management_failed"
        private const val D184 = "account_management_registered"
        private const val D183 = "account_management_unregistered"
        private const val CODE_REGISTER_FAILED_D200 = 200
        private const val CODE_NETEWORK_DISCONNECTED = 201
        private const val CODE_NOT_AVAILABLE_O202 = 202
        private const val CODE_NEED_UPDATE_SETTING_STATUS_D203 = 203
        private const val CODE_TIMEOUT_D206 = 206
        private const val CODE_ACTIVITY_DESTROYED_D207 = 207
        private const val CODE_NO_BIOMETRICS_PROMPT_D204 = 204
        private const val CODE_NEED_DEVICE_PASSCODE_SETTING_D205 = 205
    }
}
