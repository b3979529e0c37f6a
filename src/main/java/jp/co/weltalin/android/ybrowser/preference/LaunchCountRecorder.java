/*
 * Adds one to the persisted launch count in the shared internal store.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;

public class LaunchCountRecorder {
    public static void recordLaunch(Context context) {
        BasePreferenceStore.getInternalStore(context).incrementLaunchCount();
    }
}
