package jp.co.weltalin.android.ybrowser.search.burst

import androidx.annotation.Keep

/**
 * Only query is used; words follow list order, not rank.
 */
@Keep
internal data class QueryRankItem(
    @i8.c_2("rank") val rank: Int,
    @i8.c_2("query") val query: String
)
