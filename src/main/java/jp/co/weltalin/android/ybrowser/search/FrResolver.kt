/*
 * Chooses the fr value for voice searches. A caller's fr is kept when it is a known YJVoice code
 * or contains "_saloon". A null, empty or unknown fr gets the default, which is read once at
 * construction.
 */
package jp.co.weltalin.android.ybrowser.search

import android.content.Context
import jp.co.weltalin.android.ybrowser.BrowserParams
import jp.co.weltalin.android.ybrowser.constant.YJVoice

class FrResolver(context: Context) {

    private val defaultFr: String =
        BrowserParams.getFrOrDefault(context, YJVoice.VALUE_DEFAULT_FR_JVOICE.code, false)

    private fun isValidFr(fr: String?): Boolean =
        (!fr.isNullOrEmpty() && (YJVoice.containsCode(fr) || fr.contains("_saloon")))

    fun resolveFr(fr: String?): String? = if (isValidFr(fr)) fr else defaultFr
}
