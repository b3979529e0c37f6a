// Stand-in for the YConnect SDK's data store singleton: per-account ID tokens, the snonce, the
// current yid and the FIDO log, kept by the YJLoginManager stand-in.
package storage

import android.content.Context
import jp.co.weltalin.yconnect.YJLoginManager

class WebDataCleaner private constructor() {

    private val manager get() = YJLoginManager.getInstance()

    fun getIdToken(context: Context, yid: String): String? = manager.getIdToken(context, yid)

    fun getSnonce(context: Context): String? = manager.getSnonce(context)

    fun loadLoginYid(context: Context): String? = manager.getLoginYid(context)

    /** Makes [yid], an account already signed in on this device, the current one. */
    fun saveYid(context: Context, yid: String) {
        manager.switchTo(context, yid)
    }

    companion object {
        private val instance = WebDataCleaner()

        @JvmStatic
        fun getInstance(): WebDataCleaner = instance
    }
}
