package jp.co.weltalin.android.ybrowser.device_checker

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry

import o3.c_2
import s3.a_2

/**
 * グラフをタップした場合
 */
class ChartValueSelectedListener(private val chart: LineChart) : a_2 {

    /**
     * e and h are never read, and both calls pass null.
     */
    override fun a(e: Entry?, h: c_2?) {
        // タッチリスナー側の選択状態を解除する
        chart.onTouchListener.k(null)

        // ハイライト削除
        chart.m(null)
    }

    override fun b() {
        // nop
    }
}
