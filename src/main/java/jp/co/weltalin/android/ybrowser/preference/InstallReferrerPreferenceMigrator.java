/*
 * Copies the install referrer from the legacy installReferrer preferences file into the internal
 * store, then empties that legacy file.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;
import android.content.SharedPreferences;

class InstallReferrerPreferenceMigrator {

    public static void migrateInstallReferrer(Context context, InternalPreferenceStore internal) {
        SharedPreferences legacyPreferences = context.getSharedPreferences("installReferrer",
                Context.MODE_PRIVATE);
        PreferenceBinder.of(internal, legacyPreferences)
                .setKey(Key.Internal.INSTALL_REFERRER_VALUE_STRING, "install_referrer")
                .loadString("");
        // This must come after the load: apply() clears the in-memory legacy preferences at once,
        // so clearing first would leave nothing to copy.
        legacyPreferences.edit().clear().apply();
    }
}
