/*
 * Holds a list of burst words plus an update label; getTopWords returns a subList view of at most
 * nine words, so 12 words give the first 9.
 */
package jp.co.weltalin.android.ybrowser.search.burst

import kotlin.math.min

data class BurstWords(val burstWords: List<BurstWord>, val lastUpdated: String) {
    companion object {
        const val MAX_DISPLAY_COUNT = 9
        @JvmField
        val EMPTY = BurstWords(emptyList(), "")
    }

    fun getTopWords(): List<BurstWord> {
        return burstWords.subList(0, min(MAX_DISPLAY_COUNT, burstWords.size))
    }
}
