/*
 * Wraps the internal preference store for install referrer state: a flag that records the referrer
 * API was asked, and a referrer string that is written at most once.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;

public class InstallReferrerPreferences {

    private final InternalPreferenceStore store;

    public InstallReferrerPreferences(Context context) {
        store = BasePreferenceStore.getInternalStore(context);
    }

    public boolean isInstallReferrerApiRequested() {
        return store.getBoolean(Key.Internal.INSTALL_REFERRER_API_REQUESTED_BOOLEAN, false);
    }

    public void markInstallReferrerApiRequested() {
        store.putBoolean(Key.Internal.INSTALL_REFERRER_API_REQUESTED_BOOLEAN, true);
    }

    /**
     * Whether the key is present decides this, not its content, so a stored empty string still
     * counts as set.
     */
    public boolean isInstallReferrerValueSet() {
        return store.contains(Key.Internal.INSTALL_REFERRER_VALUE_STRING);
    }

    /**
     * インストールリファラーの値を取得する
     * */
    public String getInstallReferrerValue() {
        return store.getString(Key.Internal.INSTALL_REFERRER_VALUE_STRING, "");
    }

    public void setInstallReferrerValue(String value) {
        // Write-once: once any value is stored, including an empty one, later calls leave it
        // unchanged.
        if (isInstallReferrerValueSet()) {
            return;
        }
        store.putString(Key.Internal.INSTALL_REFERRER_VALUE_STRING, value);
    }
}
