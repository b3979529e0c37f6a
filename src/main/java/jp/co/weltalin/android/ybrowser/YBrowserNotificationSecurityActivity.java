/*
 * Shows a small dialog-like screen, dismissed by touching outside it, that offers to launch the
 * app with package "jp.co.weltalin.android.ysecurity" through AppLauncher. onCreate wires both
 * buttons to onClick and creates the UltLogger that onClick later uses, so onCreate must run
 * before any click. The positive button launches the app, logs the click and closes. The negative
 * button only logs and closes.
 */
package jp.co.weltalin.android.ybrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.weltalin.android.ybrowser.launcher.AppLauncher;
import jp.co.weltalin.android.ybrowser.ult.UltLogger;

public class YBrowserNotificationSecurityActivity extends Activity implements View.OnClickListener {
	final AppLauncher appLauncher = new AppLauncher("jp.co.weltalin.android.ysecurity");
	UltLogger ultLogger;


	/**
	 * NEW_TASK together with CLEAR_TASK starts the screen in a task emptied of earlier activities,
	 * so a caller without an activity, such as a notification, can launch it.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, YBrowserNotificationSecurityActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ybrowser_notification_security_activity);

		setFinishOnTouchOutside(true);
		Button positiveButton = (Button) findViewById(R.id.button_positive);
		Button negativeButton = (Button) findViewById(R.id.button_negative);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);

		ultLogger = new UltLogger(this);
		ultLogger.logView();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_positive:
            	// The launch and the log happen before finish, so both run while the activity is
            	// still alive.
            	appLauncher.launch(this, "ybrowser_sec_crosv");
            	ultLogger.logPositiveClick();
            	finish();
                break;
            case R.id.button_negative:
            	ultLogger.logNegativeClick();
            	finish();
                break;
            default:
            	break;
        }
    }
}
