/*
 * Looks up the package that resolves the main/home intent through the given PackageManager and
 * returns its name.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Intent
import android.content.pm.PackageManager

class LauncherPackageHelper {
    companion object {
        fun getHomePackageName(pm: PackageManager?): String {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)

            val activityInfo = pm?.resolveActivity(intent, 0)?.activityInfo
            val packageName = activityInfo?.applicationInfo?.packageName

            return if (packageName.isNullOrEmpty()) {
                // A null PackageManager, no resolved activity or an empty package name each log an
                // error and return the fixed string "unknown".
                ErrorLogger().logError("ActivityInfo or its attribute is null.")
                "unknown"
            } else {
                packageName
            }
        }
    }
}
