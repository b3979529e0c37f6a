/*
 * Contract for objects that write their content into a widget's RemoteViews.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import android.content.Context
import android.widget.RemoteViews

interface WidgetViewUpdater {
    fun updateViews(context: Context, remoteViews: RemoteViews)
}
