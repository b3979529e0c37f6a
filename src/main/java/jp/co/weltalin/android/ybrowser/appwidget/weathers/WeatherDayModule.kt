/*
 * Describes one forecast day for the weather widget and handles a tap on it. Implementers supply
 * the title, keys, stored day and icon lookup. openContents reuses WeatherAttributeBuilder's state
 * check, so a tap acts on the same state the cell shows.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.content.Context
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleState
import jp.co.weltalin.android.ybrowser.appwidget.weathers.model.WeatherWidgetDate
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import app.widget.intent.WeatherWidgetIntents

interface WeatherDayModule {
    val titleResource: Int
    val cacheKey: String
    val setKey: String

    val weatherDate: WeatherWidgetDate?

    fun getIconResource(weatherCode: String): Int

    /**
     * Reads fresh preferences on every call. For CONTENT and NEED_RELOAD it hands a URL to the
     * caller, while for NOT_SETTING it opens the weather settings screen itself and never calls
     * onClickContents.
     */
    fun openContents(context: Context,
        onClickContents: (String) -> Unit) {
        val state = WeatherAttributeBuilder.getModuleState(WidgetPreferences(context))
        when (state) {
            ModuleState.NOT_SETTING -> {
                context.startActivity(
                    SettingNavigationActivity.createIntent(context,
                        SettingNavigationActivity.SettingScreen.WEATHER_SETTING_FROM_BAUM))
            }
            ModuleState.CONTENT -> {
                val build = WeatherWidgetIntents.getWeatherUrl(context, cacheKey)
                onClickContents.invoke(build)
            }
            ModuleState.NEED_RELOAD -> onClickContents.invoke("https://weather.weltalin.co.jp/weather/")
        }
    }
}
