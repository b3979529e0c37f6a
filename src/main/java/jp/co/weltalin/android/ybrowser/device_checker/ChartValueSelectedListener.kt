/*
 * Clears the chart's highlight as soon as a value is tapped, and resets the touch listener's last
 * highlight so the next tap on the same point is handled again; an empty selection does nothing.
 */
package jp.co.weltalin.android.ybrowser.device_checker

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * グラフをタップした場合
 */
class ChartValueSelectedListener(private val chart: LineChart) : OnChartValueSelectedListener {

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        // タッチリスナー側の選択状態を解除する
        chart.onTouchListener.lastHighlighted = null

        // ハイライト削除
        chart.highlightValues(null)
    }

    override fun onNothingSelected() {
        // nop
    }
}
