/*
 * Broadcasts this app's badge count to the home launcher with a badge-update intent. The count
 * sent is the real one only when one specific launcher package is installed and the login-menu
 * badge preference is on; otherwise it is zero. The launcher activity class name that the
 * broadcast needs is looked up once and kept in a field.
 */
package badge

import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import app.util.PackageCheck

object BadgeCounter {
    /**
     * Filled by the first lookup. It stays null if no name was found, so later calls query the
     * package manager again.
     */
    private var cachedLauncherClassName: String? = null

    fun updateBadgeCount(context: Context, count: Int) {
        sendBadgeCount(context, count)
    }

    fun isBadgeEnabled(context: Context): Boolean {
        if (!PackageCheck.isInstalled(context, "com.buzzpia.aqua.launcher.buzzhome")) {
            return false
        }
        return AppPreferences(context).isLoginMenuBadgeActive()
    }

    private fun sendBadgeCount(context: Context, count: Int) {
        // With no launcher activity name, no broadcast is sent at all.
        val className = findLauncherClassName(context) ?: return

        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE").apply {
            // When the badge is disabled, the broadcast still goes out, carrying 0 instead of
            // being skipped.
            putExtra("badge_count", if (isBadgeEnabled(context)) count else 0)
            putExtra("badge_count_package_name", context.packageName)
            putExtra("badge_count_class_name", className)
        }
        context.sendBroadcast(intent)
    }

    /**
     * find launcher class name
     */
    private fun findLauncherClassName(context: Context): String? {
        if (cachedLauncherClassName != null) {
            return cachedLauncherClassName
        }
        val startMainIntent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val ownPackageName = context.packageName
        val resolveInfoList = context.packageManager
            .queryIntentActivities(startMainIntent, 0)
        // Picks the first launcher-category activity that belongs to this app's own package.
        return resolveInfoList.first {
            ownPackageName == it?.activityInfo?.applicationInfo?.packageName
        }?.activityInfo?.name.also {
            cachedLauncherClassName = it
        }
    }
}
