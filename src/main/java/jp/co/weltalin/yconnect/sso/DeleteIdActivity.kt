/*
 * Runs an account-deletion flow inside a WebView. It opens a support article picked by device type
 * and sends login, signup and logout navigations to YJLoginManager. Results come back as event
 * maps on the manager's shared LiveData, which onCreate observes, and the map's event key picks
 * the handler. startLogout sets isDeleting, and that flag makes the later logout result load the
 * completion page and notify the delete callback instead of closing. An optional
 * DeleteIdBlockLoginDialogInfo extra replaces login launches with a dialog unless the current page
 * is one of the start articles.
 */
package jp.co.weltalin.yconnect.sso

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.lifecycle.MutableLiveData
import java.util.regex.Pattern
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.data.util.WebViewUtil
import app.ui.device.NetworkUtil
import app.ui.device.UrlChecker

/**
 * Implements ErrorDialogListener so that button presses and dismissals from both dialogs shown
 * here come back to decide whether the screen closes.
 */
class DeleteIdActivity : SSOBaseActivity(), ErrorDialogFragment.ErrorDialogListener {

    companion object {
        /**
         * ヤフージャパンドメインのURLパターン
         */
        private val yahooUrlPattern =
            Pattern.compile("https://(www\\.|m\\.)*yahoo\\.co\\.jp(/.*|$)")
    }

    /**
     * 画面表示用のWebView
     */
    private lateinit var webView: WebView
    /**
     * プログレスバー
     */
    private lateinit var progressBar: ProgressBar

    /**
     * Only startLogout sets this, and nothing resets it. It makes onLogoutResult show the
     * completion page, and it keeps a later completion URL from starting a second logout.
     */
    private var isDeleting = false

    /**
     * When this is non-null, login-bound navigations from pages other than the start articles show
     * this dialog instead of launching login.
     */
    private var blockLoginDialogInfo: DeleteIdBlockLoginDialogInfo? = null

    override fun loginTypeDetail(): SSOLoginTypeDetail {
        return SSOLoginTypeDetail.DELETE_ID
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        prepareActivity()
        super.onCreate(savedInstanceState)
        val layout = View.inflate(this, R.layout.delete_id_activity, null)
        webView = layout.findViewById(R.id.appsso_delete_id_webview)
        progressBar = layout.findViewById(R.id.appsso_progressbar)
        setContentView(layout)

        setupWebView()

        // The safe cast gives null when the extra is missing or has another type, which leaves
        // login launches unblocked.
        blockLoginDialogInfo = intent.extras?.getSerializable(DeleteIdBlockLoginDialogInfo.EXTRA_KEY) as? DeleteIdBlockLoginDialogInfo

        YJLoginManager.getInstance().liveData.apply {
            (this as? MutableLiveData)?.value = emptyMap()
            // The observer is tied to this activity's lifecycle. service_url is cast without a
            // check, so a missing value throws.
            observe(this@DeleteIdActivity) { data ->
                when (data["event"]) {
                    "onLoginSuccessForWebView" ->
                        this@DeleteIdActivity.onLoginSuccessForWebView(data["service_url"] as String)
                    "onLoginSuccess" -> this@DeleteIdActivity.onLoginSuccess()
                    "onLogoutSuccess" -> onLogoutResult(true)
                    "onLogoutFailure" -> onLogoutResult(false)
                }
            }
        }
        // Tablets get the Pcc path and phones the Scc path. onKeyUp and handleUrl treat both as
        // start pages.
        val url = if (NetworkUtil.isTablet(this)) {
            "https://support.yahoo-net.jp/PccLogin/s/article/H000010768"
        } else {
            "https://support.yahoo-net.jp/SccLogin/s/article/H000010768"
        }
        webView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers applies to every WebView in the process, not just this one.
        webView.resumeTimers()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // バックキーが押されてやめる場合に、前のページに戻れるときなら、
        // そのままアプリを終了せずに前のWebViewに遷移させる
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Back steps through history except from the two start articles and the completion
            // page, where the key falls through to the activity's default handling.
            if( webView.url != "https://support.yahoo-net.jp/SccLogin/s/article/H000010768" &&
                webView.url != "https://support.yahoo-net.jp/PccLogin/s/article/H000010768" &&
                webView.url != "https://account.edit.weltalin.co.jp/delete_user/complete"
            ) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * WebViewの初期化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        WebViewUtil.configure(webView, true)
        val webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@DeleteIdActivity.onPageLoaded()
                this@DeleteIdActivity.hideProgressBar()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                this@DeleteIdActivity.showProgressBar()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Only a main-frame failure hides the page and shows the error dialog; failed
                // subresources are ignored.
                if (request != null && request.isForMainFrame) {
                    view?.visibility = View.GONE
                    this@DeleteIdActivity.showErrorDialog()
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler,
                error: SslError
            ) {
                SslErrorUtil.cancel(handler)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // Only an exact POST to the delete endpoint triggers the hook. Returning the super
                // result lets the WebView load the request itself.
                if (request != null && request.method == "POST" && request.url.toString() == "https://account.edit.weltalin.co.jp/delete_user") {
                    this@DeleteIdActivity.onDeleteRequestSent()
                }
                return super.shouldInterceptRequest(view, request)
            }

            // A true result cancels the WebView's own load; a null URL is left to load normally.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (url != null) {
                    handleUrl(url)
                } else {
                    false
                }
            }
        }
        webView.settings.javaScriptEnabled = true
        // WebViewコンテンツをWebViewに合わせてスケールする
        webView.settings.loadWithOverviewMode = true
        // <meta name="viewport"> に対応する場合
        webView.settings.useWideViewPort = true
        // 100 sets the initial zoom to 100 percent.
        webView.setInitialScale(100)
        webView.webChromeClient = WebChromeClient()// JavaScriptでのアラートダイアログを有効にする
        webView.webViewClient = webViewClient // WebViewClientを指定
    }

    /**
     * Checks run in order: host pattern, login URL, signup, account URL, then completion URL.
     * While finishing, every URL is cancelled. A URL matching the host pattern reloads the current
     * page, and the true result drops the new URL. For example, a login URL with dialog info set
     * launches login from the Scc article but shows the dialog from any other page.
     */
    private fun handleUrl(url: String): Boolean {
        val target = UrlChecker(url)
        if (!isFinishing) {
            if (isYahooUrl(url)) {
                webView.reload()
            } else if (target.isLoginUrl) {
                if (blockLoginDialogInfo == null) {
                    launchLoginForUrl(url)
                    return true
                } else {
                    // webView.url is the page currently shown, not the navigation target.
                    when(webView.url) {
                        "https://support.yahoo-net.jp/SccLogin/s/article/H000010768",
                        "https://support.yahoo-net.jp/PccLogin/s/article/H000010768" -> {
                            launchLoginForUrl(url)
                            return true
                        }
                        else -> {
                            showBlockLoginDialog()
                            return true
                        }
                    }
                }
            } else {
                if (url.startsWith("https://account.edit.weltalin.co.jp/signup")) {
                    startActivity(YJLoginManager.getInstance().createSignUpIntent(this))
                    return true
                } else if (target.isAccountUrl) {
                    // An account URL whose .done points at the completion page is read as the user
                    // confirming deletion, so it logs out instead of logging in.
                    if (isDoneUrl(url)) {
                        startLogout()
                        return true
                    } else if (blockLoginDialogInfo == null) {
                        startActivity(YJLoginManager.getInstance().createLoginIntent(this, false))
                        return true
                    } else {
                        showBlockLoginDialog()
                        return true
                    }
                } else if (url == "https://account.edit.weltalin.co.jp/delete_user/complete" && !isDeleting) {
                    startLogout()
                    return true
                } else {
                    return false
                }
            }
        }
        return true
    }

    /**
     * doneパラメーターが解除完了のURLか
     */
    private fun isDoneUrl(url: String): Boolean {
        // getQueryParameter decodes the value, so ?.done= followed by the percent-encoded
        // completion URL matches. A missing or different .done gives false.
        return Uri.parse(url).getQueryParameter(".done") == "https://account.edit.weltalin.co.jp/delete_user/complete"
    }

    /**
     * ヤフージャパンドメインURLか
     */
    private fun isYahooUrl(url: String): Boolean {
        return yahooUrlPattern.matcher(url).matches()
    }

    private fun launchLoginForUrl(url: String) {
        startActivity(YJLoginManager.getInstance().createLoginIntentForUrl(this, url))
    }

    private fun startLogout() {
        isDeleting = true
        showProgressBar()
        val intent = YJLoginManager.getInstance().createLogoutIntent(this)
        // The extra key is LogoutTypeDetail's fully qualified class name.
        intent.putExtra(LogoutTypeDetail::class.qualifiedName, LogoutTypeDetail.DELETE_ID.value)
        startActivity(intent)
    }

    /**
     * During deletion the result flag is ignored: the completion page loads and the callback fires
     * even on failure. Otherwise a failure shows the error dialog and a success closes the screen.
     */
    private fun onLogoutResult(result: Boolean) {
        if (isDeleting) {
            webView.loadUrl("https://account.edit.weltalin.co.jp/delete_user/complete")
            // The safe call skips the notice when no delete callback is set.
            YJLoginManager.getInstance().deleteIdCallback()?.notifyDeleteIdSuccess()
        } else {
            if (!result) {
                showErrorDialog()
            } else {
                finish()
            }
        }
    }

    private fun showBlockLoginDialog() {
        // Without dialog info nothing is shown, so the navigation is simply cancelled.
        val dialogInfo = this.blockLoginDialogInfo ?: return
        // Code 1000 marks this dialog, so onErrorDialogButtonClick keeps the screen open for it.
        ErrorDialogFragment.show(
            supportFragmentManager,
            DeleteIdActivity::class.java.simpleName,
            ErrorDialogFragment.ErrorDialogConfig(
                1000,
                message = dialogInfo.message,
                title = dialogInfo.title,
                positiveButtonTitle = dialogInfo.positiveButtonTitle ?: "OK",
                negativeButtonTitle = dialogInfo.negativeButtonTitle
            )
        )
    }

    private fun showErrorDialog() {
        // Any ErrorDialogFragment already showing, including the block-login one, stops a second
        // dialog from stacking.
        if (supportFragmentManager.fragments.any { it is ErrorDialogFragment }) {
            return
        }
        // Code 0 makes a button press close the screen.
        ErrorDialogFragment.show(
            supportFragmentManager,
            DeleteIdActivity::class.java.simpleName,
            ErrorDialogFragment.ErrorDialogConfig(
                0,
                message = getString(R.string.appsso_error_dialog_message),
                title = getString(R.string.appsso_error_dialog_title)
            )
        )
    }

    /**
     * プログレスバーを表示
     */
    private fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * プログレスバーを非表示
     */
    private fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    /**
     * The WebView is stopped and detached from its parent before destroy.
     */
    private fun destroyWebView() {
        webView.stopLoading()
        webView.removeAllViews()
        val webViewParent = webView.parent
        if (webViewParent is ViewGroup) {
            webViewParent.removeView(webView)
        }
        webView.destroy()
    }

    override fun onDestroy() {
        // The WebView is torn down before super.onDestroy runs.
        destroyWebView()
        super.onDestroy()
    }

    override fun onErrorDialogButtonClick(errorDialogFragment: ErrorDialogFragment) {
        // Buttons on the block-login dialog (code 1000) leave the user on the page; any other code
        // closes the screen.
        if (errorDialogFragment.errorDialogConfig.code != 1000) {
            finish()
        }
    }

    override fun onErrorDialogDismissed(errorDialogFragment: ErrorDialogFragment) {
        // Dismissal closes the screen for every dialog code, including 1000.
        finish()
    }

    override fun onLoginSuccessForWebView(serviceUrl: String) {
        hideProgressBar()
        // A service URL matching the host pattern is not loaded; any other is opened in this
        // WebView.
        if (!isYahooUrl(serviceUrl)) {
            webView.loadUrl(serviceUrl)
        }
    }

    override fun onLoginSuccess() {
        hideProgressBar()
    }

    /**
     * Login errors only hide the progress bar and show no dialog.
     */
    override fun onLoginError(e: YJLoginException) {
        hideProgressBar()
    }

}
