/*
 * Public entry point that runs the full preference migration sequence.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;

public class PreferenceInitializer {
    public static void initialize(Context context) {
        BasePreferenceStore.migrate(context);
    }
}
