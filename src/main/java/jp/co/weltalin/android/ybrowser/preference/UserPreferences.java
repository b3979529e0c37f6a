/*
 * Keeps the User preference store and migrates it by the schema version in VERSION_CODE_INT, where
 * 1 is current. migrateUserPreferences reads that version, which is -1 when absent. When
 * shouldUpgrade agrees, a negative version runs the full UserPreferenceInitializer seeding from
 * the legacy file, and version 0 only converts the stored user agent string into a user agent
 * type. Version 1 is then written, so the next call returns early.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;

import jp.co.weltalin.android.ybrowser.util.UserAgentType;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;

class UserPreferences extends BasePreferenceStore<Key.User> {
    UserPreferences(Context context) {
        super(context, "User");
    }

    private void migrateFromVersion(Context context, int oldVersion) {
        if (oldVersion < 0) {
            migrateAsync(context);
        } else if (oldVersion == 0) {
            migrateUserAgentType();
        }
    }

    private void migrateAsync(Context context) {
        Completable.fromAction(() -> applyUserDefaults(context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void migrateUserAgentType() {
        UserAgentType userAgentType = UserAgentType.fromUserAgentString(
                getString(Key.User.USER_AGENT_STRING, ""));
        putString(Key.User.USER_AGENT_TYPE_STRING, userAgentType.name());
        // The old string is removed after conversion, so only the type key remains.
        remove(Key.User.USER_AGENT_STRING);
    }

    private void applyUserDefaults(Context context) {
        UserPreferenceInitializer.initialize(context, this);
    }

    void migrateUserPreferences(Context context, boolean isNewInstall) {
        int oldVersion = getInt(Key.User.VERSION_CODE_INT, -1);
        if (oldVersion == 1) {
            return;
        }

        if (shouldUpgrade(isNewInstall, oldVersion)) {
            migrateFromVersion(context, oldVersion);
        }

        putInt(Key.User.VERSION_CODE_INT, 1);
    }
}
