/*
 * Turns per-tab WebView callbacks, each keyed by tab id, into calls on BrowserPresenter or into
 * EventBus events. Page start and finish, progress, errors, URL overrides, request interception,
 * new windows, and HTTP auth and SSL errors go to the presenter. History, icons, downloads, custom
 * views, context menus, file choosers, console messages and permission prompts are posted as
 * events. A per-tab flag set in onPageStarted makes the first following visited-history or title
 * event count as a visit. JavaScript alert and confirm dialogs are shown only on the main activity
 * while it is not finishing.
 */
package jp.co.weltalin.android.ybrowser.browser

import actionmode.NoOpTabWebEvents
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.util.LongSparseArray
import android.view.ContextMenu
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.HttpAuthHandler
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import org.greenrobot.eventbus.EventBus
import filechooser.FileChooserHelper
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.browser.event.CustomViewEvent
import jp.co.weltalin.android.ybrowser.browser.event.HistoryEvent
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.touchicon.TouchIconLoader
import app.browser.ContextMenuEvent
import events.DownloadStartEvent
import app.browser.FileChooserParams
import app.browser.GeoPermissionPrompt
import app.browser.PermissionRequestEvent
import app.browser.WebConsoleEvent

/**
 * WebViewにセットするクライアント
 */
@Suppress("DEPRECATION")
class BrowserWebViewListener(private val browserManager: BrowserPresenter, private val context: Context) : NoOpTabWebEvents() {
    /**
     * タブごとに、履歴のvisitsを加算する対象かどうかを保持するフラグ
     * onPageStartedでtrueにし、履歴イベントを送ったらfalseに戻す
     */
    private val increaseVisitFlags = LongSparseArray<Boolean>()

    /**
     * 表示中のタブではないかどうか
     */
    private fun isNotCurrentTab(tabId: Long): Boolean {
        // Also returns true when there is no current tab at all, so prompts are dropped in that
        // case too.
        val currentTab = browserManager.tabManager.tabList.currentTab
        return !(currentTab != null && currentTab.id == tabId)
    }

    override fun onMainFrameError(tabId: Long, errorCode: Int, description: String?, failingUrl: String?) {
        browserManager.onReceivedError(tabId, errorCode, description, failingUrl)
    }

    override fun onDoUpdateVisitedHistory(tabId: Long, view: WebView?, url: String, isReload: Boolean) {
        // Tabs with no stored flag read as false, so no visit is counted for them.
        val isIncreaseVisits = increaseVisitFlags.get(tabId, false)
        val currentUrl = view?.url
        EventBus.getDefault().post(HistoryEvent.updateVisitedHistory(tabId, currentUrl, isIncreaseVisits))
        browserManager.updateHeaderUrl(tabId, currentUrl)
        if (isIncreaseVisits) {
            // Cleared after one use: if onReceivedTitle runs later for the same page, it sees
            // false and does not count the visit again.
            increaseVisitFlags.put(tabId, false)
        }
    }

    override fun onReceivedTouchIconUrl(tabId: Long, view: WebView?, touchIconUrl: String, precomposed: Boolean) {
        // Without a WebView there is no page URL to map, so nothing is recorded or posted.
        view ?: return
        // Links the page URL to its touch icon URL before the history event carries the same pair.
        TouchIconLoader.mapUrl(view.url, touchIconUrl)
        EventBus.getDefault().post(HistoryEvent.receivedTouchIcon(tabId, view.url, touchIconUrl))
    }

    override fun onDownloadStart(tabId: Long, url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        EventBus.getDefault().post(DownloadStartEvent(tabId, url, userAgent, contentDisposition, mimetype, contentLength))
        // The download is handed off by event first; only then is the tab passed back to the
        // presenter.
        browserManager.goBackToTab(tabId)
    }

    override fun onGeolocationPermissionsShowPrompt(tabId: Long, origin: String?, callback: GeolocationPermissions.Callback?) {
        // The prompt is dropped for background tabs without calling the callback.
        if (isNotCurrentTab(tabId)) {
            return
        }
        EventBus.getDefault().post(GeoPermissionPrompt(origin, callback, false))
    }

    override fun onProgressChanged(
        tabId: Long,
        progress: Int,
    ) {
        browserManager.updateProgress(tabId, progress)
    }

    override fun onPageStarted(tabId: Long, view: WebView?, url: String, bitmap: Bitmap?) {
        // Arms the visit counter for this tab; see increaseVisitFlags.
        increaseVisitFlags.put(tabId, true)
        browserManager.onPageStarted(tabId, view, url)
    }

    override fun onPageFinished(tabId: Long, view: WebView?, url: String) {
        browserManager.onPageLoaded(tabId, view, url)
        // The header takes the WebView's current URL, while resetPlaceholder receives the URL
        // passed to the callback.
        browserManager.updateHeaderUrl(tabId, view?.url)
        browserManager.resetPlaceholder(url)
    }

    override fun onHideCustomView(tabId: Long) {
        EventBus.getDefault().post(CustomViewEvent.hide())
    }

    override fun onShowCustomView(tabId: Long, view: View, callback: WebChromeClient.CustomViewCallback) {
        EventBus.getDefault().post(CustomViewEvent.show(tabId, view, -1, callback))
    }

    override fun onCreateWindow(
        tabId: Long,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message,
    ): Boolean =
        browserManager.onCreateNewWindow(tabId, isDialog, isUserGesture, resultMsg)

    /**
     * A null request yields null without consulting the presenter.
     */
    override fun shouldInterceptRequest(tabId: Long, request: WebResourceRequest?) = request?.let {
        // Routes through interceptRequest so both overloads share the presenter's logic.
        interceptRequest(tabId, request.url.toString())
    }

    override fun interceptRequest(tabId: Long, url: String?) =
        browserManager.interceptRequest(url)

    override fun onReceivedTitle(tabId: Long, title: String?) {
        val isIncreaseVisits = increaseVisitFlags.get(tabId, false)
        EventBus.getDefault().post(HistoryEvent.receivedTitle(tabId, title, isIncreaseVisits))
        browserManager.onTabActivated(tabId)
        if (isIncreaseVisits) {
            increaseVisitFlags.put(tabId, false)
        }
    }

    override fun onReceivedError(
        tabId: Long,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ): Boolean {
        // True is returned on every path; a null error is simply ignored.
        error ?: return true
        // Only main-frame failures reach onMainFrameError, so sub-resource errors are not shown.
        if (request?.isForMainFrame == true) {
            onMainFrameError(tabId, error.errorCode, error.description.toString(), request.url.toString())
        }
        return true
    }

    override fun onOpenFileChooser(
        tabId: Long,
        fileUploadListener: FileChooserHelper.ChooserLauncher,
        openFileChooserIntent: Intent,
        defaultOpenableIntent: Intent,
    ) {
        EventBus.getDefault().post(FileChooserParams(fileUploadListener, openFileChooserIntent, defaultOpenableIntent))
    }

    override fun onJsAlert(
        tabId: Long,
        url: String?,
        message: String?,
        result: JsResult?,
    ): Boolean {
        val activity = context as? YBrowserBrowserMainActivity
        // Without the main activity, no dialog can be attached, so the script is released by
        // cancelling at once.
        if (activity == null) {
            result?.cancel()
            return true
        }
        // ボタンで結果を返した後は、閉じたときにキャンセルしない
        var canDoJsResult = false
        // If the URL cannot be parsed or the message is null, false is returned and the JsResult
        // is left untouched.
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        message ?: return false
        // Passing null as negativeId gives a single-button dialog, whose title is built from the
        // page's host.
        val dialog = SimpleDialogCreator.messageDialog(
            context,
            context.getString(
                R.string.dialog_web_js_confirm_title,
                uri.host,
            ),
            message,
            negativeId = null,
            onPositiveClick = {
                result?.confirm()
                canDoJsResult = true
            },
        )
        // Outside touches cannot close the alert, so it ends by the button or by another
        // dismissal, which the listener below turns into a cancel.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener { if (!canDoJsResult) result?.cancel() }
        // The dialog is registered with the activity before it is shown; a finishing activity gets
        // a cancel instead.
        if (!activity.isFinishing) {
            activity.setDialog(dialog)
            dialog.show()
        } else {
            result?.cancel()
        }
        return true
    }

    override fun onCreateContextMenu(
        webView: Long,
        menu: ContextMenu?,
        v: View?,
        menuInfo: ContextMenu.ContextMenuInfo?,
    ) {
        EventBus.getDefault().post(ContextMenuEvent(menu, v))
    }

    override fun onPermissionRequest(tabId: Long, request: PermissionRequest) {
        if (isNotCurrentTab(tabId)) {
            return
        }
        EventBus.getDefault().post(PermissionRequestEvent(request, false))
    }

    override fun onJsConfirm(
        tabId: Long,
        url: String?,
        message: String?,
        result: JsResult?,
    ): Boolean {
        val activity = this.context as? YBrowserBrowserMainActivity
        if (activity == null) {
            result?.cancel()
            return true
        }
        // Both buttons set this flag before answering, so the dismiss listener cancels only when
        // neither button was pressed, for example on back or an outside touch, which is not
        // disabled here.
        var canDoJsResult = false
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        message ?: return false
        val dialog = SimpleDialogCreator.messageDialog(
            context,
            context.getString(
                R.string.dialog_web_js_confirm_title,
                uri.host,
            ),
            message,
            onPositiveClick = {
                canDoJsResult = true
                result?.confirm()
            },
            onNegativeClick = {
                canDoJsResult = true
                result?.cancel()
            },
        )
        // Without this listener, a confirm dismissed without a choice would never be answered.
        dialog.setOnDismissListener { if (!canDoJsResult) result?.cancel() }
        if (!activity.isFinishing) {
            activity.setDialog(dialog)
            dialog.show()
        } else {
            result?.cancel()
        }
        return true
    }

    override fun onPermissionRequestCanceled(tabId: Long, request: PermissionRequest) {
        if (isNotCurrentTab(tabId)) {
            return
        }
        EventBus.getDefault().post(PermissionRequestEvent(request, true))
    }

    override fun onGeolocationPermissionsHidePrompt(tabId: Long) {
        if (isNotCurrentTab(tabId)) {
            return
        }
        EventBus.getDefault().post(GeoPermissionPrompt(null, null, true))
    }

    override fun onConsoleMessage(
        tabId: Long,
        consoleMessage: ConsoleMessage?,
    ): Boolean {
        consoleMessage ?: return false
        // A negative index means the tab is unknown, so no console event is posted.
        val commonBrowser = browserManager.tabManager
        val index = commonBrowser.getTabIndex(tabId)
        if (index < 0) {
            return false
        }
        val url = commonBrowser.tabList.getTab(index).url
        EventBus.getDefault().post(WebConsoleEvent(url, consoleMessage))
        // False is returned on every path.
        return false
    }

    override fun onFormResubmission(tabId: Long, dontResend: Message, resend: Message) {
        // Both the don't-resend and resend messages are passed on, so the presenter decides which
        // one to send.
        browserManager.openPopupWindow(tabId, dontResend, resend)
    }

    override fun onReceivedSslError(tabId: Long, handler: SslErrorHandler, error: SslError) {
        browserManager.onSslError(tabId, handler, error)
    }

    override fun shouldOverrideUrl(tabId: Long, url: String): Boolean =
        browserManager.handleUrlOverride(tabId, url)

    override fun shouldOverrideUrlLoading(tabId: Long, request: WebResourceRequest): Boolean =
        shouldOverrideUrl(tabId, request.url.toString())

    override fun onReceivedHttpAuthRequest(web: Long, view: WebView?, handler: HttpAuthHandler, host: String, realm: String?) {
        browserManager.onHttpAuthRequest(web, handler, host)
    }

    override fun onReceivedIcon(webView: Long, icon: Bitmap?) {
        // Null icons are ignored; the bitmap is cached only when findTab finds the tab, but the
        // history event is posted either way.
        if (icon == null) return
        browserManager.findTab(webView)?.let { tab ->
            TouchIconLoader.cacheBitmap(tab.url, icon)
        }
        EventBus.getDefault().post(HistoryEvent.receivedIcon(webView, icon))
    }

    override fun getDefaultVideoPoster(tabId: Long): Bitmap {
        // The same shared bitmap is returned on every call; no new one is created.
        return emptyBitmap
    }

    companion object {
        /**
         * Used when no poster image is available.
         */
        private val emptyBitmap =
                Bitmap.createBitmap(intArrayOf(0), 1, 1, Bitmap.Config.ARGB_8888)
    }
}
