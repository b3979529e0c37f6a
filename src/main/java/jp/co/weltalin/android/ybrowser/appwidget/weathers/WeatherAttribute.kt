package jp.co.weltalin.android.ybrowser.appwidget.weathers

import android.app.PendingIntent

/**
 * What one weather cell shows: icon, text and its colour, the day bubble (background, text colour,
 * string resource) and the tap target. Built by WeatherAttributeBuilder, drawn by
 * WeatherRemoteViewsBuilder.
 */
class WeatherAttribute(
    val icon: Int,
    val text: String,
    val textColor: Int,
    val bubbleBackground: Int,
    val bubbleTextColor: Int,
    val bubbleText: Int,
    val action: PendingIntent
)
