/*
 * Base for enum-keyed stores, where each subclass owns one private SharedPreferences file opened
 * from the application context and every key is the enum constant's name. Static synchronized
 * accessors create one instance per store type on first use. migrate drives start-up: it checks a
 * legacy file for a marker, lets the user, internal and temporary stores migrate in that order,
 * clears the legacy files only when the marker was found, and then runs further upgrade tasks.
 * Each put issues its own apply edit.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.weltalin.android.ybrowser.util.UserAgentType;

public abstract class BasePreferenceStore<K extends Enum<K>> {

    private final SharedPreferences sharedPreferences;
    /**
     * The three static fields are paired with the accessors by type: this one caches the
     * InternalPreferenceStore that getInternalStore returns.
     */
    private static InternalPreferenceStore downloadStore;
    private static TemporaryPreferences legacyStore;
    private static UserPreferences internalStore;
    /**
     * These are the legacy files wiped after a migration; "YBrowser" is also the file that migrate
     * probes for the marker.
     */
    private static final String[] legacyPreferenceNames = {
            "YBrowser_DownloadHistory", "shortcut_incentive_icon", "login_suggest_store", "YBrowser"
    };

    BasePreferenceStore(Context context, String name) {
        this.sharedPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance instead of each
     * building its own.
     */
    static synchronized InternalPreferenceStore getInternalStore(Context context) {
        if (downloadStore == null) {
            downloadStore = new InternalPreferenceStore(context);
        }
        return downloadStore;
    }

    static synchronized TemporaryPreferences getDownloadStore(Context context) {
        if (legacyStore == null) {
            legacyStore = new TemporaryPreferences(context);
        }
        return legacyStore;
    }

    static synchronized UserPreferences getLegacyStore(Context context) {
        if (internalStore == null) {
            internalStore = new UserPreferences(context);
        }
        return internalStore;
    }

    static void migrate(Context context) {
        UserAgentType.initialize(context);

        // True only when the legacy "YBrowser" file holds the version-code key; a fresh install
        // gives false.
        boolean upgraded = context.getSharedPreferences("YBrowser", Context.MODE_PRIVATE).contains("YBrowser_AppVersionCode");

        // Each store receives the same flag and decides for itself what to copy.
        getLegacyStore(context).migrateUserPreferences(context, upgraded);
        getInternalStore(context).upgrade(context, upgraded);
        getDownloadStore(context).migrateTemporaryPreferences(context, upgraded);

        // Clearing runs only after all three migrations, so each of them sees the legacy files as
        // they were.
        if (upgraded) {
            clearLegacyPreferences(context);
        }

        PreferenceMigrator.runUpgradeTasks(context);
    }

    private static void clearLegacyPreferences(Context context) {
        for (String name : legacyPreferenceNames) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    void clearAll() {
        sharedPreferences.edit().clear().apply();
    }

    boolean contains(K key) {
        return sharedPreferences.contains(key.name());
    }

    /**
     * Example: currentVersion -1 with shouldMigrate false returns false, which is the
     * fresh-install case; any stored version of 0 or more returns true.
     */
    final boolean shouldUpgrade(boolean shouldMigrate, int currentVersion) {
        return currentVersion >= 0 || shouldMigrate;
    }

    boolean getBoolean(K key, boolean defValue) {
        return sharedPreferences.getBoolean(key.name(), defValue);
    }

    float getFloat(K key, float defValue) {
        return sharedPreferences.getFloat(key.name(), defValue);
    }

    int getInt(K key, int defValue) {
        return sharedPreferences.getInt(key.name(), defValue);
    }

    @Deprecated
    int getIntByName(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * Delegates to the name-based form, so enum and string lookups hit the same entry.
     */
    long getLong(K key, long defValue) {
        return getLongByName(key.name(), defValue);
    }

    long getLongByName(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    String getString(K key, String defValue) {
        return sharedPreferences.getString(key.name(), defValue);
    }

    void remove(K key) {
        sharedPreferences.edit().remove(key.name()).apply();
    }

    @Deprecated
    void removeByName(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    void putBoolean(K key, boolean value) {
        sharedPreferences.edit().putBoolean(key.name(), value).apply();
    }

    void putFloat(K key, float value) {
        sharedPreferences.edit().putFloat(key.name(), value).apply();
    }

    void putInt(K key, int value) {
        sharedPreferences.edit().putInt(key.name(), value).apply();
    }

    @Deprecated
    void putIntByName(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    void putLong(K key, long value) {
        putLongByName(key.name(), value);
    }

    void putLongByName(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    void putString(K key, String value) {
        sharedPreferences.edit().putString(key.name(), value).apply();
    }
}
