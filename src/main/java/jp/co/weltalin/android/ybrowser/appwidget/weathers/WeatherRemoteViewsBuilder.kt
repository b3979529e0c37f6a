/*
 * Inflates the weather cell layout into RemoteViews and copies each WeatherAttribute value onto
 * its view. That covers the icon, the status text and its color, the tap action on the whole
 * frame, and the name badge's background, label and color.
 */
package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R

internal object WeatherRemoteViewsBuilder {

    fun createRemoteViews(context: Context, attribute: WeatherAttribute): RemoteViews {
        return RemoteViews(
            context.packageName,
            R.layout.layout_widget_content_weather
        ).apply {
            setImageViewResource(R.id.icon_weather_content, attribute.icon)
            setTextViewText(R.id.status_weather_content, attribute.text)
            setTextColor(R.id.status_weather_content, attribute.textColor)
            // The pending intent is set on the whole frame, so a tap anywhere in the cell triggers
            // it.
            setOnClickPendingIntent(R.id.frame_weather_content, attribute.action)

            // 背景と文字のデザイン
            setInt(R.id.name_weather_content, "setBackgroundResource", attribute.bubbleBackground)
            // bubbleText is a string resource id, so it is resolved here with the widget's
            // context.
            setTextViewText(R.id.name_weather_content, context.getString(attribute.bubbleText))
            setTextColor(R.id.name_weather_content, attribute.bubbleTextColor)
        }
    }
}
