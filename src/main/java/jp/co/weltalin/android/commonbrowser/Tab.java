/*
 * Keeps one tab's page state in plain fields and creates its WebView on demand: in the constructor
 * for an active tab, or on loadUrl or a later createWebView. The WebView's client callbacks arrive
 * in the inner client classes, which update those fields and pass the events on to the bridge.
 * saveState writes the id, URL, title and WebView history into a Bundle and also keeps it in
 * savedState; the next createWebView consumes that Bundle once to bring the page back. destroy
 * drops only the WebView, so the fields and any TabInfo snapshots stay usable.
 */
package jp.co.weltalin.android.commonbrowser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import android.webkit.WebViewClient;

import actionmode.ScrollListener;
import jp.co.weltalin.android.commonbrowser.util.WebViewConfigurer;
import web.scroll.NestedScrollWebView;

/**
 * One tab: its WebView (created when the tab is shown or loads, released when too many tabs hold
 * one) and the page state that outlives the WebView (URL, title, icon, security state).
 * The page events of the WebView go through a {@link TabClientBridge} to the ScrollListener.
 */
public class Tab {
    /**
     * These are the keys of the saved-state Bundle. saveState writes them, and the constructor and
     * createWebView read them, so a Bundle saved under other keys restores without its id, page or
     * history.
     */
    private static final String KEY_ID = "ID";
    private static final String KEY_URL = "URL";
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_WEBVIEW = "WEBVIEW";

    /** The security of the page shown, as the header draws it. */
    public enum SecurityState {
        /**
         * This is the default, and the state of any URL that does not start with https:.
         */
        SECURITY_STATE_NOT_SECURE,
        SECURITY_STATE_SECURE,
        SECURITY_STATE_MIXED,
        /**
         * Set by handleSslError and kept until the next onPageStarted derives the state from the
         * URL again.
         */
        SECURITY_STATE_BAD_CERTIFICATE,
    }

    /** A snapshot of a tab's page state, as TabList hands it out. */
    public static class TabInfo {
        private final long id;
        private final String url;
        private final String title;
        private final Bitmap favicon;
        private final SecurityState securityState;
        private final SslError sslError;
        private final SslCertificate certificate;
        private final long timestamp;
        private final boolean loading;

        /**
         * Copies the tab's fields as they are now. Later changes to the tab's fields don't reach
         * an existing TabInfo.
         */
        TabInfo(Tab tab) {
            id = tab.id;
            url = tab.url;
            title = tab.title;
            favicon = tab.favicon;
            securityState = tab.securityState;
            sslError = tab.sslError;
            // The certificate is read from the live WebView, so a tab without one reports no
            // certificate even when its URL is https.
            certificate = tab.webView != null ? tab.webView.getCertificate() : null;
            timestamp = tab.timestamp;
            loading = tab.loading;
        }

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public Bitmap getFavicon() {
            return favicon;
        }

        public SecurityState getSecurityState() {
            return securityState;
        }

        public SslError getSslError() {
            return sslError;
        }

        /** The certificate of the page shown, when its WebView holds one. */
        public SslCertificate getCertificate() {
            return certificate;
        }

        /** When the tab was last brought to the front. */
        public long getTimestamp() {
            return timestamp;
        }

        public boolean isLoading() {
            return loading;
        }

        /** The state of the tab in one line, for error reports. */
        public String summary() {
            return "loading=" + loading + " security=" + securityState + " title=" + title;
        }
    }

    /**
     * Supplies the Context, settings and listener that each new WebView is built with.
     */
    private final CommonBrowser host;
    private final long id;
    private final TabClientBridge bridge;
    /**
     * The receiver of page events. setWebEvents keeps this field, the bridge and the WebView's
     * listener pointing at the same one.
     */
    private ScrollListener webEvents;
    /**
     * Null until createWebView and again after destroy. Methods that call into it check for null
     * first, except loadUrl, which creates it.
     */
    private NestedScrollWebView webView;
    /** The state the next WebView of this tab starts from; set when restored or released. */
    private Bundle savedState;
    private boolean active;
    /**
     * Set through setLoading and cleared by onPageFinished.
     */
    private boolean loading;
    private String url;
    private String title;
    private Bitmap favicon;
    private SecurityState securityState = SecurityState.SECURITY_STATE_NOT_SECURE;
    private SslError sslError;
    private long timestamp = System.currentTimeMillis();

    /**
     * A non-null savedState restores the id, URL and title, and is kept for the first
     * createWebView. An active tab builds its WebView right away; an inactive one waits for a
     * later createWebView or loadUrl.
     */
    Tab(CommonBrowser host, ScrollListener webEvents, boolean active, Bundle savedState) {
        this.host = host;
        this.webEvents = webEvents;
        this.savedState = savedState;
        this.active = active;
        // -1 marks "no saved id". A null Bundle, or one without ID, makes the tab take
        // TabControl.nextId(), while a saved 7 stays 7.
        long savedId = savedState == null ? -1 : savedState.getLong(KEY_ID, -1);
        id = savedId != -1 ? savedId : TabControl.nextId();
        if (savedState != null) {
            url = savedState.getString(KEY_URL);
            title = savedState.getString(KEY_TITLE);
            // Derived from the URL alone, because a restored tab has no certificate or error yet.
            // The next onPageStarted derives it again.
            securityState = securityOf(url);
        }
        // Built before createWebView, because the WebView's download and context-menu listeners
        // refer to the bridge.
        bridge = new TabClientBridge(host, this, webEvents);
        if (active) {
            createWebView();
        }
    }

    /**
     * A case-sensitive prefix test. A URL starting "https:" gives SECURE; one starting "http:" or
     * "HTTPS:" gives NOT_SECURE, and so does null.
     */
    private static SecurityState securityOf(String url) {
        return url != null && url.startsWith("https:") ? SecurityState.SECURITY_STATE_SECURE : SecurityState.SECURITY_STATE_NOT_SECURE;
    }

    public long getId() {
        return id;
    }

    public WebView getWebView() {
        return webView;
    }

    public TabInfo getTabInfo() {
        // Returns a new snapshot on each call.
        return new TabInfo(this);
    }

    boolean isActive() {
        return active;
    }

    /** Makes this tab's WebView and brings back the page it had, if any. */
    void createWebView() {
        // Repeated calls leave an existing WebView, its page and any saved state untouched.
        if (webView != null) {
            return;
        }
        webView = new NestedScrollWebView(host.getContext(), host.getListener());
        // Settings are applied before the clients are set and before any load, so the first page
        // already uses them. applySettings applies them again to a living WebView.
        WebViewConfigurer.configure(host.getContext(), webView, host.getSettings());
        webView.setListener(webEvents);
        webView.setWebViewClient(new TabWebViewClient());
        webView.setWebChromeClient(new TabChromeClient());
        webView.setDownloadListener(bridge::onDownloadStart);
        webView.setOnCreateContextMenuListener(bridge::onCreateContextMenu);
        // The saved state is taken and cleared before use, so it is applied to at most one
        // WebView. A later WebView restores only from what saveState keeps again.
        Bundle state = savedState;
        savedState = null;
        Bundle webViewState = state == null ? null : state.getBundle(KEY_WEBVIEW);
        // restoreState returns null when it cannot restore the history. In that case, as when no
        // history was saved, the tab loads its last URL; a tab with no URL stays blank.
        if (webViewState == null || webView.restoreState(webViewState) == null) {
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    public void loadUrl(String url) {
        // The URL is stored first so the tab reports it before any WebView callback arrives.
        // createWebView ensures there is a WebView for the load below.
        this.url = url;
        createWebView();
        webView.loadUrl(url);
    }

    void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    void putInForeground() {
        // Foreground and background only flip the flag, renew the timestamp and resume or pause;
        // they neither create nor destroy the WebView.
        active = true;
        timestamp = System.currentTimeMillis();
        resume();
    }

    void putInBackground() {
        active = false;
        pause();
    }

    /** Drops the WebView's cache (the stored data of "clear cache"). */
    void release() {
        if (webView != null) {
            // Passing true also removes disk files, not only the in-memory cache. The cache is
            // shared by all of the app's WebViews.
            webView.clearCache(true);
        }
    }

    /** Takes the URL and title the WebView shows now. */
    void updateState() {
        if (webView != null) {
            updateFromWebView(webView);
        }
    }

    void updateFromWebView(WebView view) {
        if (view == null) {
            return;
        }
        // Null getters leave the stored values in place, so a tab keeps its last URL and title
        // when the WebView has none to report.
        if (view.getUrl() != null) {
            url = view.getUrl();
        }
        if (view.getTitle() != null) {
            title = view.getTitle();
        }
    }

    void updateVisitedHistory(WebView view, String url, boolean isReload) {
        // The URL from the history callback is set first; a non-null URL from the view then
        // overrides it.
        this.url = url;
        updateFromWebView(view);
    }

    void onPageStarted(String url) {
        this.url = url;
        // The title, icon and certificate error belong to the previous page and are cleared, and
        // the security state is derived again from the new URL.
        title = null;
        favicon = null;
        sslError = null;
        securityState = securityOf(url);
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setFavicon(Bitmap favicon) {
        this.favicon = favicon;
    }

    void setSecurityState(SecurityState securityState) {
        this.securityState = securityState;
    }

    /** The user went on past this certificate error. */
    void handleSslError(SslError error) {
        // The error is kept for TabInfo. The state stays BAD_CERTIFICATE until the next
        // onPageStarted resets both.
        sslError = error;
        securityState = SecurityState.SECURITY_STATE_BAD_CERTIFICATE;
    }

    void setWebEvents(ScrollListener webEvents) {
        // All three holders change together. This field serves WebViews created later, the bridge
        // forwards the client events, and a living WebView reports to its own listener.
        this.webEvents = webEvents;
        bridge.setWebEvents(webEvents);
        if (webView != null) {
            webView.setListener(webEvents);
        }
    }

    void applySettings() {
        if (webView != null) {
            WebViewConfigurer.configure(host.getContext(), webView, host.getSettings());
        }
    }

    /**
     * The tab's state (id, URL, title and the WebView's history) for a later restore; a tab
     * without a WebView keeps the state it was restored or released with.
     */
    Bundle saveState() {
        Bundle state = new Bundle();
        state.putLong(KEY_ID, id);
        state.putString(KEY_URL, url);
        state.putString(KEY_TITLE, title);
        if (webView != null) {
            Bundle webViewState = new Bundle();
            // WebView.saveState returns null when it saves nothing. Then no WEBVIEW entry is
            // written, and a later restore falls back to loading the URL.
            if (webView.saveState(webViewState) != null) {
                state.putBundle(KEY_WEBVIEW, webViewState);
            }
        } else if (savedState != null && savedState.containsKey(KEY_WEBVIEW)) {
            // Without a WebView, the history from the last restore or save is carried over, so
            // repeated saves of a background tab keep it.
            state.putBundle(KEY_WEBVIEW, savedState.getBundle(KEY_WEBVIEW));
        }
        // Kept as savedState, so a createWebView after destroy brings back this history.
        savedState = state;
        return state;
    }

    /** Destroys the WebView; the tab's page state stays. */
    void destroy() {
        if (webView == null) {
            return;
        }
        // The bridge is detached and loading is stopped before the WebView leaves its parent and
        // is destroyed. A WebView is meant to be out of the view tree before destroy.
        bridge.onDetach();
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        // Only the WebView reference is dropped. A second destroy does nothing, and createWebView
        // can build a new WebView.
        webView = null;
    }

    @Override
    public String toString() {
        return "Tab[id=" + id + " url=" + url + " active=" + active + " webView=" + (webView != null) + "]";
    }

    private class TabWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            bridge.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The view's URL and title are taken before loading is cleared and listeners hear of
            // the finish with this tab's id. A listener that reads the tab then sees the finished
            // page's URL and title.
            updateFromWebView(view);
            loading = false;
            bridge.getWebEvents().onPageFinished(id, view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            bridge.onPageCommitVisible(url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            bridge.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A true result stops the WebView from loading the request; false lets it load as
            // usual.
            return bridge.shouldOverrideUrlLoading(request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A null response lets the WebView fetch the request itself.
            return bridge.shouldInterceptRequest(request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            bridge.onReceivedRequestError(request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            bridge.onReceivedHttpError(request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            bridge.onReceivedSslError(handler, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            bridge.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            bridge.onClientCertRequest(request);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            bridge.onReceivedLoginRequest(realm, account, args);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            bridge.onUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            bridge.onFormResubmission(dontResend, resend);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            bridge.onScaleChanged(oldScale, newScale);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning false after a renderer crash lets the system end the app's process.
            // Returning true keeps the app alive, but this WebView can no longer be used.
            return bridge.onRenderProcessGone(detail);
        }
    }

    private class TabChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            bridge.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            bridge.onReceivedTitle(title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            bridge.onReceivedIcon(icon);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            bridge.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            bridge.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Unlike the other events, hiding a custom view goes straight to the listener with the
            // tab's id.
            bridge.getWebEvents().onHideCustomView(id);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A true result promises that resultMsg will be sent with a new WebView for the popup;
            // false refuses the window.
            return bridge.onCreateWindow(isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A page closing its own window asks the bridge to close this tab.
            bridge.closeTab();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // For the JavaScript dialogs, true means the app shows the dialog and must confirm or
            // cancel the result itself; false leaves the dialog to the WebView.
            return bridge.onJsAlert(url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return bridge.onJsConfirm(url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return bridge.onJsPrompt(url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return bridge.onJsBeforeUnload(url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            bridge.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            bridge.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            bridge.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            bridge.onPermissionRequestCanceled(request);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // A true result marks the console message as handled, so the WebView doesn't log it
            // itself.
            return bridge.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // When true is returned, the callback must be answered exactly once, with null on
            // cancel, or the page cannot open another chooser.
            return bridge.onShowFileChooser(filePathCallback, fileChooserParams);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return bridge.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return bridge.getVideoLoadingProgressView();
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            bridge.getVisitedHistory(callback);
        }
    }
}
