package auth

import android.content.Context
import android.content.pm.PackageManager

/**
 * Minimal copy written by [analytics] for UltLogSender until [account] lands the full class.
 */
class AuthManager private constructor() {

    /** Whether the maker's portal app is installed on this device. */
    fun isYahooAppInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(PORTAL_APP_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        private const val PORTAL_APP_PACKAGE = "jp.co.weltalin.android.yjtop"
        private val instance = AuthManager()

        @JvmStatic
        fun getInstance(): AuthManager = instance
    }
}
