/*
 * Pairs ranking titles with their last update time; the defaults stand for no ranking.
 */
package jp.co.weltalin.android.ybrowser.pickup

internal data class PickupRankingData(
    val lastUpdatedTime: Long = 0,
    val results: List<String> = emptyList()
)
