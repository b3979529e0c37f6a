package jp.co.weltalin.android.ybrowser.search.burst

import androidx.annotation.Keep

/**
 * The order of result is kept; the fetcher takes the first nine entries.
 */
@Keep
internal data class Ranking(
    @i8.c_2("result") val result: List<QueryRankItem>
)
