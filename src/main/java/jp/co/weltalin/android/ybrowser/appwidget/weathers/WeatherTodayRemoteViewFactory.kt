/*
 * Builds the remote views for the today cell by passing a TodayWeatherModule through
 * WeatherAttributeBuilder and then WeatherRemoteViewsBuilder; each call creates a new module, so
 * it reads the latest stored forecast.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

internal class WeatherTodayRemoteViewFactory : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val day = TodayWeatherModule(context)
        val attribute = WeatherAttributeBuilder(context, day, widgetType).createAttribute()
        return WeatherRemoteViewsBuilder.createRemoteViews(context, attribute)
    }
}
