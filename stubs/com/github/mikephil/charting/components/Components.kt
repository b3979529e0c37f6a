// Stand-in for MPAndroidChart's chart components (the library is not served here): they keep the
// settings they are given.
package com.github.mikephil.charting.components

import formatter.AxisLabelFormatter

open class ComponentBase {
    var isEnabled = true
    var textColor = 0
    var textSize = 10f
}

open class AxisBase : ComponentBase() {
    var axisLineColor = 0
    var granularity = 1f
    var isDrawGridLines = true
    var valueFormatter: AxisLabelFormatter? = null
}

class YAxis : AxisBase()

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }
    var position = XAxisPosition.TOP
}
