/*
 * Copies single values from a source SharedPreferences into a target store. Callers create a
 * binder with of, choose the source name and target enum key with setKey, then call one load
 * method. Each load reads the source key with the given default and writes the result under the
 * enum key. Both key fields can be changed, so one binder can be reused for a series of keys.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.SharedPreferences;

class PreferenceBinder<K extends Enum<K>, T extends BasePreferenceStore<K>> {
    private final T store;
    private final SharedPreferences sharedPreferences;
    private K preferenceKey;
    private String key;

    private PreferenceBinder(T store, SharedPreferences sharedPreferences) {
        this.store = store;
        this.sharedPreferences = sharedPreferences;
    }

    public static <K extends Enum<K>, T extends BasePreferenceStore<K>> PreferenceBinder<K, T> of(T store, SharedPreferences sharedPreferences) {
        return new PreferenceBinder<>(store, sharedPreferences);
    }

    T getOwner() {
        return store;
    }

    /**
     * Replaces both keys and returns this for chaining; key starts as null, so call this before
     * any load.
     */
    PreferenceBinder<K, T> setKey(K preferenceKey, String key) {
        this.preferenceKey = preferenceKey;
        this.key = key;
        return this;
    }

    SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    void loadBoolean(boolean defaultValue) {
        boolean value = sharedPreferences.getBoolean(key, defaultValue);
        // With no target key the value is read but nothing is written.
        if (preferenceKey == null) {
            return;
        }
        store.putBoolean(preferenceKey, value);
    }

    void loadInt(int defaultValue) {
        int value = sharedPreferences.getInt(key, defaultValue);
        if (preferenceKey == null) {
            return;
        }
        store.putInt(preferenceKey, value);
    }

    void loadLong(long defaultValue) {
        long value = sharedPreferences.getLong(key, defaultValue);
        if (preferenceKey == null) {
            return;
        }
        store.putLong(preferenceKey, value);
    }

    void loadString(String defaultValue) {
        String value = sharedPreferences.getString(key, defaultValue);
        // A null value is also skipped: a missing source key with a null default leaves the target
        // unchanged.
        if (preferenceKey != null && value != null) {
            store.putString(preferenceKey, value);
        }
    }
}
