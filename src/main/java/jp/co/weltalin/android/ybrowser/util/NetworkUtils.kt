/*
 * Answers whether the device has an active network by asking ConnectivityManager; isOffline is its
 * negation.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    @JvmStatic
    fun isNetworkConnected(context: Context?) : Boolean {
        if (context == null) {
            return false
        }
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val network = connectivityManager?.getActiveNetwork()
        // networkHandle is a primitive long, so this is non-null exactly when an active network
        // exists; a null context or missing service yields false.
        return network?.networkHandle != null
    }

    @JvmStatic
    fun isOffline(context: Context?): Boolean {
        return !isNetworkConnected(context)
    }
}
