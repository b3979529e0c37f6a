package config;

import android.util.Log;

/** Whether the campaign library writes its debug log (the "PowerConnect" log tag set to DEBUG). */
public final class AppDebug {

    private AppDebug() {
    }

    public static boolean isDebug() {
        return Log.isLoggable("PowerConnect", Log.DEBUG);
    }
}
