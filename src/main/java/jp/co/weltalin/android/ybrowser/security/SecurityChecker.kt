/*
 * Screens WebView navigation against a server-side URL check. onPageStarted clears currentUrl,
 * starts a link scan that prefetches statuses in the background, and replays a pending go-back.
 * shouldInterceptRequest blocks on a lookup only for a request equal to currentUrl. If the status
 * needs a warning, it shows a dialog on the main thread, marks a go-back and returns an empty
 * response.
 */
package jp.co.weltalin.android.ybrowser.security

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.MainThread
import app.url.allowlist.DefaultHostAllowlist
import app.url.allowlist.DynamicHostAllowlist
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.SecurityPreference
import jp.co.weltalin.android.ybrowser.ult.UltTextLimiter
import jp.co.weltalin.android.ybrowser.util.CrashReporter
import timber.log.Timber

/**
 * Checks a URL's security status on the server.
 */
class SecurityChecker(context: Context) {
    private val settings: AppPreferences = AppPreferences(context)
    private val securityPreferences: SecurityPreference = SecurityPreference(context)
    /**
     * Holds the subscriptions for the HTML scan and the warning dialog so that dispose() cancels
     * them together.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val fetcher: BackgroundUrlSecurityStatusFetcher = BackgroundUrlSecurityStatusFetcher(context)

    // 履歴戻るは一度だけ実行する
    private var pendingGoBack: Boolean = false

    // 実際のURL
    var currentUrl: String? = null

    /**
     * The link scan is subscribed on the main thread because it touches the WebView; its result is
     * not awaited, and errors are only logged.
     */
    private fun checkUrlInHtmlIfNeeded(view: WebView) {
        if (!securityPreferences.isSecurityCheckEnabled) return
        Completable.fromAction { checkHtml(view, this) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onHtmlCheckComplete()
            }, { throwable: Throwable -> Timber.e(throwable) })
            .addTo(disposables)
    }

    fun dispose() {
        disposables.dispose()
    }

    fun onPageStarted(webView: WebView, goBack: () -> Unit) {
        // URLを切り替えた場合には、リダイレクトの判定用URLをnullで初期化する
        currentUrl = null

        // ユーザーがセキュリティチェックを許可しない場合は何もしない
        if (!settings.lastNotificationPermit.enableSecurityCheck()) return

        // HTML内からスキャン
        checkUrlInHtmlIfNeeded(webView)
        // This is reached only after the enable check above passes, so while checking is off a
        // pending go-back stays set.
        if (pendingGoBack) {
            goBack.invoke()
            pendingGoBack = false
        }
    }

    fun shouldInterceptRequest(url: String?, context: Context): WebResourceResponse? {
        // Returning null lets the WebView load the request normally; any one of these conditions
        // skips the server lookup.
        if (!settings.lastNotificationPermit.enableSecurityCheck() ||
            !securityPreferences.isSecurityCheckEnabled ||
            url == null ||
            !TextUtils.equals(currentUrl, url) // 本ページの遷移と一致するリクエストのみ対象とする
            || isKnownSafe(url)
        ) return null

        // currentUrlを初期化して、同一URLのMain frame判定をスキップする
        currentUrl = null
        val checkObservable: Single<String>
        try {
            checkObservable = checkUrlAsync(context, url)
                .subscribeOn(Schedulers.io())
            // blockingGet holds this request thread until the io-scheduled lookup finishes, and
            // rethrows a failure as an unchecked exception that the catch below handles.
            val checkResultStatus = checkObservable.blockingGet()

            // ブロック対象のステータスが含まれているか判定
            val shouldBlock = needsWarning(checkResultStatus, securityPreferences)
            if (!shouldBlock) return null
            // Set before the dialog is posted so that the next onPageStarted navigates back off
            // the flagged page.
            pendingGoBack = true
            /* メインスレッドで表示する */
            Completable.fromAction { showWarningDialog(context, url, checkResultStatus) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onWarningShown()
                }, { throwable: Throwable ->
                    Timber.e(
                        throwable
                    )
                })
                .addTo(disposables)
        } catch (e: RuntimeException) {
            // タイムアウト時は許可として扱う
            val uri = Uri.parse(url)
            // Only host and path go into the crash key, so the query string is left out. The key
            // is cleared right after recording.
            val hostAndPath: String = (uri.host ?: "") + uri.path
            CrashReporter.setCustomKey("security_check_url", UltTextLimiter.truncateLong(hostAndPath))
            CrashReporter.recordException(context, RuntimeException("Security check timeout."))
            CrashReporter.setCustomKey("security_check_url", "")
            return null
        }
        // The shared empty text/plain response replaces the page body, so nothing from the flagged
        // URL is loaded.
        return blockedResponse
    }

    companion object {
        private val blockedResponse = WebResourceResponse(
            "text/plain", "UTF-8", ByteArrayInputStream(ByteArray(0))
        )

        private fun checkHtml(webView: WebView, checker: SecurityChecker) {
            PageLinkScanner.scanLinks(webView) { arrayUrl: Array<String> ->
                checker.fetcher.fetchSecurityStatus(
                    arrayUrl
                )
            }
        }

        private fun onHtmlCheckComplete() {}

        @MainThread
        private fun showWarningDialog(context: Context, url: String, status: String) {
            SecurityWarningDialogFragment.show(context, url, status)
        }

        private fun onWarningShown() {}

        private val OK_STATUS = "OK"
        private val NA_STATUS = "N_A"
        private val blocklist = DefaultHostAllowlist()
        private val cache = DynamicHostAllowlist()

        @JvmStatic
        fun isKnownSafe(url: String) =
            blocklist.isHostAllowed(url) || cache.isHostAllowed(url) || SecurityCheckCache.isSafe(url)

        @JvmStatic
        internal fun checkUrlAsync(context: Context, url: String): Single<String> {
            // Runs fetchHosts on the dynamic host list on the calling thread, before the Single is
            // built, not on the io scheduler.
            clearCache()
            return Single.fromCallable {
                if (isKnownSafe(url)) {
                    return@fromCallable OK_STATUS
                }
                val response = SecurityCheckClient(context).checkUrls(url)?.body?.string()
                val statuses = SecurityCheckResponseParser.parseResponse(response)
                // An empty status list yields N_A, which needsWarning never warns on.
                if (statuses.isEmpty()) {
                    return@fromCallable NA_STATUS
                }
                // Only the first status is used and cached, because the request carries a single
                // URL.
                val first = statuses.first()
                SecurityCheckCache.putStatus(first.url, first.status)
                return@fromCallable first.status
            }
        }

        @JvmStatic
        internal fun needsWarning(status: String, preference: SecurityPreference): Boolean =
            !TextUtils.equals(OK_STATUS, status)
                    && !TextUtils.equals(NA_STATUS, status)
                    && shouldWarn(status, preference)

        private fun shouldWarn(status: String, preference: SecurityPreference): Boolean =
            when (SecurityWarningDialogFragment.Status.fromServerSideName(status)) {
                SecurityWarningDialogFragment.Status.ILLEGAL -> preference.isIllegalCheckEnabled()
                SecurityWarningDialogFragment.Status.INAPPROPRIATE -> preference.isInappropriateCheckEnabled()
                else -> false
            }

        fun clearCache() {
            cache.fetchHosts()
        }
    }
}
