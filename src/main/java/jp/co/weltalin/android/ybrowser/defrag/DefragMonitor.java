package jp.co.weltalin.android.ybrowser.defrag;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Watches the device's memory: reads it when created, again for each observer, and again
 * whenever the system reports memory pressure.
 */
public class DefragMonitor extends MemoryStatusProvider {

    private ComponentCallbacks2 registeredCallbacks;

    public DefragMonitor(Context context) {
        super(context);
        read();
    }

    /** The latest reading of any monitor or checker; null before the first one. */
    public static DefragConfig getCurrentStatus() {
        return getLatest();
    }

    public void observe(final Callback callback) {
        deliver(callback);
        if (registeredCallbacks != null) {
            context.unregisterComponentCallbacks(registeredCallbacks);
        }
        registeredCallbacks = new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                deliver(callback);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                deliver(callback);
            }
        };
        context.registerComponentCallbacks(registeredCallbacks);
    }

    private void deliver(Callback callback) {
        DefragConfig config = read();
        if (config != null) {
            callback.onSuccess(config);
        } else {
            callback.onFailure();
        }
    }
}
