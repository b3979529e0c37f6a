/*
 * Builds an IntentFilter matching two campaign actions and the system power-connected broadcast,
 * returning a new filter on each call.
 */
package jp.co.weltalin.android.ybrowser.powerconnect

import android.content.IntentFilter

object PowerConnectIntentFilters {

    @JvmStatic
    fun createIntentFilter() = IntentFilter().apply {
        addAction("jp.co.weltalin.android.ybackup.services.ACTION_CAMPAIGN_DOWNLOAD")
        addAction("jp.co.weltalin.android.ybackup.services.ACTION_CAMPAIGN_SHOW_NOTIFICATION")
        addAction("android.intent.action.ACTION_POWER_CONNECTED")
    }

}
