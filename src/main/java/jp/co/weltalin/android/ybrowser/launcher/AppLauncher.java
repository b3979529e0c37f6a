package jp.co.weltalin.android.ybrowser.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens another app of the maker by its package name, or its store page (with a referrer naming
 * where the user came from) when it is not installed.
 */
public class AppLauncher {

    private final String packageName;

    public AppLauncher(String packageName) {
        this.packageName = packageName;
    }

    public boolean isInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public void launch(Context context) {
        launch(context, null);
    }

    /** Starts the app; when it is missing, the store page opens with {@code referrer}. */
    public void launch(Context context, String referrer) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openStore(context, referrer);
            return;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openStore(Context context, String referrer) {
        Uri.Builder uri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        if (referrer != null) {
            uri.appendQueryParameter("referrer", referrer);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on the device: nothing can be opened.
        }
    }
}
