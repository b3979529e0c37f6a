package jp.co.weltalin.android.ybrowser.search.burst

import androidx.annotation.Keep

/**
 * Kept for reflective JSON parsing. Only date is read, by QueryRankFetcher, as the update time.
 */
@Keep
internal data class Condition(
    @i8.c_2("category") val category: String,
    @i8.c_2("span") val span: Int,
    @i8.c_2("date") val date: String,
    @i8.c_2("prop") val prop: String
)
