/*
 * Shows a bundled HTML page in a WebView on the suggest layout, with that layout's navigation bar
 * hidden so no buttons are shown. onCreate builds the view, and onDestroy stops, clears and
 * destroys the WebView.
 */
package jp.co.weltalin.android.ybrowser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Suggest Dialog
 */
public class YBrowserSuggestDownloadYJSearchWidgetActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ybrowser_suggest_yjwidget);

        // The same layout is used by the suggest screen that keeps its OK and Cancel buttons; here
        // the bar is removed.
        findViewById(R.id.LayoutNavBar).setVisibility(View.GONE);

        // WebView
        setupWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Setup WebView
     */
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.WebViewYJWidgetSuggest);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl("file:///android_asset/" + "YJSearchWidgetDownloadSuggest.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            // true also clears the disk cache, not only the in-memory one.
            webView.clearCache(true);
            webView.destroy();
            // Setting the field to null keeps a second pass from touching a destroyed WebView.
            webView = null;
        }
    }
}
