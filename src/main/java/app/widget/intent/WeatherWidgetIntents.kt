package app.widget.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.widget.WidgetIntentHelper
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherWorker
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import pendingintent.PendingIntentFlags

object WeatherWidgetIntents {
    private const val WEATHER_TOP = "https://weather.weltalin.co.jp/weather/"

    /** The forecast page of the stored area, or the weather top page without one. */
    fun getWeatherUrl(context: Context, cacheKey: String): String =
        WidgetPreferences(context).weatherData?.urlInfo?.takeIf { it.isNotEmpty() } ?: WEATHER_TOP

    /** cacheKey (today or tomorrow) is the click event and keeps the two days' intents apart. */
    fun getWeatherUrlIntent(context: Context, widgetType: Int, cacheKey: String): PendingIntent {
        val intent = WidgetIntentFactory.createUrlIntent(context, getWeatherUrl(context, cacheKey), widgetType, cacheKey)
        return PendingIntent.getActivity(context, cacheKey.hashCode() + widgetType, intent, PendingIntentFlags.flags())
    }

    /** Reload: the broadcast that schedules the weather fetch. */
    fun getWeatherWorkerIntent(context: Context): PendingIntent = WeatherWorker.createPendingIntent(context)

    /** No area set: opens the weather area setting. */
    fun getWeatherIntent(context: Context, widgetType: Int, setKey: String): PendingIntent {
        val intent = SettingNavigationActivity.createIntent(context, SettingNavigationActivity.SettingScreen.WEATHER_SETTING_FROM_BAUM)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        WidgetIntentHelper.putFromAndEvent(intent, widgetType, setKey)
        return PendingIntent.getActivity(context, setKey.hashCode() + widgetType, intent, PendingIntentFlags.flags())
    }
}
