package jp.co.weltalin.android.ybrowser.util

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap

/**
 * Launcher icons for bookmark shortcuts: a site icon scaled to the launcher's large icon size.
 */
object BookmarkShortcutIcons {
    @JvmStatic
    fun createLauncherIcon(context: Context, icon: Bitmap): Bitmap? {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        val size = activityManager.launcherLargeIconSize
        return Bitmap.createScaledBitmap(icon, size, size, true)
    }
}
