/*
 * Supplies today's title, cache and settings keys, stored forecast day and icon lookup, which the
 * shared widget code reads through WeatherDayModule.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.content.Context
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.weathers.model.WeatherWidgetDate
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

internal class TodayWeatherModule(context: Context) : WeatherDayModule {
    override val titleResource: Int = R.string.weather_today
    override val cacheKey: String = "weather_today"
    override val setKey: String = "weather_set_today"
    /**
     * Read once when the module is built, so newer stored data needs a new instance; null when no
     * forecast is stored.
     */
    override val weatherDate: WeatherWidgetDate? =
        WidgetPreferences(context).weatherData?.weatherToday

    /**
     * Passing true lets the icon switch to the night table from 17:00.
     */
    override fun getIconResource(weatherCode: String): Int {
        return WeatherIconMapper.getIconResource(true, weatherCode)
    }
}
