package app.ui.device

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.annotation.RequiresPermission

object NetworkUtil {

    /**
     * 現在オンラインかを調べる
     * adb shell settings put global airplane_mode_on 1 && adb shell am broadcast -a android.intent.action.AIRPLANE_MODE
     * adb shell settings put global airplane_mode_on 0 && adb shell am broadcast -a android.intent.action.AIRPLANE_MODE
     */
    @JvmStatic
    @RequiresPermission(ACCESS_NETWORK_STATE)
    fun isOnline(context: Context): Boolean {
        // A missing manager, active network or capabilities object counts as offline.
        val connectivityManager = context.applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager? ?: return false
        val network = connectivityManager.activeNetwork ?: return false
        val cap = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Only checks the transport type, not whether the network can reach the internet. Other
        // transports, such as Bluetooth, count as offline.
        return cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                cap.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * タブレットかどうかを調べる
     * @return true: タブレット false: タブレットでない
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean {
        val config = context.applicationContext.resources.configuration
        // Uses smallest width, so rotation does not change the result. For example, a 411x891dp
        // phone has a smallest width of 411, so it is not a tablet.
        return config.smallestScreenWidthDp >= 600
    }
}
