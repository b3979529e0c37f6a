/*
 * Refreshes the data behind the widget modules: news, fortune, weather and mail count. Each
 * refresh first clears the stored data or load time in WidgetPreferences and then enqueues that
 * module's worker or redraws the widgets. refreshAll does this for news, fortune and weather
 * whenever the device is online. onWidgetAction refreshes only the modules whose preference checks
 * ask for it.
 */
package app.widget

import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleBroadcaster
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.appwidget.fortune.FortuneWorker
import jp.co.weltalin.android.ybrowser.appwidget.news.RssReaderWorker
import jp.co.weltalin.android.ybrowser.appwidget.weathers.WeatherWorker
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences.LoadApiType
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater
import jp.co.weltalin.android.ybrowser.util.NetworkUtils

class WidgetUpdater(private val context: Context) {
    private val preferences: WidgetPreferences = WidgetPreferences(context)

    /**
     * Mail count is not refreshed here, only in onWidgetAction.
     */
    fun refreshAll() {
        if (NetworkUtils.isOffline(context)) {
            return
        }
        refreshNews()
        refreshFortune()
        refreshWeather()
    }

    private fun refreshNews() {
        // The cache, the load time and the last URL are reset before the worker is enqueued, so
        // the queued work starts from empty news state.
        preferences.clearRssCache()
        preferences.clearLoadTime(LoadApiType.NEWS_RSS)
        preferences.setLastNewsUrl("")
        RssReaderWorker.enqueue(context)
    }

    private fun refreshFortune() {
        preferences.clearLineFortuneData()
        FortuneWorker.enqueue(context)
    }

    private fun refreshWeather() {
        preferences.clearWeatherData()
        preferences.clearLoadTime(LoadApiType.WEATHER)
        WeatherWorker.enqueue(context)
    }

    private fun refreshMailCount() {
        AppWidgetUpdater.refreshAllWidgets(context)
        // This creates a second WidgetPreferences instance instead of reusing the field.
        WidgetPreferences(context).clearLoadTime(LoadApiType.MAIL_COUNT)
    }

    fun onWidgetAction(action: String?) {
        // Nothing is refreshed unless a compact or portal widget exists and the device is online.
        if (!AppWidgetChecker.hasCompactOrPortalWidget(context)) {
            return
        }
        if (NetworkUtils.isOffline(context)) {
            return
        }
        if (preferences.shouldLoadNews()) {
            refreshNews()
        }
        if (preferences.shouldRefreshFortune) {
            refreshFortune()
        }
        // On a date change, weather is not fetched again. Instead the fetch-success broadcast for
        // the weather module is re-sent, and shouldLoadWeather is not checked on this path.
        if (Intent.ACTION_DATE_CHANGED == action) {
            ModuleBroadcaster(
                "ybrowser.widgets.action.fetch.weather.success",
                ModuleName.WEATHER
            ).broadcast(context)
        } else if (preferences.shouldLoadWeather()) {
            refreshWeather()
        }
        if (preferences.shouldLoadMail(context)) {
            refreshMailCount()
        }
    }
}
