// Part of the chart stand-in (MPAndroidChart is not served here): the label text of an axis value.
package formatter

abstract class AxisLabelFormatter {
    abstract fun formatLabel(minutes: Float): String
}
