/*
 * Sends attribution-tagged event logs through its UltLogSender superclass. Each send method
 * rebuilds the same seven parameters from AdjustPreference at call time, so later sends see any
 * newer stored values. Only sendInstallEvent is conditional: it sends when the package has not
 * been updated since it was installed.
 */
package app.tracking

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import jp.co.weltalin.android.ybrowser.preference.AdjustPreference
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class AdjustTracker(context: Context) : UltLogSender(context, "YOUR_ULT_APP_ID") {

    private val appContext = context

    /**
     * Maps short log keys to the stored attribution fields, for example "trackern" to trackerName
     * and "clicklbl" to clickLabel.
     */
    private fun buildEventParams(context: Context): HashMap<String, String> {
        val pref = AdjustPreference.getInstance(context)
        return hashMapOf(
                Pair("adgroup", pref.adGroup),
                Pair("adid", pref.adId),
                Pair("campaign", pref.campaign),
                Pair("clicklbl", pref.clickLabel),
                Pair("creative", pref.creative),
                Pair("trackern", pref.trackerName),
                Pair("trackert", pref.trackerToken)
        )
    }

    /**
     * A null PackageManager, or null package info, counts as not a first install, so no install
     * event is sent.
     */
    private fun isFirstInstall(pm: PackageManager?): Boolean {
        if (pm == null) {
            return false
        }

        val info: PackageInfo = pm.getPackageInfo(appContext.packageName,
                PackageManager.GET_META_DATA) ?: return false

        // Equal times mean the app has never been updated: first 1000 and last 1000 returns true,
        // while last 5000 after an update returns false.
        return info.firstInstallTime == info.lastUpdateTime
    }

    fun sendDownloadEvent() {
        sendEventLog (
                "adjust_d",
                buildEventParams(appContext)
        )
    }

    fun sendFirstTutorialEvent() {
        sendEventLog (
                "adjust_f_tutorial",
                buildEventParams(appContext)
        )
    }

    /**
     * Guarded so that an attribution callback after an app update does not send "adjust_i" again.
     */
    fun sendInstallEvent() {
        if (isFirstInstall(appContext.packageManager)) {
            sendEventLog (
                    "adjust_i",
                    buildEventParams(appContext)
            )
        }
    }

    fun sendLastTutorialEvent() {
        sendEventLog (
                "adjust_l_tutorial",
                buildEventParams(appContext)
        )
    }
}
