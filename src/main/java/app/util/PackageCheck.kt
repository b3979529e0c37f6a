/*
 * Asks the PackageManager whether a package exists on the device, either for the name held by an
 * instance or for any name passed to the companion functions.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager

open class PackageCheck(
    val packageName: String
) {
    fun isInstalled(context: Context) = isInstalled(context, packageName)

    companion object {
        // Returns -1 both when the package is not found and when no package info comes back.
        fun getVersionCode(context: Context, packageName: String): Int {
            return try {
                context.getPackageManager().getPackageInfo(packageName, 0)?.versionCode ?: -1
            } catch (exception: PackageManager.NameNotFoundException) {
                -1
            }
        }

        fun isInstalled(context: Context, packageName: String): Boolean {
            return try {
                context.getPackageManager().getPackageInfo(packageName, 0) != null
            } catch (exception: PackageManager.NameNotFoundException) {
                false
            }
        }

        fun isNotInstalled(context: Context, packageName: String): Boolean {
            return !PackageCheck.isInstalled(context, packageName)
        }
    }
}
