// Stand-in for the YConnect SDK's data store singleton: per-account ID tokens, the snonce, the
// current yid and the FIDO log, kept by the YJLoginManager stand-in.
package storage

import android.content.Context
import android.os.Build
import jp.co.weltalin.yconnect.data.storage.FidoLogList
import jp.co.weltalin.yconnect.YJLoginManager

/**
 * Hands ID tokens, the snonce, the yid and the device ID on to the YJLoginManager singleton, and
 * keeps each yid's two FIDO log times in private SharedPreferences, under a key prefix plus that
 * yid.
 */
class WebDataCleaner private constructor() {

    private val manager get() = YJLoginManager.getInstance()

    fun getIdToken(context: Context, yid: String): String? = manager.getIdToken(context, yid)

    fun getSnonce(context: Context): String? = manager.getSnonce(context)

    fun loadLoginYid(context: Context): String? = manager.getLoginYid(context)

    /** Makes [yid], an account already signed in on this device, the current one. */
    fun saveYid(context: Context, yid: String) {
        manager.switchTo(context, yid)
    }

    fun getFidoLog(context: Context, yid: String): FidoLogList.FidoLog? {
        val prefs = prefs(context)
        if (!prefs.contains(KEY_FIDO_FAILURE + yid)) return null
        return FidoLogList.FidoLog(prefs.getLong(KEY_FIDO_FAILURE + yid, 0L), prefs.getLong(KEY_FIDO_PROMOTION + yid, 0L))
    }

    fun saveFidoLog(context: Context, yid: String, fidoLog: FidoLogList.FidoLog) {
        prefs(context).edit().putLong(KEY_FIDO_FAILURE + yid, fidoLog.lastFailureTime)
            .putLong(KEY_FIDO_PROMOTION + yid, fidoLog.lastPromotionTime).apply()
    }

    fun getAppVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getOsVersion(context: Context): String = Build.VERSION.RELEASE

    fun getDeviceId(context: Context): String = manager.getDeviceIdentifier(context)

    private fun prefs(context: Context) = context.getSharedPreferences("yconnect_stand_in", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_FIDO_FAILURE = "fido_last_failure_"
        private const val KEY_FIDO_PROMOTION = "fido_last_promotion_"

        private val instance = WebDataCleaner()

        @JvmStatic
        fun getInstance(): WebDataCleaner = instance
    }
}
