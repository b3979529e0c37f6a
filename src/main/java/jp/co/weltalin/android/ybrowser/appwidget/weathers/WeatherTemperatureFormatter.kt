package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.content.Context
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.weathers.model.WeatherWidgetDate

/** The weather cell's temperature line: the day's high and low, "-" for a missing value. */
object WeatherTemperatureFormatter {
    fun buildTemperatureText(context: Context, date: WeatherWidgetDate): String {
        val max = context.getString(R.string.temperature_degrees, date.maxTemperature ?: "-")
        val min = context.getString(R.string.temperature_degrees, date.minTemperature ?: "-")
        return "$max/$min"
    }
}
