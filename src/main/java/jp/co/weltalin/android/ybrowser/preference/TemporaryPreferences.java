/*
 * Keeps the Temporary preference store and runs its one-time migration, which ends by writing 0 to
 * VERSION_CODE_INT. A stored version below 0, such as the -1 read when the key is absent, reloads
 * the device test id from the legacy file when shouldUpgrade agrees.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;
import android.content.SharedPreferences;

class TemporaryPreferences extends BasePreferenceStore<Key.Temporary> {

    TemporaryPreferences(Context context) {
        super(context, "Temporary");
    }

    private void resetTemporaryPreferences(Context context) {
        resetDeviceTestId(context);
    }

    private void resetDeviceTestId(Context context) {
        SharedPreferences legacyPreferences = context.getSharedPreferences(
                "YBrowser",
                Context.MODE_PRIVATE);
        PreferenceBinder.of(this, legacyPreferences)
                .setKey(Key.Temporary.DEVICE_TEST_ID_LONG,
                        "device_test_id")
                .loadLong(0);
    }

    private void resetOnInvalidVersion(Context context, int oldVersion) {
        if (oldVersion < 0) {
            resetTemporaryPreferences(context);
        }
    }

    void migrateTemporaryPreferences(Context context, boolean isNewInstall) {
        int oldVersion = getInt(Key.Temporary.VERSION_CODE_INT, -1);
        // Version 0 marks a finished migration, so later calls return here without touching the
        // store.
        if (oldVersion == 0) {
            return;
        }

        if (shouldUpgrade(isNewInstall, oldVersion)) {
            resetOnInvalidVersion(context, oldVersion);
        }

        // Written even when shouldUpgrade is false, so the migration body runs at most once per
        // store.
        putInt(Key.Temporary.VERSION_CODE_INT, 0);
    }
}
