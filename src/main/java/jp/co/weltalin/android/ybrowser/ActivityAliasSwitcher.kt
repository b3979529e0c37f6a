/*
 * Enables or disables a fixed activity alias of this package according to whether this app is the
 * default browser.
 */
package jp.co.weltalin.android.ybrowser

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import defaultbrowser.DefaultBrowserChecker

object ActivityAliasSwitcher {
    @JvmStatic
    fun updateBrowserAlias(context: Context) {
        // Disabled when this app is already the default, enabled otherwise; DONT_KILL_APP keeps
        // the process alive.
        val value =
            if (DefaultBrowserChecker.isOwnBrowserDefault(context)) PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            else PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        val activityAlias = ComponentName(
            context.packageName,
            "jp.co.weltalin.android.ybrowser.YBrowserBrowserActivityAlias"
        )
        context.packageManager.setComponentEnabledSetting(
            activityAlias,
            value,
            PackageManager.DONT_KILL_APP
        )
    }
}
