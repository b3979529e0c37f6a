package jp.co.weltalin.android.ybrowser.util

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebView

object WebViewHelper {

    /**
     * A WebView data directory can be used by one process only, so a process other than the
     * main one gets its own directory, named after the process.
     */
    @JvmStatic
    fun applyWebViewDataSuffix(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val processName = Application.getProcessName() ?: return
        if (processName != context.packageName) {
            WebView.setDataDirectorySuffix(processName)
        }
    }

    /** Session cookies end with the app's process: they are dropped at each start. */
    @JvmStatic
    fun clearSessionCookies() {
        CookieManager.getInstance().removeSessionCookies(null)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun enableWebViewNotifications() {
        WebView.enablePlatformNotifications()
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun disableWebViewNotifications() {
        WebView.disablePlatformNotifications()
    }
}
