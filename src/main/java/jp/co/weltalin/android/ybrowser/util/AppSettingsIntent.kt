package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The system screen of this app's settings, where a permission the user denied can be given. */
object AppSettingsIntent {

    @JvmStatic
    fun create(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
}
