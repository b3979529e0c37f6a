/*
 * Turns the stored preferences and one day module into a WeatherAttribute for a widget cell. The
 * companion's state check picks one of three builders: the forecast for that day, a reload prompt,
 * or a prompt to choose a region. Each builder sets its own text and click intent. The text color,
 * badge and background come from the display settings for widgetType, are read once at
 * construction, and are shared by all three builders.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.content.Context
import android.graphics.Color
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleState
import jp.co.weltalin.android.ybrowser.appwidget.weathers.model.WeatherWidgetDate
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import app.widget.intent.WeatherWidgetIntents

class WeatherAttributeBuilder(private val context: Context, private val day: WeatherDayModule, private val widgetType: Int) {
    companion object {
        /**
         * Location is checked first, so a missing region wins even when forecast data is stored;
         * only with a region set does missing data lead to a reload.
         */
        fun getModuleState(preference: WidgetPreferences): ModuleState {
            return when {
                preference.isLocationEmpty() -> ModuleState.NOT_SETTING
                preference.weatherData == null -> ModuleState.NEED_RELOAD
                else -> ModuleState.CONTENT
            }
        }
    }

    private val preferences = WidgetPreferences(context)
    /**
     * Must stay below preferences, because Kotlin runs property initializers in declaration order.
     */
    private val displayAction = preferences.getDisplaying(widgetType)

    private val textColor = displayAction.textColor
    private val badgeResource =
        if (displayAction.isTextWhite) R.drawable.badge_white else R.drawable.badge_black
    /**
     * The background is the opposite shade of the text: white text gets black, and any other text
     * gets white.
     */
    private val backgroundColor =
        if (displayAction.isTextWhite) Color.BLACK else Color.WHITE

    fun createAttribute(): WeatherAttribute {
        return when (getModuleState(preferences)) {
            ModuleState.CONTENT -> buildDayAttribute(day.weatherDate)
            ModuleState.NOT_SETTING -> buildNotSetAttribute()
            ModuleState.NEED_RELOAD -> buildReloadAttribute()
        }
    }

    private fun buildDayAttribute(date: WeatherWidgetDate?): WeatherAttribute {
        // A region and data can be set while this day's entry is still missing; that case falls
        // back to the region prompt rather than failing.
        if (date == null) return buildNotSetAttribute()
        // cacheKey selects which day's URL the tap opens.
        val intent = WeatherWidgetIntents.getWeatherUrlIntent(context, widgetType, day.cacheKey)
        return WeatherAttribute(day.getIconResource(date.weatherCode),
            WeatherTemperatureFormatter.buildTemperatureText(context, date),
            textColor,
            badgeResource,
            backgroundColor,
            day.titleResource,
            intent)
    }

    private fun buildReloadAttribute(): WeatherAttribute {
        return WeatherAttribute(R.drawable.icon_widget_weather,
            context.getString(R.string.reload),
            textColor,
            badgeResource,
            backgroundColor,
            day.titleResource,
            WeatherWidgetIntents.getWeatherWorkerIntent(context))
    }

    private fun buildNotSetAttribute(): WeatherAttribute {
        return WeatherAttribute(R.drawable.icon_widget_weather,
            context.getString(R.string.not_set_weather_region),
            textColor,
            badgeResource,
            backgroundColor,
            day.titleResource,
            WeatherWidgetIntents.getWeatherIntent(context, widgetType, day.setKey))
    }
}
