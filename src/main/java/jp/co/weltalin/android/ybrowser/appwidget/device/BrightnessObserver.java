/*
 * Watches the system screen-brightness setting and tells a listener about real value changes. The
 * constructor reads the current level as the baseline, and register and unregister attach and
 * detach the observer on the content resolver. Each change notification rereads the setting. The
 * listener fires only when the new value differs from the stored one.
 */
package jp.co.weltalin.android.ybrowser.appwidget.device;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import jp.co.weltalin.android.ybrowser.util.ErrorLogger;

public class BrightnessObserver extends ContentObserver {

    public interface BrightnessListener {
        void onBrightnessChanged(int oldBrightness, int newBrightness);
    }

    private static final Uri SCREEN_BRIGHTNESS_URI = Settings.System.getUriFor("screen_brightness");

    private final Context context;
    private final BrightnessListener listener;

    private int brightness;

    public BrightnessObserver(Handler handler, Context context, BrightnessListener listener) {
        super(handler);
        this.context = context;
        this.brightness = readBrightness(context);
        this.listener = listener;
    }

    private static int readBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            ErrorLogger.logWarning(e);
        }

        // Used when the setting cannot be read; the warning is logged and callers treat 255 as the
        // level.
        return 255;
    }

    public void register() {
        context.getContentResolver().registerContentObserver(
                SCREEN_BRIGHTNESS_URI,
                false,
                this);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        int newBrightness = readBrightness(context);

        // Example: stored 100 and new 100 gives no callback; new 150 calls
        // onBrightnessChanged(100, 150), then stores 150 so the listener sees the old value.
        if (brightness != newBrightness) {
            listener.onBrightnessChanged(brightness, newBrightness);
            brightness = newBrightness;
        }
    }
}
