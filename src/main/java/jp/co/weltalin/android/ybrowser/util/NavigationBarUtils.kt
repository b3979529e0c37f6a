/*
 * Reads two pieces of system state: the framework's navigation bar interaction mode, and whether
 * automatic network time is switched off.
 */
package jp.co.weltalin.android.ybrowser.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object NavigationBarUtils {
    /**
     * Try to detect "official" gesture navigation mode.
     *
     * @return true if official gesture navigation mode detected
     */
    @SuppressLint("DiscouragedApi")
    @JvmStatic
    fun officialGestureNavModeDetected(context: Context?): Boolean {
        // On Android 9 and older the method returns false without reading the resource.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
            return false
        }
        val resources = context?.resources ?: return false
        val mode = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
        if (mode < 0) {
            return false
        }
        val interactionMode = resources.getInteger(mode)
        // The function treats mode 2 as gesture navigation, and any other value returns false.
        return interactionMode == 2
    }

  fun isAutoTimeDisabled(context: Context): Boolean {
      // A missing setting reads as 0 and so counts as disabled; only a value of 1 means automatic
      // time is on.
      return Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0) != 1
  }
}
