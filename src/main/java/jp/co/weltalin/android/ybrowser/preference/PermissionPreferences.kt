/*
 * Keeps one-way permission prompt flags: each getter has a default, and the matching method writes
 * the opposite value. No method here restores a default.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context

class PermissionPreferences(context: Context) {
    /**
     * Built directly as an InternalPreferenceStore instead of through
     * BasePreferenceStore.getInternalStore, as the other preference classes here are.
     */
    private val internalPreferences = InternalPreferenceStore(context)

    /**
     * Starts true; clearFirstTimeAskMediaImagePermission turns it false, so the first-time branch
     * can be taken only until that call.
     */
    val isFirstTimeAskMediaImagePermission: Boolean
        get() = internalPreferences.getBoolean(Key.Internal.IS_FIRST_TIME_ASK_MEDIA_IMAGE_PERMISSION_BOOLEAN, true)

    val shouldNotAskCameraPermission: Boolean
        get() = internalPreferences.getBoolean(Key.Internal.CAMERA_PERMISSION_SHOULD_NOT_ASK_BOOLEAN, false)

    val shouldNotAskMicPermission: Boolean
        get() = internalPreferences.getBoolean(Key.Internal.MIC_PERMISSION_SHOULD_NOT_ASK_BOOLEAN, false)

    val shouldNotAskStoragePermission: Boolean
        get() = internalPreferences.getBoolean(Key.Internal.STORAGE_PERMISSION_SHOULD_NOT_ASK_BOOLEAN, false)

    fun clearFirstTimeAskMediaImagePermission() {
        internalPreferences.putBoolean(Key.Internal.IS_FIRST_TIME_ASK_MEDIA_IMAGE_PERMISSION_BOOLEAN, false)
    }

    fun setShouldNotAskCameraPermission() {
        internalPreferences.putBoolean(Key.Internal.CAMERA_PERMISSION_SHOULD_NOT_ASK_BOOLEAN, true)
    }

    fun setShouldNotAskMicPermission() {
        internalPreferences.putBoolean(Key.Internal.MIC_PERMISSION_SHOULD_NOT_ASK_BOOLEAN, true)
    }

    fun setShouldNotAskStoragePermission() {
        internalPreferences.putBoolean(Key.Internal.STORAGE_PERMISSION_SHOULD_NOT_ASK_BOOLEAN, true)
    }
}
