package rb

import android.content.Context
import jp.co.weltalin.android.ybrowser.BrowserParams
import jp.co.weltalin.android.ybrowser.util.PreferenceStore

/**
 * The install referrer's default-setting parameters, under the name InstallReferrerTracker calls:
 * [f] reads them from the referrer's query string, [d] says whether they name an fr, [g] keeps them
 * in the install-parameter preferences that BrowserParams reads, [b] is that fr.
 */
class a_2 private constructor() {
    private val params = LinkedHashMap<String, String>()

    fun f(referrer: String?) {
        params.clear()
        referrer?.split("&")?.map { it.split("=", limit = 2) }
            ?.filter { it.size == 2 && it[0] in KEYS && it[1].isNotEmpty() }
            ?.forEach { params[it[0]] = it[1] }
    }

    fun d(): Boolean = params.containsKey(BrowserParams.PARAM_FR)

    fun g(context: Context) = PreferenceStore(context).putValues(params)

    fun b(): String = params[BrowserParams.PARAM_FR].orEmpty()

    companion object {
        private val KEYS = setOf(
            BrowserParams.PARAM_FR, BrowserParams.PARAM_FR_J_VOICE, BrowserParams.PARAM_FROM_INST,
            BrowserParams.PARAM_MODEL, BrowserParams.PARAM_PREIN, BrowserParams.PARAM_DEVICE, BrowserParams.PARAM_UPDATE_XML
        )

        @JvmStatic
        fun c(context: Context): a_2 = a_2()
    }
}
