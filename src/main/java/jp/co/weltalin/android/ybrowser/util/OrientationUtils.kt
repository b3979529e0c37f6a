/*
 * Answers whether the current configuration is landscape or portrait, and can lock an activity's
 * orientation. Both checks compare configuration.orientation, so an undefined value makes each of
 * them return false.
 */
package jp.co.weltalin.android.ybrowser.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration

object OrientationUtils {
    private fun hasOrientation(context: Context, orientation: Int): Boolean {
        val config = context.resources.configuration
        return config.orientation == orientation
    }

    @JvmStatic
    fun lockOrientation(activity: Activity) {
        // Locks the activity to whatever orientation it has at this moment.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    fun isLandscape(context: Context): Boolean {
        return hasOrientation(context, Configuration.ORIENTATION_LANDSCAPE)
    }

    @JvmStatic
    fun isPortrait(context: Context): Boolean {
        return hasOrientation(context, Configuration.ORIENTATION_PORTRAIT)
    }
}
