/*
 * Copies the blacklist blocking setting from AppPreferences into both SecurityPreference checks.
 * After applySettings, the illegal and inappropriate checks each match it.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context

class SettingsShortcutUpdater(private val context: Context) {

    fun applySettings() {
        val appPreference = AppPreferences(context)
        val appEnabled = appPreference.isBlacklistBlockingEnabled
        val securityPreference = SecurityPreference(context)
        securityPreference.setIllegalCheckEnabled(appEnabled)
        securityPreference.setInappropriateCheckEnabled(appEnabled)
    }
}
