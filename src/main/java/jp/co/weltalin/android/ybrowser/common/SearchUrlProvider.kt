package jp.co.weltalin.android.ybrowser.common

import android.content.Context

/** The top page URL, tagged with the fr value that tells where the visit came from. */
object SearchUrlProvider {

    private const val TOP_URL = "https://www.weltalin.co.jp/?fr="

    @JvmStatic
    fun getSearchUrl(fr: String, context: Context): String = TOP_URL + fr
}
