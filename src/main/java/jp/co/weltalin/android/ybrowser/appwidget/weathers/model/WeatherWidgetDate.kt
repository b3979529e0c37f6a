/*
 * Copies one Weather entry into read-only values. A null weather code or date becomes an empty
 * string, while the temperatures and rain chance may stay null.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers.model

import androidx.annotation.Keep

@Keep
class WeatherWidgetDate(
    weatherArea: Weather
) {
    val minTemperature = weatherArea.tempMin
    val maxTemperature = weatherArea.tempMax
    val weatherCode = weatherArea.weatherCode ?: ""
    val date = weatherArea.date ?: ""
    val rainyPercent = weatherArea.rainyPercent
}
