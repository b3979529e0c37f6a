/*
 * Loads a page whose title and URL arrive as intent extras into a WebView on a sub-screen, with a
 * back button. Links tapped inside the page open in an external viewer, and the WebView is torn
 * down when the activity is destroyed.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YBrowserGuidBrowserActivity extends BaseActivity {
	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isSubScreen = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ybrowser_guid_browser);

		webView = (WebView) findViewById(R.id.WebViewGuidbrowser);
		Intent intent = getIntent();
		String title = intent.getStringExtra("EXTRA_BROWSER_TITLE");
		String url = intent.getStringExtra("EXTRA_BROWSER_URL");

		setHeaderTitle(title, 0);
		setBackButtonText(getString(R.string.button_back));

		// Links inside the page are handed to an external viewer
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				view.goBack();
				// Returning true stops the WebView from loading the tapped URL itself; goBack
				// first steps the WebView back through its own history.
				return (true);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.stopLoading();
			webView.clearCache(false);
			webView.clearFormData();
			webView.setWebViewClient(null);
			webView.destroy();
			// Clearing the field makes the null check skip teardown if onDestroy runs again.
			webView = null;
		}
	}
}
