/*
 * Picks today's and tomorrow's entries from a weather array and exposes them, plus today's url and
 * date. The choice depends on whether the first entry's date matches today's date string.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers.model

import android.text.TextUtils

import androidx.annotation.Keep

import jp.co.weltalin.android.ybrowser.util.AppDateUtils

@Keep
class WeatherWidgetData(private val weathers: Array<Weather>) {

    /**
     * If the first date is today, today is index 0 and tomorrow is 1. Otherwise both shift by one,
     * for example to 1 and 2. The array therefore needs at least two or three entries.
     */
    private val indexWeatherToday = if (isFirstWeatherDateToday()) 0 else 1
    private val indexWeatherTomorrow = if (isFirstWeatherDateToday()) 1 else 2

    val weatherToday = WeatherWidgetDate(weathers[indexWeatherToday])
    val weatherTomorrow = WeatherWidgetDate(weathers[indexWeatherTomorrow])
    /**
     * A null url or date becomes an empty string.
     */
    val urlInfo = weathers[indexWeatherToday].url ?: ""
    val date = weathers[indexWeatherToday].date ?: ""

    /**
     * 先頭の天気の日付が今日かどうかを返す
     * */
    @Keep
    private fun isFirstWeatherDateToday(): Boolean {
        // TextUtils.equals returns false when only one side is null.
        return TextUtils.equals(weathers[0].date, AppDateUtils.getTodayDateString())
    }
}
