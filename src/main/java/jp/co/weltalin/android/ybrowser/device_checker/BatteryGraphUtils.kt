/*
 * Splits battery history samples into colored line segments for an MPAndroidChart LineChart and
 * configures the chart's axes, labels and scroll feedback. createEntryGroups sorts the samples by
 * minutes and resolves each sample to an EntryType. Runs of the same type become one EntryGroup.
 * At each type change, two short border groups join the two neighboring samples through a split
 * point, which is the midpoint when DISABLED is involved and the 25 percent crossing otherwise.
 * configureChart and createChartTouchListener work on the same LineChart, and the listener also
 * moves a scrollbar image inside the parent ConstraintLayout.
 */
package jp.co.weltalin.android.ybrowser.device_checker

import android.content.Context
import android.content.res.Resources
import android.view.MotionEvent
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase
import jp.co.weltalin.android.ybrowser.ult.DeviceCheckerLogger
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import formatter.AxisLabelFormatter
import androidx.core.math.MathUtils

/**
 * バッテリーグラフの描画に関するユーティリティ
 */
object BatteryGraphUtils {

    /**
     * バッテリーのグラフデータを表すクラス
     *
     * @property entryList バッテリーグラフのエントリーリスト
     * @property entryType エントリーのタイプ
     */
    class EntryGroup(
        val entryList: List<Entry>,
        val entryType: EntryType,
    )

    /**
     * バッテリーのエントリータイプのenum
     *
     * @property circleColor 点のカラー
     * @property lineColor 線のカラー
     * @property gradientColor グラデーションの背景画像
     */
    enum class EntryType(
        @ColorRes val circleColor: Int,
        @ColorRes val lineColor: Int,
        @DrawableRes val gradientColor: Int,
    ) {
        ///////////// RED /////////////
        BATTERY_LOW(
            circleColor = R.color.battery_graph_red,
            lineColor = R.color.battery_graph_red,
            gradientColor = R.drawable.bg_battery_graph_red_gradient,
        ),

        ///////////// GREEN /////////////
        BATTERY_HIGH(
            circleColor = R.color.battery_graph_green,
            lineColor = R.color.battery_graph_green,
            gradientColor = R.drawable.bg_battery_graph_green_gradient,
        ),
        ///////////// GREEN /////////////

        ///////////// GRAY /////////////
        DISABLED(
            circleColor = R.color.battery_graph_gray,
            lineColor = R.color.battery_graph_gray,
            gradientColor = R.drawable.bg_battery_graph_gray_gradient,
        ),

        ///////////// BORDER /////////////
        BATTERY_LOW_BORDER(
            circleColor = R.color.transparent,
            lineColor = R.color.battery_graph_red,
            gradientColor = R.drawable.bg_battery_graph_red_gradient,
        ),

        BATTERY_HIGH_BORDER(
            circleColor = R.color.transparent,
            lineColor = R.color.battery_graph_green,
            gradientColor = R.drawable.bg_battery_graph_green_gradient,
        ),

        DISABLED_BORDER(
            circleColor = R.color.transparent,
            lineColor = R.color.battery_graph_gray,
            gradientColor = R.drawable.bg_battery_graph_gray_gradient,
        ),

        ; ///////////// BORDER /////////////

        /**
         * The threshold is inclusive: an enabled sample at 25 percent is BATTERY_LOW and one at 26
         * is BATTERY_HIGH, while a disabled sample is DISABLED whatever its percent.
         */
        companion object {
            /**
             * BatteryのEntryTypeを取得
             *
             * @param batteryData バッテリーのグラフデータ
             * @return バッテリーのEntryType
             */
            fun resolve(batteryData: DeviceCheckerDataUseCase.BatteryGraphData): EntryType {
                return when {
                    batteryData.isEnabled -> if (batteryData.percent <= 25) BATTERY_LOW else BATTERY_HIGH
                    else -> DISABLED
                }
            }
        }

        /**
         * Borderを考慮したEntryTypeに変換
         *
         * @return BorderのEntryType
         */
        fun convertToBorderType(): EntryType {
            // The border variants keep the line color and gradient of their base type but use a
            // transparent circle, so the split points do not show as dots. A value that is already
            // a border type falls to the else branch and becomes DISABLED_BORDER.
            return when (this) {
                BATTERY_LOW -> BATTERY_LOW_BORDER
                BATTERY_HIGH -> BATTERY_HIGH_BORDER
                DISABLED -> DISABLED_BORDER
                else -> DISABLED_BORDER
            }
        }
    }

    /**
     * OnChartGestureListenerを生成
     *
     * @param context コンテキスト
     * @param parentLayout 親のレイアウト
     * @param lineChart グラフ
     *
     * @return OnChartGestureListener
     */
    fun createChartTouchListener(
        context: Context,
        parentLayout: ConstraintLayout,
        lineChart: LineChart,
    ): OnChartGestureListener {
        // One logger is created per listener and shared by every translate event it handles; the
        // other gesture callbacks do nothing.
        val logger = DeviceCheckerLogger(context)
        return object : OnChartGestureListener {

            override fun onChartGestureStart(event: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {}

            override fun onChartScale(event: MotionEvent?, dX: Float, dY: Float) {}

            override fun onChartFling(event: MotionEvent?, startEvent: MotionEvent?, velocityX: Float, velocityY: Float) {}

            override fun onChartLongPressed(event: MotionEvent?) {}

            override fun onChartDoubleTapped(event: MotionEvent?) {}

            override fun onChartSingleTapped(event: MotionEvent?) {}

            override fun onChartTranslate(event: MotionEvent?, distanceX: Float, distanceY: Float) {
                val xChartMax = lineChart.xChartMax
                val xChartMin = lineChart.xChartMin
                // This is the x span left over for scrolling: the full data width minus the
                // visible width.
                val visibleXRange = (xChartMax - xChartMin) - (lineChart.highestVisibleX - lineChart.lowestVisibleX)
                // The rate is the scrolled fraction, from 0 at the left edge to 1 at the right.
                // Example: with a chart from -720 to 720 and a visible window from -600 to -200,
                // the range is 1440 - 400 = 1040 and the rate is 120 / 1040 ≈ 0.12, which sends
                // the left scroll log.
                val rate = (lineChart.lowestVisibleX - xChartMin) / visibleXRange
                // Rates between 0.4 and 0.6, and rates outside 0 to 1, send no log. Because this
                // runs on each translate event, a drag that stays in a band logs once per event.
                if (rate in 0.0f..0.4f) {
                    logger.sendLeftScrollLog()
                } else if (rate in 0.6f..1.0f) {
                    logger.sendRightScrollLog()
                }

                // The layout's constraints are cloned, given the new bias and applied back, so
                // image_scrollbar slides in step with the chart. parentLayout must contain a view
                // with that id that is constrained horizontally.
                val constraintSet = ConstraintSet()
                constraintSet.clone(parentLayout)
                constraintSet.setHorizontalBias(R.id.image_scrollbar, clampRate(rate))
                constraintSet.applyTo(parentLayout)
            }

            override fun onChartGestureEnd(event: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {}
        }
    }

    /**
     * グラフの描画設定を設定
     *
     * @param context コンテキスト
     * @param lineChart グラフ
     */
    fun configureChart(
        context: Context,
        lineChart: LineChart,
    ) {
        /////////// XAxis ///////////
        val xAxis = lineChart.xAxis
        xAxis.isEnabled = true
        xAxis.textColor = ContextCompat.getColor(context, R.color.primary_text_n)
        xAxis.textSize = 12F
        xAxis.axisLineColor = ContextCompat.getColor(context, R.color.secondary_text_n)
        // Labels are placed every 180 minutes (see granularity below), and the formatter gives
        // text only to multiples of 180.
        xAxis.valueFormatter = createHorizontalFormatter(context.resources)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 180f
        xAxis.isDrawGridLines = false

        /////////// 左Y軸 ///////////
        // 左Y軸は表示しない
        lineChart.axisLeft.isEnabled = false

        /////////// 右Y軸 ///////////
        val rightYAxis = lineChart.axisRight
        rightYAxis.isEnabled = true
        rightYAxis.textSize = 10F
        rightYAxis.valueFormatter = createVerticalFormatter(context.resources)
        rightYAxis.textColor = ContextCompat.getColor(context, R.color.primary_text_n)
        rightYAxis.axisLineColor = ContextCompat.getColor(context, R.color.secondary_text_n)
        // Steps of 25 give the vertical labels 0, 25, 50 and so on, and 25 is the same value used
        // as the low-battery threshold.
        rightYAxis.granularity = 25F
        rightYAxis.isDrawGridLines = false

        /////////// その他 ///////////
        lineChart.description.isEnabled = false
        lineChart.legend.isEnabled = false
        // With at most 400 minutes visible, moving the view's left edge to -200 shows the window
        // from -200 to 200, centered on minute 0.
        lineChart.setVisibleXRangeMaximum(400F)
        lineChart.moveViewToX(-200F)
        // The offsets are in left, top, right, bottom order, so only the bottom gets 4 extra units
        // of space.
        lineChart.setExtraOffsets(0F, 0F, 0F, 4F)
    }

    /**
     * 0-1の範囲に変換
     */
    private fun clampRate(rate: Float): Float {
        // The scroll rate can fall outside 0 to 1, and a horizontal bias needs a value in that
        // range, so out-of-range rates pin the scrollbar to an end.
        return MathUtils.clamp(rate, 0F, 1F)
    }

    /**
     * エントリーグループリストを作成
     *
     * @param batteryDataList バッテリーのグラフデータリスト
     * @param batteryGraphType バッテリーのグラフタイプ
     *
     * @return エントリーグループリスト
     */
    fun createEntryGroups(batteryDataList: List<DeviceCheckerDataUseCase.BatteryGraphData>, batteryGraphType: DeviceCheckerDataUseCase.BatteryGraphType): MutableList<EntryGroup> {
        val entryGroups: MutableList<EntryGroup> = mutableListOf()
        // The split logic compares each sample with the one before it, so the samples must be in
        // time order. The sort is stable, so samples with equal minutes keep their input order.
        val sortedData = batteryDataList.sortedWith(compareBy { it.minutes })

        val sectionData: MutableList<Entry> = mutableListOf()
        // This starting value is always replaced at index 0 before it is compared with anything.
        var previousType = EntryType.DISABLED
        repeat(sortedData.size) { index ->
            val currentData = sortedData.getOrNull(index) ?: return@repeat
            val resolvedType = EntryType.resolve(currentData)

            // The first sample only seeds the running section and its type, because it has no
            // earlier sample to compare with.
            if (index == 0) {
                previousType = EntryType.resolve(currentData)
                sectionData.add(batteryGraphType.createEntry(currentData.minutes, currentData.percent))
            } else {
                when {
                    // 同じタイプの場合はリストに追加
                    resolvedType == previousType -> {
                        sectionData.add(batteryGraphType.createEntry(currentData.minutes, currentData.percent))
                        // 最後のデータの場合はEntryGroupを作成して追加
                        if (index == sortedData.size - 1) {
                            // A copy is stored because sectionData is cleared and reused. Here the
                            // trailing section is emitted only when the final sample continues the
                            // current type.
                            entryGroups.add(EntryGroup(sectionData.toList(), previousType))
                        }
                    }
                    // 切り替わりの場合
                    else -> {
                        // The sample just before the change, which is the last point of the
                        // section being closed.
                        val lastData = sortedData[index - 1]
                        when {
                            // DISABLEDのタイプの場合、中間で分ける
                            previousType == EntryType.DISABLED || resolvedType == EntryType.DISABLED -> {
                                // A DISABLED side has no meaningful threshold crossing, so the
                                // split goes at the midpoint in both time and percent.
                                splitSegmentAtMidpoint(currentData, lastData, sectionData, entryGroups, previousType, resolvedType, batteryGraphType)
                            }
                            // それ以外の場合は閾値で分ける
                            else -> {
                                // In this branch both types are LOW or HIGH, so one percent is at
                                // most 25 and the other is above 25, and the interpolation
                                // denominator cannot be zero.
                                splitSegmentAtThreshold(currentData, lastData, sectionData, entryGroups, previousType, resolvedType, batteryGraphType)
                            }
                        }
                        // The helper has already restarted sectionData with the current sample, so
                        // later samples add to the new type's run.
                        previousType = resolvedType
                    }
                }
            }
        }
        return entryGroups
    }

    /**
     * EntryGroupを中間で分ける
     *
     * @param currentData 現在のデータ
     * @param lastData 前回のデータ
     * @param sectionData セクションデータリスト
     * @param entryGroups エントリーグループリスト
     * @param previousType 前回のタイプ
     * @param resolvedType 現在のタイプ
     * @param type バッテリーのグラフタイプ
     */
    private fun splitSegmentAtMidpoint(
        currentData: DeviceCheckerDataUseCase.BatteryGraphData,
        lastData: DeviceCheckerDataUseCase.BatteryGraphData,
        sectionData: MutableList<Entry>,
        entryGroups: MutableList<EntryGroup>,
        previousType: EntryType,
        resolvedType: EntryType,
        type: DeviceCheckerDataUseCase.BatteryGraphType,
    ) {
        // 今までのデータを繋げる
        entryGroups.add(EntryGroup(sectionData.toList(), previousType))
        // A copy was added just before, so clearing the shared list here does not affect the
        // stored group.
        sectionData.clear()

        val previousBorderType = previousType.convertToBorderType()
        val resolvedBorderType = resolvedType.convertToBorderType()

        // 左用の枠線を作る
        val centerMinutes: Long = (currentData.minutes + lastData.minutes) / 2
        // Both midpoints use integer division, which drops the fraction toward zero. Example:
        // minutes 10 and 15 give 12, and percent 30 and 45 give 37.
        val centerPercent: Int = (currentData.percent + lastData.percent) / 2
        val leftEntries = listOf(
            type.createEntry(minutes = lastData.minutes, percent = lastData.percent),
            type.createEntry(minutes = centerMinutes, percent = centerPercent),
        )
        // The left border runs from the last old-type sample to the midpoint and uses the old
        // type's border colors.
        entryGroups.add(EntryGroup(leftEntries, previousBorderType))

        // 右用の枠線を作る
        val rightEntries = listOf(
            type.createEntry(minutes = centerMinutes, percent = centerPercent),
            type.createEntry(minutes = currentData.minutes, percent = currentData.percent),
        )
        // The right border runs from the midpoint to the current sample, so the two borders meet
        // without a gap.
        entryGroups.add(EntryGroup(rightEntries, resolvedBorderType))
        // The current sample starts the next section, so the plain line of the new type continues
        // from it.
        sectionData.add(type.createEntry(minutes = currentData.minutes, percent = currentData.percent))
    }

    /**
     * EntryGroupを閾値(25%)の位置で分ける
     *
     * @param currentData 現在のデータ
     * @param lastData 前回のデータ
     * @param sectionData セクションデータリスト
     * @param entryGroups エントリーグループリスト
     * @param previousType 前回のタイプ
     * @param resolvedType 現在のタイプ
     * @param type バッテリーのグラフタイプ
     */
    private fun splitSegmentAtThreshold(
        currentData: DeviceCheckerDataUseCase.BatteryGraphData,
        lastData: DeviceCheckerDataUseCase.BatteryGraphData,
        sectionData: MutableList<Entry>,
        entryGroups: MutableList<EntryGroup>,
        previousType: EntryType,
        resolvedType: EntryType,
        type: DeviceCheckerDataUseCase.BatteryGraphType,
    ) {
        // 今までのデータを繋げる
        entryGroups.add(EntryGroup(sectionData.toList(), previousType))
        // Same flush and reset as in the midpoint split: the closed section keeps its own copy.
        sectionData.clear()

        val previousBorderType = previousType.convertToBorderType()
        val resolvedBorderType = resolvedType.convertToBorderType()

        // 閾値(25%)を通る境界値を求める
        val thresholdData: Entry = interpolateThresholdEntry(lastData, currentData)

        // 左用の枠線を作る
        val leftEntries = listOf(
            type.createEntry(minutes = lastData.minutes, percent = lastData.percent),
            thresholdData,
        )
        // The threshold point is built directly as an Entry, while the real samples go through
        // createEntry, and both borders share this one point.
        entryGroups.add(EntryGroup(leftEntries, previousBorderType))

        // 右用の枠線を作る
        val rightEntries = listOf(
            thresholdData,
            type.createEntry(minutes = currentData.minutes, percent = currentData.percent),
        )
        entryGroups.add(EntryGroup(rightEntries, resolvedBorderType))
        // As in the midpoint split, the new section starts from the current sample rather than
        // from the threshold point.
        sectionData.add(type.createEntry(minutes = currentData.minutes, percent = currentData.percent))
    }

    /**
    * 線形補間を利用して25%(閾値)を通る境界値を求める
     *
     * @param dataStart 開始データ
     * @param dataEnd 終了データ
     * @return 境界値のEntry
    */
    private fun interpolateThresholdEntry(
        dataStart: DeviceCheckerDataUseCase.BatteryGraphData,
        dataEnd: DeviceCheckerDataUseCase.BatteryGraphData,
    ): Entry {
        // This is the slope in minutes per percent point, so the crossing can be found by solving
        // for x at y = 25. Example: from (0 min, 40%) to (60 min, 10%) the slope is 60 / -30 = -2,
        // and the crossing is at 0 + (25 - 40) × -2 = 30.
        val slope = (dataEnd.minutes - dataStart.minutes).toFloat() / (dataEnd.percent - dataStart.percent)

        // yを25とする
        val thresholdX = dataStart.minutes + (25 - dataStart.percent) * slope

        // 結果の端数処理。x座標を整数に丸める
        val roundX = Math.rint(thresholdX.toDouble()).toFloat()

        // Math.rint rounds to the nearest whole minute and sends exact halves to the even
        // neighbor, so 30.5 becomes 30. The y value is fixed at 25.
        return Entry(
            roundX,
            25F,
        )
    }

    /**
     * Labels minutes relative to 0 as whole hours before or after. For example, -180 uses the
     * before string with "3", 360 uses the after string with "6", and 0 uses the center string.
     */
    private fun createHorizontalFormatter(resources: Resources) = object : AxisLabelFormatter() {

        override fun formatLabel(minutes: Float): String {
            return when {
                minutes == 0f -> resources.getString(R.string.battery_graph_horizontal_axis_center)
                // Any value that is not a multiple of 180 gets an empty label, so only the 3-hour
                // marks carry text.
                minutes % 180f != 0f -> ""
                else -> {
                    val isBefore = minutes < 0f
                    val formatId = if (isBefore) R.string.battery_graph_horizontal_axis_before else R.string.battery_graph_horizontal_axis_after
                    // TimeUnit truncates to whole hours, and abs drops the sign because the string
                    // resource already marks the direction.
                    return resources.getString(formatId, abs(TimeUnit.MINUTES.toHours(minutes.toLong())).toString())
                }
            }
        }
    }

    /**
     * The vertical labels are plain integers, except that 0 is shown with the unit string.
     */
    private fun createVerticalFormatter(resources: Resources) = object : AxisLabelFormatter() {

        override fun formatLabel(minutes: Float): String {
            return when {
                // Only the zero label is passed through the unit resource, with "0" as its
                // argument. Other values are cut to an integer, so 25.0 shows as "25".
                minutes == 0f -> resources.getString(R.string.battery_graph_vertical_unit, minutes.toInt().toString())
                else -> minutes.toInt().toString()
            }
        }
    }
}
