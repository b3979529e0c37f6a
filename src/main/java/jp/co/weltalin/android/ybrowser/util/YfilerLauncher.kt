/*
 * Checks that the yfiler package is installed at version code 87 or above, then asks it to open
 * its explorer on the public Downloads folder, passing this app's package name.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.fragment.app.FragmentActivity
import app.util.PackageCheck

object YfilerLauncher {
    fun isYfilerInstalled(context: Context): Boolean {
        if (PackageCheck.getVersionCode(context, "jp.co.weltalin.android.yfiler") < 87) {
            return false
        }
        return true
    }

    fun openYfilerExplorer(activity: FragmentActivity) {
        // Does nothing when the check fails. A failure to start is logged by startActivitySafely
        // and otherwise ignored.
        if (!isYfilerInstalled(activity)) {
            return
        }

        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        val intent = Intent("jp.co.weltalin.android.yfiler.action.OPEN_EXPLORER").apply {
            putExtra("key_open_path", path)
            putExtra("key_package_name", activity.packageName)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        IntentHelper.startActivitySafely(activity, intent)
    }
}
