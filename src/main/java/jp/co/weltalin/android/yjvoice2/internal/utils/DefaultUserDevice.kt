/*
 * Reports the device model, an OS string and the current network type through UserDevice, querying
 * ConnectivityManager each time accessLine is read.
 */
package jp.co.weltalin.android.yjvoice2.internal.utils

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class DefaultUserDevice(private val context: Context): UserDevice{

    override val name: String = Build.MODEL
    /**
     * No separator is added, so release 13 yields "Android13".
     */
    override val osVersion : String = "Android" + Build.VERSION.RELEASE
    /**
     * A getter, so connectivity changes show up on the next access rather than being fixed at
     * construction.
     */
    override val accessLine : UserDevice.AccessLine
        get() = getAccessLineLatter(context)

    @Suppress("DEPRECATION")
    private fun getAccessLineFormer(context: Context): UserDevice.AccessLine {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo ?: return UserDevice.AccessLine.NO_CONNECTION
        return if (info.isAvailable && info.isConnectedOrConnecting) {
            if (info.type == ConnectivityManager.TYPE_MOBILE)
                UserDevice.AccessLine.CELLULAR
            else UserDevice.AccessLine.WIFI
        } else UserDevice.AccessLine.NO_CONNECTION
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun getAccessLineLatter(context: Context): UserDevice.AccessLine {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val nw = cm.activeNetwork ?: return UserDevice.AccessLine.NO_CONNECTION
        val cap = cm.getNetworkCapabilities(nw) ?: return UserDevice.AccessLine.NO_CONNECTION
        return if(cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            UserDevice.AccessLine.CELLULAR
        } else {
            UserDevice.AccessLine.WIFI
        }
    }

}
