/*
 * Implements ScrollListener with fixed answers, so a subclass only has to override the events it
 * uses. Notifications are empty. Methods that return a boolean answer false, and methods that
 * return an object answer null. Handlers that the WebView waits on are declined rather than left
 * pending: a client certificate request, an HTTP auth request and an SSL error are cancelled, and
 * a form resubmission is answered with its do-not-resend message. Callbacks and results passed in
 * elsewhere are not invoked.
 */
package actionmode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import filechooser.FileChooserHelper;

/**
 * A ScrollListener that does what WebView does by default: nothing is handled, requests that
 * need an answer are declined. Subclasses override the events they use.
 */
public class NoOpTabWebEvents implements ScrollListener {
    /**
     * The request is neither granted nor denied here.
     */
    @Override
    public void onPermissionRequest(long tabId, PermissionRequest request) {
    }

    @Override
    public void onPermissionRequestCanceled(long tabId, PermissionRequest request) {
    }

    @Override
    public void onProgressChanged(long tabId, int progress) {
    }

    @Override
    public void onReceivedClientCertRequest(long tabId, ClientCertRequest request) {
        // A client certificate request has to be answered; cancel ends it without sending a
        // certificate.
        request.cancel();
    }

    @Override
    public void onMainFrameError(long tabId, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean onReceivedError(long tabId, WebResourceRequest request, WebResourceError error) {
        // False reports the resource error as not handled by this listener.
        return false;
    }

    @Override
    public void onReceivedHttpAuthRequest(long tabId, WebView view, HttpAuthHandler handler, String host, String realm) {
        // Cancelling declines the login prompt, so no credentials are sent.
        handler.cancel();
    }

    @Override
    public void onReceivedHttpError(long tabId, WebResourceRequest request, WebResourceResponse response) {
    }

    @Override
    public void onReceivedIcon(long tabId, Bitmap icon) {
    }

    @Override
    public void onReceivedLoginRequest(long tabId, String realm, String account, String args) {
    }

    @Override
    public void onReceivedSslError(long tabId, SslErrorHandler handler, SslError error) {
        // Cancel stops the load that hit the certificate error instead of proceeding past it.
        handler.cancel();
    }

    @Override
    public void onReceivedTitle(long tabId, String title) {
    }

    @Override
    public void onDoUpdateVisitedHistory(long tabId, WebView view, String url, boolean isReload) {
    }

    @Override
    public boolean onRenderProcessGone(long tabId, RenderProcessGoneDetail detail) {
        // False reports the loss of the renderer as not handled.
        return false;
    }

    @Override
    public void onCloseWindow(long tabId) {
    }

    @Override
    public void onScaleChanged(long tabId, float oldScale, float newScale) {
    }

    @Override
    public void onShowCustomView(long tabId, View view, WebChromeClient.CustomViewCallback callback) {
    }

    @Override
    public void onHideCustomView(long tabId) {
    }

    @Override
    public void onOpenFileChooser(long tabId, FileChooserHelper.ChooserLauncher fileUploadListener, Intent openFileChooserIntent, Intent defaultOpenableIntent) {
    }

    /**
     * resultCallback is never called, so no file is returned to the page.
     */
    @Override
    public void onShowFileChooser(long tabId, ValueCallback<Uri[]> resultCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    }

    @Override
    public boolean handleKeyEvent(long tabId, KeyEvent event) {
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(long tabId, WebResourceRequest request) {
        // Null offers no substitute response; interceptRequest does the same for the url-only
        // form.
        return null;
    }

    @Override
    public WebResourceResponse interceptRequest(long tabId, String url) {
        return null;
    }

    @Override
    public boolean shouldInterceptKeyEvent(long tabId, KeyEvent event) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(long tabId, WebResourceRequest request) {
        // False: the url is not taken over here; shouldOverrideUrl answers the same for a bare
        // url.
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(long tabId, String url) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(long tabId, DownloadEvent pendingDownload, String[] permissions, int requestCode) {
    }

    @Override
    public void onReceivedTouchIconUrl(long tabId, WebView view, String url, boolean precomposed) {
    }

    @Override
    public Bitmap getDefaultVideoPoster(long tabId) {
        // Null: no poster bitmap is supplied, and no loading view either.
        return null;
    }

    @Override
    public View getVideoLoadingProgressView(long tabId) {
        return null;
    }

    @Override
    public void getVisitedHistory(long tabId, ValueCallback<String[]> callback) {
    }

    @Override
    public void closeTab(long tabId) {
    }

    @Override
    public boolean onConsoleMessage(long tabId, ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public void onCreateContextMenu(long tabId, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public boolean onCreateWindow(long tabId, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // False, and resultMsg is never sent, so no new window is made.
        return false;
    }

    @Override
    public void onDownloadStart(long tabId, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }

    @Override
    public void onFormResubmission(long tabId, Message dontResend, Message resend) {
        // One of the two messages has to be sent; dontResend makes the reload go ahead without
        // posting the form again.
        dontResend.sendToTarget();
    }

    @Override
    public void onDetach(long tabId) {
    }

    /**
     * The callback is not invoked, so the origin gets no geolocation decision from this class.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(long tabId, String origin, GeolocationPermissions.Callback callback) {
    }

    @Override
    public void onGeolocationPermissionsHidePrompt(long tabId) {
    }

    @Override
    public boolean onJsAlert(long tabId, String url, String message, JsResult result) {
        // All four JavaScript dialog methods return false and leave their result untouched.
        return false;
    }

    @Override
    public boolean onJsConfirm(long tabId, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(long tabId, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(long tabId, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public void onPageCommitVisible(long tabId, String url) {
    }

    @Override
    public void onFocusChanged(long tabId, String tag) {
    }

    @Override
    public void onLoadResource(long tabId, WebView view, String url) {
    }

    @Override
    public void onPageStarted(long tabId, WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(long tabId, WebView view, String url) {
    }

    @Override
    public void setScrolling(boolean scrolling) {
    }

}
