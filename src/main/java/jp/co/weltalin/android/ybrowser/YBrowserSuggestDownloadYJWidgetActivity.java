/*
 * Suggest screen that shows a bundled HTML page in a WebView, with OK and Cancel buttons routed to
 * onClick. OK sets RESULT_OK and opens a VIEW intent whose URI is two string resources joined (a
 * prefix and a package name). The activity stays open after OK. Cancel sets RESULT_CANCELED and
 * finishes with a slide-to-bottom exit, and back uses the same exit. onDestroy releases the
 * WebView.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Suggest Dialog
 */
public class YBrowserSuggestDownloadYJWidgetActivity extends BaseActivity
        implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ybrowser_suggest_yjwidget);

        setupViews();
    }

    @Override
    protected void onResume() {
        // The inherited resumeFlag is cleared before, not after, the base class's onResume runs.
        resumeFlag = false;
        super.onResume();
    }

    /**
     * Setup
     */
    private void setupViews() {
        // Button
        Button button;
        button = (Button) findViewById(R.id.ButtonSuggestOk);
        // Each button is wired only if the layout contains it.
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) findViewById(R.id.ButtonSuggestCancel);
        if (button != null) {
            button.setOnClickListener(this);
        }

        // WebView
        webView = (WebView) findViewById(R.id.WebViewYJWidgetSuggest);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl("file:///android_asset/" + "YJWidgetDownloadSuggest.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation so back leaves the same way as Cancel.
        overridePendingTransition(0, R.anim.exit_to_bottom);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.ButtonSuggestOk:
                // The result is set but finish() is not called, so the result is delivered only
                // when this screen later closes.
                setResult(RESULT_OK);
                i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.uri_suggest_yjwidget_prefix)
                                        + getString(R.string.package_name_yjwidget)));
                startActivity(i);
                break;

            case R.id.ButtonSuggestCancel:
                // Cancel carries an empty Intent as its result data.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                // Called right after finish() so the slide-to-bottom exit replaces the default
                // transition.
                overridePendingTransition(0, R.anim.exit_to_bottom);
                break;
        }
    }

}
