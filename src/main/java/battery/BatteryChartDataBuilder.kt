/*
 * Passes the actual readings and then the expected ones to BatteryGraphUtils.createEntryGroups. It
 * appends a group holding one entry for the current percent and turns every group into a styled
 * LineDataSet inside one LineData. The graph type decides how createEntryGroups and createEntry
 * map readings to entries.
 */
package battery

import android.content.Context
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import jp.co.weltalin.android.ybrowser.device_checker.BatteryGraphUtils
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase

/**
 * 電池グラフのデータを作る: 実績と予測の読み取り値を色ごとの区間に分け、区間ごとに1本の線にする。
 * 現在値 (0分) には点を1つ置く。
 */
class BatteryChartDataBuilder(
    private val context: Context,
    private val currentPercent: Int,
    private val graphType: DeviceCheckerDataUseCase.BatteryGraphType,
) {
    fun build(
        actualList: List<DeviceCheckerDataUseCase.BatteryGraphData>,
        expectedList: List<DeviceCheckerDataUseCase.BatteryGraphData>,
    ): LineData {
        val groups = BatteryGraphUtils.createEntryGroups(actualList, graphType) +
            BatteryGraphUtils.createEntryGroups(expectedList, graphType)
        // Built only so EntryType.resolve can pick the current point's type; 0L places it at the
        // graph's current time.
        val current = DeviceCheckerDataUseCase.BatteryGraphData(0L, currentPercent, true)
        val currentGroup = BatteryGraphUtils.EntryGroup(
            listOf(graphType.createEntry(0L, currentPercent)), BatteryGraphUtils.EntryType.resolve(current))
        return LineData((groups + currentGroup).map { group ->
            LineDataSet(group.entryList, group.entryType.name).apply {
                // The line, circle and fill colors all come from resources named by the group's
                // entry type.
                color = ContextCompat.getColor(context, group.entryType.lineColor)
                circleColor = ContextCompat.getColor(context, group.entryType.circleColor)
                fillDrawable = ContextCompat.getDrawable(context, group.entryType.gradientColor)
            }
        })
    }
}
