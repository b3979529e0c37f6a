/*
 * Lets a module render its RemoteViews for a widget type, or return null.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import android.content.Context
import android.widget.RemoteViews

interface WidgetViewFactory {
    fun createRemoteViews(context: Context, widgetType: Int): RemoteViews?
}
