/*
 * Starts a one-tap login with the recognize scope. It reinitialises the manager with its existing
 * client id and redirect URI, then launches AppLoginActivity with the built auth URI. It finishes
 * itself in every case, even when setup threw.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.p;

import jp.co.weltalin.yconnect.YConnectManager;
import jp.co.weltalin.yconnect.core.util.Logger;

public class RegistNewAccountActivity extends p {

	private static final String TAG = RegistNewAccountActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			YConnectManager yconnectManager = YConnectManager.getInstance();
			yconnectManager.loginType = "app_onetap";
			yconnectManager.setScopes(new String[] { "recognize" });
			yconnectManager.init(yconnectManager.clientId,
					yconnectManager.redirectUri, getApplicationContext());

			Intent intent = new Intent(getApplicationContext(), AppLoginActivity.class);
			intent.putExtra("authUri", yconnectManager.getAuthUri().toString());
			startActivity(intent);
		} catch (Exception e) {
			Logger.error(TAG, "error=" + e.getMessage());
		}
		finish();
	}

}
