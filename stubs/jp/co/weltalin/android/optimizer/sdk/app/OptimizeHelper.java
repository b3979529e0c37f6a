/*
 * Stand-in for the maker's optimizer SDK (not available): whether the maker's optimizer app
 * (jp.co.weltalin.android.ysmarttool) is installed, and opening it or, without it, its store page.
 */
package jp.co.weltalin.android.optimizer.sdk.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class OptimizeHelper {

    static final String APP_PACKAGE = "jp.co.weltalin.android.ysmarttool";

    private final Context context;
    private final PackageManager packageManager;

    public OptimizeHelper(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }

    public boolean isAppInstalled() {
        return packageManager.getLaunchIntentForPackage(APP_PACKAGE) != null;
    }

    public void launchApp() {
        Intent intent = packageManager.getLaunchIntentForPackage(APP_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE));
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // No store app on the device.
        }
    }
}
