/*
 * Supplies tomorrow's title, cache and settings keys, stored forecast day and icon lookup, which
 * the shared widget code reads through WeatherDayModule.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.content.Context
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.weathers.model.WeatherWidgetDate
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

internal class TomorrowWeatherModule(context: Context) : WeatherDayModule {
    override val titleResource: Int = R.string.weather_tomorrow
    override val cacheKey: String = "weather_tomorrow"
    override val setKey: String = "weather_set_tomorrow"
    /**
     * Read once when the module is built, so newer stored data needs a new instance; null when no
     * forecast is stored.
     */
    override val weatherDate: WeatherWidgetDate? =
        WidgetPreferences(context).weatherData?.weatherTomorrow

    /**
     * Passing false keeps the day icon at every hour, because only today's module can get the
     * night table.
     */
    override fun getIconResource(weatherCode: String): Int {
        return WeatherIconMapper.getIconResource(false, weatherCode)
    }
}
