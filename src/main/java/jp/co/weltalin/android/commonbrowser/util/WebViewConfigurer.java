/*
 * Applies a BrowserConfig to one WebView: most settings are copied straight from the config, a few
 * are fixed, and the third-party cookie policy goes to the process-wide CookieManager for that
 * view. configure only prepares a directory path and a size of zero, then hands everything to
 * applySettings, which does all the work.
 */
package jp.co.weltalin.android.commonbrowser.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.io.File;

import actionmode.BrowserConfig;

public class WebViewConfigurer {
    public static void configure(@NonNull Context context, @NonNull WebView webView,
                                 @NonNull BrowserConfig browserConfig) {
        // getDir opens the private app directory "appcache", creating it if needed (mode 0 is
        // MODE_PRIVATE).
        File cache = context.getDir("appcache", 0);
        String cachePath = cache.getPath();
        long maxSize = 0;
        //noinspection deprecation
        WebViewConfigurer.applySettings(context, webView, browserConfig, cachePath, maxSize);
    }

    /**
     * {@link #configure(Context, WebView, BrowserConfig)} を使用します。
     */
    @Deprecated
    public static void applySettings(@NonNull Context context, @NonNull WebView webView, @NonNull BrowserConfig browserConfig, @NonNull String appCachePath, long appCacheMaxSize) {
        final WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(browserConfig.getJavascriptEnabled());
        webSettings.setMediaPlaybackRequiresUserGesture(browserConfig.isMediaPlaybackRequiresUserGesture());
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // This cookie rule is stored by the CookieManager singleton for this WebView, not in
        // WebSettings.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, browserConfig.getThirdPartyCookies());
        webSettings.setMixedContentMode(browserConfig.getMixedContentMode());
        webSettings.setLoadsImagesAutomatically(browserConfig.getLoadsImages());
        String userAgent = browserConfig.getUserAgent();
        // A null or empty user agent leaves the WebView's default string in place.
        if(!TextUtils.isEmpty(userAgent)) {
            webSettings.setUserAgentString(userAgent);
        }

        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(browserConfig.getGeolocationEnabled());
        // LOAD_DEFAULT serves cached content only as HTTP cache headers allow.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(browserConfig.isJavascriptOpenWindowsAuto());
        webSettings.setSupportMultipleWindows(browserConfig.isSupportMultipleWindows());


        String encoding = browserConfig.getTextEncoding();
        // A null or empty encoding keeps the WebView's default encoding.
        if (!TextUtils.isEmpty(encoding)) webSettings.setDefaultTextEncodingName(encoding);
        int textZoom = browserConfig.getSiteTextSizePercent();
        // Only a positive percent is applied; for example, 0 keeps the default of 100, while 150
        // enlarges text by half.
        if (textZoom > 0) webSettings.setTextZoom(textZoom);
        webSettings.setUseWideViewPort(browserConfig.getUseWideViewPort());
        webSettings.setLoadWithOverviewMode(browserConfig.isLoadWithOverviewMode());
        webSettings.setNeedInitialFocus(browserConfig.isNeedInitialFocus());

        webSettings.setSafeBrowsingEnabled(browserConfig.getSafeBrowsingEnabled());
    }
}
