// Stand-in for MPAndroidChart's line data (the library is not served here): the data sets of a
// chart and the bounds of their points.
package com.github.mikephil.charting.data

import android.graphics.drawable.Drawable

class LineDataSet(val entries: List<Entry>, val label: String?) {
    var color: Int = 0
    var circleColor: Int = 0
    var fillDrawable: Drawable? = null
}

class LineData(val dataSets: List<LineDataSet>) {
    val xMin: Float get() = dataSets.flatMap { it.entries }.minOfOrNull { it.x } ?: 0f
    val xMax: Float get() = dataSets.flatMap { it.entries }.maxOfOrNull { it.x } ?: 0f
    val yMax: Float get() = dataSets.flatMap { it.entries }.maxOfOrNull { it.y } ?: 0f
}
