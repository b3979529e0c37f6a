/*
 * Gathers WebViewClient- and WebChromeClient-style callbacks, along with download, context menu,
 * key, file chooser and permission events, into one interface. The tab id is added as the first
 * argument, so a single implementation can serve all tabs. NoOpTabWebEvents implements it with
 * default answers for subclasses to override. Methods that return a boolean or a response let the
 * implementation take over the event. Methods that pass a handler, result or callback leave an
 * answer owed to that object.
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
 * The page events of every tab, each with the id of the tab it came from (see TabClientBridge).
 */
public interface ScrollListener {
    /**
     * The request waits until grant or deny is called on it; a later cancel arrives through
     * onPermissionRequestCanceled.
     */
    void onPermissionRequest(long tabId, PermissionRequest request);
    void onPermissionRequestCanceled(long tabId, PermissionRequest request);
    void onProgressChanged(long tabId, int progress);
    /**
     * ClientCertRequest, HttpAuthHandler and SslErrorHandler each wait for an answer from the
     * implementation.
     */
    void onReceivedClientCertRequest(long tabId, ClientCertRequest request);
    void onMainFrameError(long tabId, int errorCode, String description, String failingUrl);
    boolean onReceivedError(long tabId, WebResourceRequest request, WebResourceError error);
    void onReceivedHttpAuthRequest(long tabId, WebView view, HttpAuthHandler handler, String host, String realm);
    void onReceivedHttpError(long tabId, WebResourceRequest request, WebResourceResponse response);
    void onReceivedIcon(long tabId, Bitmap icon);
    void onReceivedLoginRequest(long tabId, String realm, String account, String args);
    /**
     * The load stays paused until proceed or cancel is called on the handler.
     */
    void onReceivedSslError(long tabId, SslErrorHandler handler, SslError error);
    void onReceivedTitle(long tabId, String title);
    void onDoUpdateVisitedHistory(long tabId, WebView view, String url, boolean isReload);
    boolean onRenderProcessGone(long tabId, RenderProcessGoneDetail detail);
    void onCloseWindow(long tabId);
    void onScaleChanged(long tabId, float oldScale, float newScale);
    void onShowCustomView(long tabId, View view, WebChromeClient.CustomViewCallback callback);
    void onHideCustomView(long tabId);
    void onOpenFileChooser(long tabId, FileChooserHelper.ChooserLauncher fileUploadListener, Intent openFileChooserIntent, Intent defaultOpenableIntent);
    /**
     * resultCallback should be given the chosen Uris, or null when nothing was chosen.
     */
    void onShowFileChooser(long tabId, ValueCallback<Uri[]> resultCallback, WebChromeClient.FileChooserParams fileChooserParams);
    boolean handleKeyEvent(long tabId, KeyEvent event);
    /**
     * Both intercept methods return a replacement response or null; the second gets only the url.
     */
    WebResourceResponse shouldInterceptRequest(long tabId, WebResourceRequest request);
    WebResourceResponse interceptRequest(long tabId, String url);
    boolean shouldInterceptKeyEvent(long tabId, KeyEvent event);
    /**
     * Two override checks: one with the full request and one with the url alone.
     */
    boolean shouldOverrideUrlLoading(long tabId, WebResourceRequest request);
    boolean shouldOverrideUrl(long tabId, String url);
    /**
     * pendingDownload holds the download arguments kept while the permissions were asked for;
     * requestCode identifies that request.
     */
    void onRequestPermissionsResult(long tabId, DownloadEvent pendingDownload, String[] permissions, int requestCode);
    void onReceivedTouchIconUrl(long tabId, WebView view, String url, boolean precomposed);
    Bitmap getDefaultVideoPoster(long tabId);
    View getVideoLoadingProgressView(long tabId);
    void getVisitedHistory(long tabId, ValueCallback<String[]> callback);
    void closeTab(long tabId);
    boolean onConsoleMessage(long tabId, ConsoleMessage consoleMessage);
    void onCreateContextMenu(long tabId, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
    /**
     * A window is made by sending resultMsg with a new WebView; NoOpTabWebEvents returns false and
     * never sends it.
     */
    boolean onCreateWindow(long tabId, boolean isDialog, boolean isUserGesture, Message resultMsg);
    void onDownloadStart(long tabId, String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    /**
     * Exactly one of dontResend and resend is to be sent as the answer.
     */
    void onFormResubmission(long tabId, Message dontResend, Message resend);
    void onDetach(long tabId);
    void onGeolocationPermissionsShowPrompt(long tabId, String origin, GeolocationPermissions.Callback callback);
    void onGeolocationPermissionsHidePrompt(long tabId);
    /**
     * When true is returned, the implementation owns result and must confirm or cancel it, or the
     * page keeps waiting.
     */
    boolean onJsAlert(long tabId, String url, String message, JsResult result);
    boolean onJsConfirm(long tabId, String url, String message, JsResult result);
    boolean onJsBeforeUnload(long tabId, String url, String message, JsResult result);
    boolean onJsPrompt(long tabId, String url, String message, String defaultValue, JsPromptResult result);
    void onPageCommitVisible(long tabId, String url);
    void onFocusChanged(long tabId, String tag);
    void onLoadResource(long tabId, WebView view, String url);
    void onPageStarted(long tabId, WebView view, String url, Bitmap favicon);
    void onPageFinished(long tabId, WebView view, String url);
    /**
     * The only method without a tab id.
     */
    void setScrolling(boolean scrolling);
}
