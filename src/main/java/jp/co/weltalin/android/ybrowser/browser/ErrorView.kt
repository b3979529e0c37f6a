/*
 * Manages an error overlay that is inflated lazily from a ViewStub and switches the page between
 * web content, a loading spinner and a failure screen. Until inflate() runs, every overlay field
 * is null, so the show methods change only the WebView's visibility. showLoadError logs the error,
 * chooses what to show (a connection error whenever the device is offline), binds it and hides the
 * WebView. The reload button runs the supplied action and then logs the click. Animations started
 * by showLoading are kept until dispose().
 */
package jp.co.weltalin.android.ybrowser.browser

import android.view.View
import android.view.ViewStub
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.error.WebViewClientError
import jp.co.weltalin.android.ybrowser.common.ViewAnimator
import jp.co.weltalin.android.ybrowser.ult.ErrorIndicationLog
import jp.co.weltalin.android.ybrowser.util.NetworkUtils

class ErrorView(private val viewStub: ViewStub, private val reloadAction: Runnable) {
    private var loadFailedView: View? = null
    private var errorProgress: ProgressBar? = null
    private var errorImage: ImageView? = null
    private var errorTitle: TextView? = null
    private var errorDescription: TextView? = null
    private var reloadButton: View? = null
    private var errorLayout: View? = null
    private var errorTracker: ErrorIndicationLog? = ErrorIndicationLog(viewStub.context)
    private val disposables = CompositeDisposable()

    /**
     * ViewStub removes itself from its parent when inflated, so a null parent together with a set
     * layout means inflation has happened.
     */
    private val isInflated: Boolean
        get() = errorLayout != null && viewStub.parent == null

    private fun onReloadClick(unused: View?) {
        reloadAction.run()
        errorTracker?.logReloadClick()
    }

    private fun bindError(error: WebViewClientError) {
        errorImage?.setImageResource(error.errorImageResId)
        errorTitle?.setText(error.errorTitleResId)
        errorDescription?.setText(error.errorDescriptionResId)
        // When retry is not offered, GONE hides the button and removes its space.
        reloadButton?.visibility = if (error.showRetryButton) View.VISIBLE else View.GONE
    }

    /**
     * Once disposed, the composite disposes any later animation as soon as it is added.
     */
    fun dispose() {
        disposables.dispose()
    }

    val isLoadFailedVisible: Boolean
        get() = loadFailedView?.visibility == View.VISIBLE

    fun showWebContent(webView: WebView?) {
        webView?.visibility = View.VISIBLE
        // INVISIBLE keeps the overlay's layout space, while showLoadError uses GONE for the
        // WebView.
        loadFailedView?.visibility = View.INVISIBLE
        errorProgress?.visibility = View.INVISIBLE
    }

    fun showLoadError(webView: WebView?, errorType: Int) {
        errorTracker?.logReloadView()
        errorTracker?.logErrorEvent(errorType)
        // Being offline overrides the reported code, so any error shows ERROR_CONNECT.
        val error = if (NetworkUtils.isOffline(viewStub.context)) {
            WebViewClientError.ERROR_CONNECT
        } else {
            WebViewClientError.fromErrorCode(errorType)
        }
        bindError(error)
        loadFailedView?.visibility = View.VISIBLE
        errorProgress?.visibility = View.GONE
        webView?.visibility = View.GONE
    }

    fun showLoading(webView: WebView?) {
        webView?.visibility = View.INVISIBLE
        loadFailedView?.visibility = View.INVISIBLE
        // If the overlay is not inflated, only the WebView and failure view are hidden.
        val errorProgress = this.errorProgress ?: return
        // Each call starts a new 2000 ms animation on the spinner and adds it to the composite so
        // dispose() can stop it.
        val disposable = ViewAnimator.invoke(errorProgress, 2_000L).subscribe()
        disposable.addTo(disposables)
        errorProgress.visibility = View.VISIBLE
    }



    fun inflate() {
        // This guard makes repeated calls harmless, since a ViewStub cannot be inflated twice.
        if (isInflated) return
        errorLayout = viewStub.inflate()
        val errorLayout = errorLayout ?: return
        loadFailedView = errorLayout.findViewById<View>(R.id.load_failed)
        errorProgress = errorLayout.findViewById<ProgressBar>(R.id.error_progress)
        errorImage = errorLayout.findViewById<ImageView>(R.id.iv_error)
        errorTitle = errorLayout.findViewById<TextView>(R.id.tv_error_title)
        errorDescription = errorLayout.findViewById<TextView>(R.id.tv_error_description)
        reloadButton = errorLayout.findViewById(R.id.reload)
        reloadButton?.setOnClickListener { v -> onReloadClick(v) }
    }

    companion object {}
}
