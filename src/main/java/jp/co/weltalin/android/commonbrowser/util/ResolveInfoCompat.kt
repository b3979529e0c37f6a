/*
 * Wraps PackageManager activity queries so callers pass plain int flags on every API level. Below
 * API 33 (TIRAMISU), the int overloads are called. From 33 on, the flags are widened to Long and
 * wrapped in ResolveInfoFlags for the newer overloads.
 */
package jp.co.weltalin.android.commonbrowser.util

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build

/**
 * APIの分岐をするためのクラス
 *
 */
object ResolveInfoCompat {

    @JvmStatic
    fun queryActivities(packageManager: PackageManager, intent: Intent, flags: Int): List<ResolveInfo> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return packageManager.queryIntentActivities(intent, flags)
        }
        return packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags.toLong()))
    }

    @JvmStatic
    fun resolveActivity(packageManager: PackageManager, intent: Intent, flags: Int): ResolveInfo? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return packageManager.resolveActivity(intent, flags)
        }
        return packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(flags.toLong()))
    }
}
