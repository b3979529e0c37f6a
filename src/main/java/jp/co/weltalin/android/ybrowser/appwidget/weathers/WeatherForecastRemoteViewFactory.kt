/*
 * Builds the remote views for the tomorrow cell by passing a TomorrowWeatherModule through
 * WeatherAttributeBuilder and then WeatherRemoteViewsBuilder; each call creates a new module, so
 * it reads the latest stored forecast.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory

internal class WeatherForecastRemoteViewFactory : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val day = TomorrowWeatherModule(context)
        val attribute = WeatherAttributeBuilder(context, day, widgetType).createAttribute()
        return WeatherRemoteViewsBuilder.createRemoteViews(context, attribute)
    }
}
