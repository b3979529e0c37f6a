package rb

import android.content.Context
import jp.co.weltalin.android.ybrowser.BrowserParams
import jp.co.weltalin.android.ybrowser.util.PreferenceStore

/**
 * The install referrer's default-setting parameters: [parse] reads them from the referrer's query
 * string, [hasFr] says whether they name an fr, [save] keeps them in the install-parameter
 * preferences that BrowserParams reads, [fr] is that fr.
 */
class InstallReferrerParams private constructor() {
    private val params = LinkedHashMap<String, String>()

    fun parse(referrer: String?) {
        params.clear()
        referrer?.split("&")?.map { it.split("=", limit = 2) }
            ?.filter { it.size == 2 && it[0] in KEYS && it[1].isNotEmpty() }
            ?.forEach { params[it[0]] = it[1] }
    }

    fun hasFr(): Boolean = params.containsKey(BrowserParams.PARAM_FR)

    fun save(context: Context) = PreferenceStore(context).putValues(params)

    fun fr(): String = params[BrowserParams.PARAM_FR].orEmpty()

    companion object {
        private val KEYS = setOf(
            BrowserParams.PARAM_FR, BrowserParams.PARAM_FR_J_VOICE, BrowserParams.PARAM_FROM_INST,
            BrowserParams.PARAM_MODEL, BrowserParams.PARAM_PREIN, BrowserParams.PARAM_DEVICE, BrowserParams.PARAM_UPDATE_XML
        )

        @JvmStatic
        fun create(context: Context): InstallReferrerParams = InstallReferrerParams()
    }
}
