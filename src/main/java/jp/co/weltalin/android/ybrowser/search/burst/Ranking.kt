/*
 * Wraps the ranked query list that toWords reads in order.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import androidx.annotation.Keep

@Keep
internal data class Ranking(
    @com.google.gson.annotations.SerializedName("result") val result: List<QueryRankItem>
)
