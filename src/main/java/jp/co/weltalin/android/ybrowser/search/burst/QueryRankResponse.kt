/*
 * Top-level reply model, where condition carries the update time and ranking the ordered queries.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import androidx.annotation.Keep

@Keep
internal data class QueryRankResponse(
    @com.google.gson.annotations.SerializedName("condition") val condition: Condition,
    @com.google.gson.annotations.SerializedName("ranking") val ranking: Ranking
)
