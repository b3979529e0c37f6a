/*
 * Converts between slider positions from 0 to 100 and a list of allowed values. The values are
 * spaced evenly, with the limit appended as the last stop. beginValue and endValue keep the two
 * thumbs at least one stop apart.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.filter

import kotlin.math.abs

class SliderBarRange(rangeValues: IntArray, rangeLimit: Int) {
    val limitValue: Int
    private val rangeFilter: List<Int>
    private val rangeInterval: Float

    init {
        val firstIndexValue = rangeValues.getOrElse(0) { rangeLimit }
        // A zero limit, or one below the first value, falls back to the first value.
        val defaultLimit = if (rangeLimit == 0 || rangeLimit < firstIndexValue) firstIndexValue else rangeLimit
        limitValue = defaultLimit

        rangeFilter = rangeValues.toMutableList().apply {
            add(limitValue)
        }

        // With values [0, 1000, 3000] and limit 5000, the stops are [0, 1000, 3000, 5000], 33.3
        // apart. Position 50 gives 1.5, which rint rounds to index 2, giving 3000.
        rangeInterval = 100f / (rangeFilter.size - 1f)
    }

    private fun getBeginValue(position: Float, endPosition: Float): Int {
        val sliderPosition = if (position > endPosition) endPosition else position
        val rangeIndex = sliderPositionToRangeIndex(sliderPosition)
        return rangeFilter[rangeIndex]
    }

    private fun getEndValue(position: Float, startPosition: Float): Int {
        val sliderPosition = if (position < startPosition) startPosition else position
        val rangeIndex = sliderPositionToRangeIndex(sliderPosition)
        return rangeFilter[rangeIndex]
    }

    private fun sliderPositionToRangeIndex(sliderBarPosition: Float): Int {
        return Math.rint((sliderBarPosition / rangeInterval).toDouble()).toInt()
    }

    private fun valueToRangeIndex(value: Int): Int {
        // Picks the nearest stop and checks the higher side first, so on a tie 2000 resolves to
        // 3000 rather than 1000.
        val minValue = rangeFilter.map { abs(it - value) }.minOrNull()
        return minValue?.let { diff ->
            rangeFilter.indexOf(value.plus(diff)).takeIf { it >= 0 } ?: rangeFilter.indexOf(value.minus(diff))
        } ?: 0
    }

    fun beginValue(position: Float, endValue: Int): Int {
        // The cap sits one stop below endValue, so an end of 3000 limits the begin thumb to 1000.
        val endPosition = valueToSliderPosition(endValue, -1f)
        return getBeginValue(position, endPosition)
    }

    fun endValue(position: Float, startValue: Int): Int {
        val startPosition = valueToSliderPosition(startValue, 1f)
        return getEndValue(position, startPosition)
    }

    /**
     * @param indexOffset 指定のインデックスからずらすときにサポート
     */
    fun valueToSliderPosition(value: Int, indexOffset: Float = 0f): Float {
        return (valueToRangeIndex(value) + indexOffset) * 100 / (rangeFilter.size - 1f)
    }
}
