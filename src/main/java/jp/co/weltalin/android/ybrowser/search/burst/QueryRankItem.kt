/*
 * One ranked query, and toWords takes query in list order without reading rank.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import androidx.annotation.Keep

@Keep
internal data class QueryRankItem(
    @com.google.gson.annotations.SerializedName("rank") val rank: Int,
    @com.google.gson.annotations.SerializedName("query") val query: String
)
