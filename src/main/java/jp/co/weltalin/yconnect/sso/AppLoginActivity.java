/*
 * Runs one login attempt for another app: onCreate shows a loading message, and onPostCreate
 * either fails at once on a pre-check error or loads shared session data. onSharedDataReceived
 * then picks the route. An authUri extra goes straight to authorization. Otherwise a stored
 * session id and shared key drive an sLogin for the one-tap, zero-tap and promotion types, and any
 * other case falls to WebView authorization. An authorization code is exchanged for tokens through
 * TokenLoader, and a published token saves the session before finishing. The YConnectManager
 * singleton carries the shared state (scopes, prompt, login type, shared key), and every failure
 * ends in finishWithFailure.
 */
package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;
import android.support.v4.app.p;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import jp.co.weltalin.yconnect.YConnectManager;
import jp.co.weltalin.yconnect.core.ult.UltTracker;
import jp.co.weltalin.yconnect.core.util.Logger;
import jp.co.weltalin.yconnect.core.util.StringUtils;
import jp.co.weltalin.yconnect.data.TokenStore;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationListener;
import jp.co.weltalin.yconnect.sso.api.authorization.WebAuthorizer;
import jp.co.weltalin.yconnect.sso.api.authorization.WebViewAuthorizer;
import jp.co.weltalin.yconnect.sso.api.slogin.LoginEventListener;
import jp.co.weltalin.yconnect.sso.api.slogin.SloginTask;
import jp.co.weltalin.yconnect.sso.api.token.TokenListener;
import jp.co.weltalin.yconnect.sso.api.token.TokenLoader;
import jp.co.weltalin.yconnect.sso.shared.RecoveryCallback;
import jp.co.weltalin.yconnect.sso.shared.SaveCallback;
import jp.co.weltalin.yconnect.sso.shared.SharedDataListener;
import jp.co.weltalin.yconnect.sso.shared.SharedDataLoader;
import jp.co.weltalin.yconnect.sso.shared.SharedDataSaver;
import jp.co.weltalin.yconnect.sso.shared.SloginRecoveryHelper;
import jp.co.weltalin.yconnect.sso.util.NetworkUtils;
import jp.co.weltalin.yconnect.sso.util.SsoCookieCleaner;

/**
 *	Activity to provide for other applications.
 */
public class AppLoginActivity extends p implements SharedDataListener, 
		AuthorizationListener, TokenListener, LoginEventListener {

	private static final String TAG = AppLoginActivity.class.getSimpleName();

	private YConnectManager yconnectManager;
	/**
	 * Receives UI messages from the login steps: code 1 carries the loading text, and code 2 is
	 * sent when authorization opens or the activity finishes. It is given this activity in
	 * onResume, paused in onPause and released in onDestroy.
	 */
	private LoginHandler handler = new LoginHandler();

	/**
	 * Set from the intent in onSharedDataReceived and passed as is to both authorizers, so it is
	 * null when the caller sent no authUri.
	 */
	private String authUri;
	/**
	 * When true, a failed sLogin, or a zero-tap attempt without usable session data, ends the
	 * activity instead of falling back to interactive login.
	 */
	private boolean zeroTapFailSkip;
	
	private SloginTask slogin;
	private WebAuthorizer webAuthorizer;
	private WebViewAuthorizer webViewAuthorizer;

	@Override 
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logger.info(TAG, "onCreate AppLoginActivity");

		yconnectManager = YConnectManager.getInstance();
		// Every flow started here uses the suggest prompt, which SloginTask receives below.
		yconnectManager.prompt = "suggest";
		
		setContentView(R.layout.appsso_webview_app_login);
		
		UltTracker.start(yconnectManager.tracker, YConnectManager.getPageName(this), yconnectManager.loginType);
		
		zeroTapFailSkip = (AppLoginActivity.this).getIntent().getBooleanExtra("zeroTapFailSkip", false);
		showLoadingMessage();
	}	

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Logger.debug(TAG, "onPostCreate");

		// A preCheckError from the caller skips all loading and ends the attempt as a failure.
		if ( !(AppLoginActivity.this).getIntent().getBooleanExtra("preCheckError", false) ) {
			SharedDataLoader loader = new SharedDataLoader(getApplicationContext());
			loader.load(AppLoginActivity.this);
		} else {
			Logger.error(TAG, "pre-check error");
			finishWithFailure();
		}
	}

	@Override
	public void onSharedDataReceived(SharedData _sharedData) {

		// When opened from other application.
		authUri = (AppLoginActivity.this).getIntent().getStringExtra("authUri");
		// A caller-supplied URI skips sLogin entirely. The shared key is cached only when
		// non-empty, so an earlier cached key is not overwritten.
		if ( !StringUtils.isEmpty(authUri) ) {
			Logger.debug(TAG, "request uri" + authUri);
			if ( _sharedData != null && !StringUtils.isEmpty(_sharedData.getSharedKey()) ) {
				yconnectManager.sharedKey = _sharedData.getSharedKey();	// cache shared key. 
			}
			requestAuthorization();
			return;
		}

		// sLogin process.
		if (_sharedData != null && !StringUtils.isEmpty(_sharedData.getSessionId()) && !StringUtils.isEmpty(_sharedData.getSharedKey())) {

			// Only these three login types use sLogin. Any other type falls through to the
			// zero-tap check and WebView authorization, even with valid session data.
			switch (yconnectManager.loginType) {
			case "app_onetap":
			case "app_zerotap":
			case "app_promotion": {
				
				// Otherwise scopes are set to none alone, which later sends requestAuthorization
				// down the WebAuthorizer branch.
				if ( yconnectManager.sloginEnabled )
					yconnectManager.resetToken();
				else
					yconnectManager.setScopes(new String[] { "none" });
				
				String sessionId = _sharedData.getSessionId();
				String sharedKey = _sharedData.getSharedKey();

				Logger.info(TAG, "call sLogin.");
				slogin = new SloginTask(sessionId, sharedKey, yconnectManager.prompt, yconnectManager.clientId,
						yconnectManager.getSloginUrl(),
						yconnectManager.loginType, AppLoginActivity.this);
				// This activity is the listener, so the result arrives in onSloginSuccess or
				// onSloginFailed. Both call dismissProgress on this field, so it must be set
				// before either runs.
				slogin.execute(AppLoginActivity.this);
				return;
			}
			default:
				// Do nothing.
				break;
			}
		}

		// Failed to sLogin or Stop to use sLogin because doesn't have session info.
		if ( "app_zerotap".equals(yconnectManager.loginType) && zeroTapFailSkip) {
			Logger.debug(TAG, "zero tap fail skip");
			finishWithFailure();
			return;
		}

		Logger.debug(TAG, "open Authorization by webview");

		// Request authorization by WebViewAuth.
		if ( _sharedData != null && !StringUtils.isEmpty(_sharedData.getSharedKey()) ) {
			yconnectManager.sharedKey = _sharedData.getSharedKey();
		}
		requestAuthorization();
	}

	@Override
	public void onSloginSuccess() {
		
		Logger.info(TAG, "slogin success.");
		slogin.dismissProgress();
		
		requestAuthorization();
	}

	@Override
	public void onSloginFailed(String _errorCode) {
		
		Logger.error(TAG, "slogin failed. errorCode:" + _errorCode);
		slogin.dismissProgress();
		
		// Try recovery for error codes below 11000.
		if ( _errorCode != null && Integer.parseInt(_errorCode) < 11000 ) {	
			new SloginRecoveryHelper(getApplicationContext()).recover(new RecoveryCallback() {
				@Override
				public void onRecovered() {
					showLoginFailure();
				}
			});
			return;
		}
		
		showLoginFailure();
	}
	
	/**
	 * With the skip flag the attempt ends quietly. Otherwise one-tap also shows a toast, and every
	 * type retries through requestAuthorization with scopes set to recognize.
	 */
	private void showLoginFailure() {
		if ( zeroTapFailSkip )
			finishWithFailure();
		else {
			if ("app_onetap".equals(yconnectManager.loginType)) 
				Toast.makeText(this, "ログインできませんでした", Toast.LENGTH_LONG).show();
			yconnectManager.setScopes(new String[] { "recognize" });
			requestAuthorization();
		}
	}

	private void requestAuthorization() {

		try {
			
			Logger.info(TAG, "Request authorization.");
			// Check whether none-scope or not.
			if (yconnectManager.hasScope("none")) {
				webAuthorizer = new WebAuthorizer(AppLoginActivity.this);
					webAuthorizer.authorize(AppLoginActivity.this, authUri);
			} else {
				handler.sendMessage(handler.obtainMessage(2));	// be opened authorization view.
				webViewAuthorizer = new WebViewAuthorizer(AppLoginActivity.this);
				webViewAuthorizer.authorize(authUri, AppLoginActivity.this);
			}
		} catch (Exception e) {
			Logger.error(TAG, "error=" + e.getMessage());
			e.printStackTrace();
			
			finishWithFailure();
		}
	}
	
	@Override
	public void onAuthorizationSuccess(String _code) {

		Logger.info(TAG, "Authorization success.");
		
		// Show loading again unless the none-scope authorization was used.
		if ( !yconnectManager.hasScope("none") )
			showLoadingMessage();
		// WebAuthorizer is created only on the none-scope branch, so it may be null here.
		if (webAuthorizer != null) {
			webAuthorizer.dispose();
		}
		
		Logger.info(TAG, "call PublishToken.");

		// Load nonce from token store.
		String nonce = null;
		// The nonce is read only after TokenStore.init with the app context, and any exception
		// there aborts before the token request is made.
		try {
			TokenStore store = TokenStore.getInstance();
			store.init(getApplicationContext());
			nonce = store.getNonce();
		} catch ( Exception e ) {
			Logger.error(TAG, "load nonce.");
			finishWithFailure();
			return;
		}
		
		Bundle args = new Bundle();
		args.putString("code", _code);
		args.putString("nonce", nonce);
		args.putString("clientId", yconnectManager.clientId);
		args.putString("redirectUri", yconnectManager.redirectUri);

		// The loader receives this activity as its TokenListener, whose callback here is
		// onTokenPublished. The code, nonce, client id and redirect URI travel in args.
		TokenLoader loader = new TokenLoader(getApplicationContext(), this);
		g().a(0, args, loader);
	}
	
	@Override
	public void onAuthorizationFailed(String _error) {

		Logger.info(TAG, "Authorization failed.");
		if (webAuthorizer != null) {
			webAuthorizer.dispose();
		}
		
		// interaction_required resets the token and runs requestAuthorization again with the
		// current scopes; every other error ends the attempt.
		if ("interaction_required".equals(_error)) {
			yconnectManager.resetToken();
			requestAuthorization();
		} else {
			// For login_skiped the tracker is cleared before failing, so UltTracker.end in
			// finishWithFailure runs on a cleared tracker.
			if ( "login_skiped".equals(_error) ) { 
				// Cancel Logging Record.
				if ( yconnectManager.tracker != null )
					yconnectManager.tracker.clear();
			}
			finishWithFailure();
		}
	}
		
	@Override
	public void onTokenPublished(Boolean _result) {
		
		Logger.verbose(TAG, "onGetTokenLoaderFinished.");
		// Finish the loader.
		g().a(0);
		
		if (_result == false) {
			Logger.info(TAG, "Token publish faild.");
			finishWithFailure();
		} else {
			// Save the session and the shared key. 
			SharedData saveData = new SharedData(yconnectManager.getSessionId(), yconnectManager.sharedKey);
			new SharedDataSaver(getApplicationContext()).save(saveData, new SaveCallback() {
				@Override
				public void onSaved() {
					handler.sendMessage(handler.obtainMessage(2));
					UltTracker.end(yconnectManager.tracker, YConnectManager.getPageName(AppLoginActivity.this), yconnectManager.loginType);
					AppLoginActivity.this.finish();
				}
			});
		}
	}
	
	/**
	 * Common exit for every error path. When a login exists, SsoCookieCleaner runs and the manager
	 * session is cleared before tracking ends and the activity finishes.
	 */
	private void finishWithFailure() {
		
		handler.sendMessage(handler.obtainMessage(2));
		// Session Clear when failed.
		if ( YConnectManager.isLoggedIn(getApplicationContext()) ) {
			SsoCookieCleaner.clean(getApplicationContext()); 
			yconnectManager.clearSession(AppLoginActivity.this);
		}

		UltTracker.end(yconnectManager.tracker, YConnectManager.getPageName(this), yconnectManager.loginType);
		this.finish();
	}

	/**
	 * The text changes only when the caller sets displaySyncMsg, and it is sent as handler message
	 * 1.
	 */
	private void showLoadingMessage() {

		String message = "読み込み中...";
		if ((AppLoginActivity.this).getIntent().getBooleanExtra("displaySyncMsg", false)) {
			message = "Yahoo! JAPAN ID\nログイン情報の同期中";
		}
		handler.sendMessage(handler.obtainMessage(1, message));
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.verbose(TAG, "onResume");

		// Rebinding on every resume pairs with pause() in onPause and setActivity(null) in
		// onDestroy.
		handler.setActivity(AppLoginActivity.this);
		handler.resume();
	}

	@Override 
	public void onPause() {
		super.onPause();
		Logger.verbose(TAG, "onPause");

		handler.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.verbose(TAG, "onDestroy");


		handler.setActivity(null);
		// Only the WebView path creates webViewAuthorizer. Its WebView is detached from its
		// parent, then stopped, cleared, stripped of its clients and destroyed.
		if (webViewAuthorizer != null) {
			WebView webView = webViewAuthorizer.getWebView();
			if ( webView != null ) {
				// Collect webview.
				ViewGroup parent = (ViewGroup) webView.getParent();
				if ( parent != null )
					parent.removeView(webView);
				if ( webView != null ) {
					webView.stopLoading();
					webView.clearCache(true);
					webView.clearFormData();
					webView.clearHistory();
					webView.setWebChromeClient(null);
					webView.setWebViewClient(null);
					webView.destroy();
				}
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// With WebView history, the activity finishes on a visible network-error view, or when the
		// network is up and the current URL is an auth URL; otherwise the WebView goes back.
		// Without history the default handling runs, and with no WebView authorizer the key is
		// reported unhandled.
		case KeyEvent.KEYCODE_BACK:

			if (webViewAuthorizer != null) {
				WebView webview = webViewAuthorizer.getWebView();
				if (webview.canGoBack()) {
					View v = this.findViewById(R.id.appsso_webview_network_error);
					if ( v != null && v.getVisibility() == View.VISIBLE ) {
						this.finish(); // finish() when back in the error.
					} else {
						if ( NetworkUtils.isNetworkAvailable(getApplicationContext()) && YConnectManager.isAuthUrl(webview.getUrl()) )
							this.finish(); // finish() if authUri was displayed in webview again.
						else
							webview.goBack();
					}
					result = true;
					break;
				}
				result = super.onKeyUp(keyCode, event);
				break;
			}
			result = false;
			break;
		default:
			result = super.onKeyUp(keyCode, event);

		}
		return result;
	}

}
