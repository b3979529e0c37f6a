/*
 * Store backed by the "Internal" file, with a one-time upgrade step and a persisted launch
 * counter. upgrade reads a version marker: 0 means it is already done. Otherwise it may run the
 * legacy migrators, and it always writes 0 so later calls return early.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;

class InternalPreferenceStore extends BasePreferenceStore<Key.Internal> {
    InternalPreferenceStore(Context context) {
        super(context, "Internal");
    }

    void upgrade(Context context, boolean shouldMigrate) {
        int currentVersion = getInt(Key.Internal.VERSION_CODE_INT, -1);
        // 0 means the migration has already run
        if (currentVersion == 0) {
            return;
        }
        // Trace: marker -1 with shouldMigrate true runs migrateLegacy; -1 with false skips
        // migration but still writes 0; a positive marker passes this check, but upgradeIfNeeded
        // does nothing for it.
        if (shouldUpgrade(shouldMigrate, currentVersion)) {
            upgradeIfNeeded(context, currentVersion);
        }
        putInt(Key.Internal.VERSION_CODE_INT, 0);
    }

    long getLaunchCount() {
        return getLong(Key.Internal.LAUNCHED_COUNT_LONG, 0L);
    }

    void incrementLaunchCount() {
        // The count starts at 0, so the first call stores 1.
        putLong(Key.Internal.LAUNCHED_COUNT_LONG, getLaunchCount() + 1L);
    }

    private void upgradeIfNeeded(Context context, int currentVersion) {
        if (currentVersion < 0) {
            migrateLegacy(context);
        }
    }

    private void migrateLegacy(Context context) {
        InstallReferrerPreferenceMigrator.migrateInstallReferrer(context, this);
        InternalPreferenceInitializer.initialize(context, this);
    }
}
