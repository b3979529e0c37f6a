/*
 * Reports whether the package held by PackageCheck is the device's current home app, by comparing
 * it with the home package name read through the application context's package manager. Instances
 * come only from create, which stores the application context rather than the caller's context.
 */
package kb

import android.content.Context
import android.text.TextUtils
import app.util.PackageCheck
import jp.co.weltalin.android.ybrowser.util.LauncherPackageHelper

/**
 * ランチャーアプリのパッケージ判定用.
 */
class BuzzHomeLauncher private constructor(context: Context) : PackageCheck(PACKAGE_NAME) {
    private val context: Context = context

    /**
     * デフォルトランチャーであることを判定.
     *
     * @return true: デフォルトランチャーである
     */
    fun isDefaultLauncher(): Boolean {
        val launcherPackage = LauncherPackageHelper.getHomePackageName(context.packageManager)
        return TextUtils.equals(launcherPackage, packageName)
    }

    /** The launcher's own (saloon) theme is on when it is the home app. */
    val isSaloon: Boolean
        get() = isDefaultLauncher()

    companion object {
        private const val PACKAGE_NAME = "com.buzzpia.aqua.launcher.buzzhome"

        fun create(context: Context): BuzzHomeLauncher {
            return BuzzHomeLauncher(context.applicationContext)
        }
    }
}
