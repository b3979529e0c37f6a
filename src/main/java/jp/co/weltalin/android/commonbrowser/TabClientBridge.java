/*
 * Passes each WebView and WebChromeClient callback for one tab on to the current ScrollListener,
 * adding the tab's id to every call. Where the tab keeps its own copy of page state, the bridge
 * updates the Tab first and then forwards the callback. This covers the loading flag, favicon,
 * title, security state and visited history. File-scheme navigation is refused here, and a file
 * chooser request is turned into intents through FileChooserHelper before the listener is told.
 * Because setWebEvents can swap the listener, every method reads the webEvents field at call time
 * and never keeps a copy.
 */
package jp.co.weltalin.android.commonbrowser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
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

import actionmode.DownloadEvent;
import actionmode.ScrollListener;
import jp.co.weltalin.android.commonbrowser.TabEventListener;
import filechooser.FileChooserHelper;

/**
 * 在WebViewClient和{@link WebChromeClient}的分页交互中，
 * 处理业务相关的逻辑，以及将交互代理至{@link ScrollListener}
 */
public class TabClientBridge implements TabEventListener {

	private final Tab tab;
	private final CommonBrowser tabControl;
	/**
	 * The helper is built with this bridge, so chooser results can be routed back through it; the
	 * field initializer runs before the constructor body.
	 */
	private final FileChooserHelper fileChooserHelper = new FileChooserHelper(this);
	private ScrollListener webEvents;

	public TabClientBridge(CommonBrowser commonBrowser, Tab tab, ScrollListener abstractTabWebEvents) {
		tabControl = commonBrowser;
		this.tab = tab;
		webEvents = abstractTabWebEvents;
	}

	/**
	 * chooserType is accepted but not passed on. The listener gets the helper's result handler
	 * together with both intents, so the picked files come back through the helper.
	 */
	private void launchFileChooser(FileChooserHelper.ChooserType chooserType, Intent initialIntent, Intent passThroughIntent) {
		webEvents.onOpenFileChooser(getTabId(), fileChooserHelper.getResultHandler(), initialIntent, passThroughIntent);
	}

	private long getTabId() {
		return tab.getId();
	}

	private boolean isTabActive() {
		return tab.isActive();
	}

	public void onPermissionRequest(PermissionRequest request) {
		webEvents.onPermissionRequest(getTabId(), request);
	}

	/**
	 * Called when the loading progress changes; at 100 the tab is no longer loading.
	 *
	 * @param progress	  Current progress in percent.
	 */
	public void onProgressChanged(int progress) {
		// Only exactly 100 clears the loading flag. onPageStarted sets it again, so a reload
		// cycles it from true back to false.
		if (progress == 100) {
			tab.setLoading(false);
		}
		webEvents.onProgressChanged(getTabId(), progress);
	}

	public void onClientCertRequest(ClientCertRequest request) {
		webEvents.onReceivedClientCertRequest(getTabId(), request);
	}

	@Deprecated
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		webEvents.onMainFrameError(getTabId(), errorCode, description, failingUrl);
	}

	public boolean onReceivedRequestError(WebResourceRequest request, WebResourceError error) {
		return webEvents.onReceivedError(getTabId(), request, error);
	}

	/**
	 * Check with the client to see if it wants to handle the HTTP auth
	 * request.
	 */
	public void onReceivedHttpAuthRequest(WebView view,
										  HttpAuthHandler handler, String host, String realm) {
		webEvents.onReceivedHttpAuthRequest(getTabId(), view, handler, host, realm);
	}

	public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse response) {
		webEvents.onReceivedHttpError(getTabId(), request, response);
	}

	/**
	 * Stores the favicon on the tab and forwards it.
	 *
	 * @param icon favicon
	 */
	public void onReceivedIcon(Bitmap icon) {
		tab.setFavicon(icon);
		webEvents.onReceivedIcon(getTabId(), icon);
	}

	public void onReceivedLoginRequest(String realm, String account, String args) {
		webEvents.onReceivedLoginRequest(getTabId(), realm, account, args);
	}

	public void onReceivedSslError(SslErrorHandler handler, SslError error) {
		// Any SSL error marks the tab not secure before the listener decides whether to proceed or
		// cancel. Nothing in this bridge sets the state back.
		tab.setSecurityState(Tab.SecurityState.SECURITY_STATE_NOT_SECURE);
		webEvents.onReceivedSslError(getTabId(), handler, error);
	}

	/**
	 * Set the title of this tab and notify the tab event listener.
	 *
	 * @param title Title of the tab.
	 */
	public void onReceivedTitle(String title) {
		tab.setTitle(title);
		webEvents.onReceivedTitle(getTabId(), title);
	}

	public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		tab.updateVisitedHistory(view, url, isReload);
		webEvents.onDoUpdateVisitedHistory(getTabId(), view, url, isReload);
	}

	public boolean onRenderProcessGone(RenderProcessGoneDetail detail) {
		return webEvents.onRenderProcessGone(getTabId(), detail);
	}

	public void onCloseWindow() {
		webEvents.onCloseWindow(getTabId());
	}

	public void onScaleChanged(float oldScale, float newScale) {
		webEvents.onScaleChanged(getTabId(), oldScale, newScale);
	}

	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
		webEvents.onShowCustomView(getTabId(), view, customViewCallback);
	}

	public boolean onShowFileChooser(ValueCallback<Uri[]> resultCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		// Returning false in either null case tells WebView that no chooser was shown.
		if (resultCallback == null) {
			return false;
		}
		if (fileChooserParams == null) {
			return false;
		}
		String[] acceptedTypes = fileChooserParams.getAcceptTypes();
		String acceptType = (acceptedTypes == null || acceptedTypes.length <= 0) ? "*/*" :
				acceptedTypes[0];
		launchFileChooser(
				fileChooserHelper.getChooserType(), fileChooserHelper.createInitialIntent(resultCallback, acceptType), fileChooserHelper.createPassThroughIntent());
		webEvents.onShowFileChooser(getTabId(), resultCallback, fileChooserParams);
		// Returning true means the app has taken ownership of resultCallback and must call it
		// later, as the WebChromeClient contract requires.
		return true;
	}

	public boolean handleKeyEvent(KeyEvent event) {
		return webEvents.handleKeyEvent(getTabId(), event);
	}

	void setWebEvents(ScrollListener webEvents) {
		this.webEvents = webEvents;
	}

	public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
		return webEvents.shouldInterceptRequest(getTabId(), request);
	}

	@Deprecated
	public WebResourceResponse shouldInterceptRequest(String url) {
		return webEvents.interceptRequest(getTabId(), url);
	}

	public boolean shouldInterceptKeyEvent(KeyEvent event) {
		return webEvents.shouldInterceptKeyEvent(getTabId(), event);
	}

	/**
	 * file scheme的URL一律拦截，其余交由{@link ScrollListener}决定
	 */
	public boolean shouldOverrideUrlLoading(WebResourceRequest request) {
		// A null request or a null URL returns false, so WebView continues the load itself.
		if (request == null) {
			return false;
		}
		Uri uri = request.getUrl();
		if (uri == null) {
			return false;
		}
		// An exact "file" scheme returns true, which cancels the navigation before the listener is
		// asked.
		if (TextUtils.equals("file", uri.getScheme())) {
			return true;
		}
		return webEvents.shouldOverrideUrlLoading(getTabId(), request);
	}

	@Deprecated
	public boolean shouldOverrideUrlLoading(String url) {
		if (url.startsWith("file")) {
			return true;
		}
		return webEvents.shouldOverrideUrl(getTabId(), url);
	}

	@Override
	public void onRequestPermissionsResult(DownloadEvent pendingDownload, String[] permissions, int callback) {
		webEvents.onRequestPermissionsResult(getTabId(), pendingDownload, permissions, callback);
	}

	public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
		// The tab refreshes its state from the WebView before the listener sees the touch icon.
		tab.updateFromWebView(view);
		webEvents.onReceivedTouchIconUrl(getTabId(), view, url, precomposed);
	}

	public Bitmap getDefaultVideoPoster() {
		return webEvents.getDefaultVideoPoster(getTabId());
	}

	ScrollListener getWebEvents() {
		return webEvents;
	}

	public View getVideoLoadingProgressView() {
		return webEvents.getVideoLoadingProgressView(getTabId());
	}

	public void getVisitedHistory(ValueCallback<String[]> callback) {
		webEvents.getVisitedHistory(getTabId(), callback);
	}

	public void closeTab() {
		// If this is the current tab, close it through the browser.
		if (isTabActive()) {
			Tab current = tabControl.getCurrentTab();
			if (tab.equals(current)) {
				tabControl.closeCurrentTab();
			}
		}
		webEvents.closeTab(getTabId());
	}

	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return webEvents.onConsoleMessage(getTabId(), consoleMessage);
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		webEvents.onCreateContextMenu(getTabId(), menu, v, menuInfo);
	}

	public boolean onCreateWindow(boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return webEvents.onCreateWindow(getTabId(), isDialog, isUserGesture, resultMsg);
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		webEvents.onDownloadStart(getTabId(), url, userAgent, contentDisposition, mimetype, contentLength);
	}

	public void onFormResubmission(Message dontResend, Message resend) {
		webEvents.onFormResubmission(getTabId(), dontResend, resend);
	}

	public void onDetach() {
		webEvents.onDetach(getTabId());
	}

	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		webEvents.onGeolocationPermissionsShowPrompt(getTabId(), origin, callback);
	}

	public void onGeolocationPermissionsHidePrompt() {
		webEvents.onGeolocationPermissionsHidePrompt(getTabId());
	}

	public boolean onJsAlert(String url, String message, JsResult result) {
		return webEvents.onJsAlert(getTabId(), url, message, result);
	}

	public boolean onJsConfirm(String url, String message, JsResult result) {
		return webEvents.onJsConfirm(getTabId(), url, message, result);
	}

	public boolean onJsBeforeUnload(String url, String message, JsResult result) {
		return webEvents.onJsBeforeUnload(getTabId(), url, message, result);
	}

	public boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result) {
		return webEvents.onJsPrompt(getTabId(), url, message, defaultValue, result);
	}

	public void onPageCommitVisible(String url) {
		webEvents.onPageCommitVisible(getTabId(), url);
	}

	public void onFocusChanged(String tag) {
		webEvents.onFocusChanged(getTabId(), tag);
	}

	public void onLoadResource(WebView view, String url) {
		// Each resource load refreshes the tab from the WebView first, as onReceivedTouchIconUrl
		// does.
		tab.updateFromWebView(view);
		webEvents.onLoadResource(getTabId(), view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The tab records the new URL and is marked loading before the listener is notified.
		tab.onPageStarted(url);
		tab.setLoading(true);
		// When the browser reports it cannot pause, the view is marked as offline, which WebView
		// exposes to page scripts.
		if (!tabControl.canPause()) {
			view.setNetworkAvailable(false);
		}
		webEvents.onPageStarted(getTabId(), view, url, favicon);
	}

	public void onPermissionRequestCanceled(PermissionRequest request) {
		webEvents.onPermissionRequestCanceled(getTabId(), request);
	}
}
