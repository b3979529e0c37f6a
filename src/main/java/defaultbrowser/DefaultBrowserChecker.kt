/*
 * Finds which app opens web links by default, by asking the package manager to resolve a view
 * intent for a fixed https address. syncDefaultBrowser stores that package in preferences and logs
 * an event when it changes. The other methods compare it with this app or load its label.
 */
package defaultbrowser

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import jp.co.weltalin.android.ybrowser.preference.DefaultBrowserSuggestPreferences
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger

object DefaultBrowserChecker {

    private fun createIntent() = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse("https://portal.example/")
    }

    private fun resolveActivity(context: Context) = context.applicationContext.packageManager
            .resolveActivity(createIntent(), 0)?.activityInfo

    /**
     * The two excluded packages are system resolvers, which are returned when no single app is the
     * default, so they map to null.
     */
    private fun getDefaultBrowserPackage(context: Context) =
            resolveActivity(context)?.packageName?.takeIf {
                it != "android" && it != "com.huawei.android.internal.app"
            }

    /**
     * 既定ブラウザのパッケージ名を保存し、前回と変わっていればイベントを送信する
     */
    @JvmStatic
    fun syncDefaultBrowser(context: Context): String {
        val m = DefaultBrowserSuggestPreferences(context)
        val oldPackage = m.defaultBrowserPackageName
        // The text "null" is stored when there is no default. The event is skipped while the
        // stored value is empty. Example: a stored "a.b" with no current default sends ("a.b",
        // "null").
        val newPackage = getDefaultBrowserPackage(context) ?: "null"
        if (oldPackage.isNotEmpty() && oldPackage != newPackage) {
            UltEventLogger(context).sendDefaultBrowserChange(oldPackage, newPackage)
        }
        m.setDefaultBrowserPackageName(newPackage)
        return getDefaultBrowserPackage(context) ?: "null"
    }

    /** True when this app answers web links by default. */
    @JvmStatic
    fun isDefaultBrowser(context: Context) = context.packageName == getDefaultBrowserPackage(context)

    @JvmStatic
    fun isOwnBrowserDefault(context: Context) = isDefaultBrowser(context)

    fun getDefaultBrowserLabel(context: Context): String? {
        try {
            val pkg = getDefaultBrowserPackage(context)
            if (pkg.isNullOrEmpty()) {
                return null
            }
            val pm = context.packageManager
            // NameNotFoundException, for example when the package was removed after it was
            // resolved, gives null.
            val info = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA)
            return info.loadLabel(pm).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
    }
}
