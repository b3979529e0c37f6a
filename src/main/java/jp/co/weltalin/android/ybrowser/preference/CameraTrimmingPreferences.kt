/*
 * Tracks whether the camera-trimming new icon should show: the flag reads true by default until
 * dismissCameraTrimmingNewIcon writes false.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context

class CameraTrimmingPreferences(context: Context) {

    private val internalPreferences = BasePreferenceStore.getInternalStore(context)

    /**
     * Writes false whatever flag is passed, and nothing here sets a flag back to true, so
     * dismissal is one-way.
     */
    private fun setFlagValue(flag: Key.Internal) {
        internalPreferences.putBoolean(flag, false)
    }

    private fun getFlagValue(flag: Key.Internal): Boolean {
        return internalPreferences.getBoolean(flag, true)
    }

    fun dismissCameraTrimmingNewIcon() {
        setFlagValue(Key.Internal.CAMERA_TRIMMING_SHOW_NEW_ICON_BOOLEAN)
    }

    fun shouldShowCameraTrimmingNewIcon(): Boolean {
        return getFlagValue(Key.Internal.CAMERA_TRIMMING_SHOW_NEW_ICON_BOOLEAN)
    }
}
