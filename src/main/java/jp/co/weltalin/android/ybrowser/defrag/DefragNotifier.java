package jp.co.weltalin.android.ybrowser.defrag;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Offers the way the device itself saves battery when the power-saving app is not installed:
 * the system's battery saver settings, else the settings screen.
 */
public class DefragNotifier {

    private final Context context;

    public DefragNotifier(Context context) {
        this.context = context;
    }

    public void showAlternative() {
        try {
            context.startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
