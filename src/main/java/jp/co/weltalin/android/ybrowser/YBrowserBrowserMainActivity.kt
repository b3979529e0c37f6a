package jp.co.weltalin.android.ybrowser

import android.os.Bundle
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import java.io.FileNotFoundException
import jp.co.weltalin.android.commonbrowser.util.RecoveryTabStateException
import jp.co.weltalin.android.commonbrowser.util.TabStateRecovery
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkDeleter
import jp.co.weltalin.android.ybrowser.browser.BlankPageViewBinder
import jp.co.weltalin.android.ybrowser.browser.BrowserEvent
import jp.co.weltalin.android.ybrowser.browser.BrowserMainActivityViewModel
import jp.co.weltalin.android.ybrowser.util.ViewUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import jp.co.weltalin.android.ybrowser.util.ErrorLogger

private class OnCreateListener(
        private val activity: YBrowserBrowserMainActivity
    ) : BlankPageViewBinder.BlankPageListener {

        override fun openUrl(url: String) {
            activity.loadUrl(url)
        }

        override fun onBlankPageShown() {
            activity.blankPageViewBinder.bindContent()
        }

        override fun onHide(url: String?) {
            if (url != null) {
                val webView: WebView = activity.browserManager.currentWebView ?: return
                // Recreate the activity when the WebView has no height yet or measuring it times out
                activity.job = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // Gives the layout pass 200 ms to report a height; if it doesn't, the
                        // timeout branch below recreates the activity instead.
                        withTimeout(200L) {
                            val height = measureWebViewHeight(webView)
                            if (height == 0) {
                                // The URL is saved before recreate() so the new activity instance
                                // can reload it.
                                BrowserMainActivityViewModel.saveUrlForRecreate(url)
                                activity.recreate()
                            }
                        }
                    } catch (e: TimeoutCancellationException) {
                        BrowserMainActivityViewModel.saveUrlForRecreate(url)
                        activity.recreate()
                        // Runs only after a timeout; the job is cancelled so nothing else runs on
                        // the old activity.
                        activity.job?.cancel()
                    }
                }
            }
        }

        private suspend fun measureWebViewHeight(webView: WebView): Int {
            return suspendCancellableCoroutine { cont ->
                ViewUtils.runAfterLayout(webView, WebViewHeightRunnable(cont, webView))
            }
        }

        private class WebViewHeightRunnable(
            private val continuation: CancellableContinuation<Int>,
            private val webView: WebView
        ) : Runnable {
            override fun run() {
                // The continuation may already be cancelled by the timeout when layout finally
                // runs, so any exception from resuming late is swallowed.
                runCatching {
                    continuation.resume(webView.height)
                }
            }
        }
    }

private class DownloadOrCacheSuccessAction(private val activity: YBrowserBrowserMainActivity) : Function0<Unit> {
        override fun invoke() {
            val intent = YBrowserDownloadActivity.intentFactory.createIntent(activity)
            activity.startActivity(intent)
        }
    }

private class RecoveryCallback(
        private val skipRestore: Boolean,
        private val activity: YBrowserBrowserMainActivity
    ) : TabStateRecovery.RecoveryListener {

        override fun onFailure(e: RecoveryTabStateException) {
            // A missing state file counts as nothing to restore, so tab preparation goes ahead
            // instead of reporting a failure.
            if (e.cause is FileNotFoundException) {
                activity.forwardPrepareTabsState()
            } else {
                activity.forwardReportRestoreFailure()
            }
        }

        override fun onSuccess(bundle: Bundle?) {
            if (!skipRestore && !activity.settingsPreference.isTabRestorationEnabled()) {
                activity.browserManager.restoreTabs()
            }
            // Runs after every successful recovery, whether or not tabs were restored.
            activity.forwardPrepareTabsState()
        }
    }

    private suspend fun updateCameraSuggest(callback: BrowserEvent) {
        // Precondition: callers pass only a PageFinishedEvent; any other event throws
        // ClassCastException.
        val pageFinishedEvent = callback as BrowserEvent.PageFinishedEvent
        val eventUrl = pageFinishedEvent.url
        val currentWebView = browserManager.currentWebView
        cameraSearchSuggestView.updateForUrl(eventUrl, currentWebView, lifecycleScope)
    }

    private suspend fun deleteBookmarkAsync(url: String?, onComplete: Function1<Boolean, Unit>) {
        try {
            // Deletion runs on the IO dispatcher; onComplete runs back on the caller's context.
            val result: Boolean = withContext(Dispatchers.IO) {
                BookmarkDeleter(this@YBrowserBrowserMainActivity).deleteByUrl(url)
            }
            onComplete.invoke(result)
        } catch (e: Exception) {
            // Any failure is reported as false, so onComplete is invoked exactly once either way.
            onComplete.invoke(false)
            ErrorLogger.d(e)
        }
    }

    private suspend fun updateFooterEnabledAfterDelay() {
        // If the coroutine is cancelled during this delay, the footer is never updated.
        delay(1000)
        footerScrollChangeListener.updateEnabled()
    }
