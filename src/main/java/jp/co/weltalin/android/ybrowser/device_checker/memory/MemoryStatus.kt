/*
 * Holds a memory used rate clamped to 0..100 together with the LEVEL derived from it. setUsedRate
 * keeps the two in step, and isWarning is true only for the FAIR and POOR bands.
 */
package jp.co.weltalin.android.ybrowser.device_checker.memory

import jp.co.weltalin.android.ybrowser.R

class MemoryStatus(usedRate: Int) {
    /**
     * Starts as the level for 0, which matches the initial usedRate, so when the constructor
     * passes 0 and setUsedRate returns early, the pair is still consistent.
     */
    var level: LEVEL = LEVEL.fromUsedRate(0)
        private set

    var usedRate: Int = 0
        private set

    val isWarning: Boolean
        get() = when (level) {
            LEVEL.LEVEL_FAIR, LEVEL.LEVEL_POOR -> true
            else -> false
        }

    init {
        setUsedRate(usedRate)
    }

    fun setUsedRate(usedRate: Int) {
        // Compares against the stored, already clamped rate, so passing an out-of-range value such
        // as 150 twice clamps it again instead of returning early.
        if (this.usedRate == usedRate) {
            return
        }
        this.usedRate = when {
            usedRate < 0 -> 0
            usedRate > 100 -> 100
            else -> usedRate
        }
        level = LEVEL.fromUsedRate(this.usedRate)
    }

    enum class LEVEL(
        val maxLimit: Int,
        val textId: Int,
        val textColorId: Int,
        val backgroundId: Int
    ) {
        LEVEL_FINE(69, R.string.memory_status_fine, R.color.device_checker_green, R.drawable.bg_device_checker_label_green),
        LEVEL_GOOD(79, R.string.memory_status_good, R.color.device_checker_green, R.drawable.bg_device_checker_label_green),
        LEVEL_FAIR(89, R.string.memory_status_fair, R.color.device_checker_yellow, R.drawable.bg_device_checker_label_yellow),
        LEVEL_POOR(100, R.string.memory_status_poor, R.color.device_checker_red, R.drawable.bg_device_checker_label_red);

        companion object {
            fun fromUsedRate(usedRate: Int): LEVEL {
                // Out-of-range input maps to LEVEL_FINE here instead of being clamped.
                when (usedRate) {
                    in 0..100 -> Unit
                    else -> return LEVEL_FINE
                }
                // The first entry whose maxLimit is at least the rate wins, so 75 gives LEVEL_GOOD
                // and 90 gives LEVEL_POOR; the entries must stay in ascending order.
                return values().firstOrNull { usedRate <= it.maxLimit } ?: LEVEL_POOR
            }
        }
    }
}
