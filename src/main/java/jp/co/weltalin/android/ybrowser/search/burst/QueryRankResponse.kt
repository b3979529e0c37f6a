package jp.co.weltalin.android.ybrowser.search.burst

import androidx.annotation.Keep

/**
 * condition supplies the update time and ranking the queries.
 */
@Keep
internal data class QueryRankResponse(
    @i8.c_2("condition") val condition: Condition,
    @i8.c_2("ranking") val ranking: Ranking
)
