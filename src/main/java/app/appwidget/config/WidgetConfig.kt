/*
 * Contract each widget variant fulfils for WidgetViewBuilder: a type number that selects stored
 * preferences, a layout description of frames and dividers, and a factory for the updaters run on
 * the built views.
 */
package app.appwidget.config

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetLayoutConfig
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewUpdater

interface WidgetConfig {

    /**
     * コンパクトタイプの場合は0、ホームタイプの場合は1
     */
    val widgetType: Int

    /**
     * Viewの構成を定義
     */
    fun getViewBuilder(): WidgetLayoutConfig

    /**
     * Viewの更新処理のリストを生成
     */
    fun createModules(context: Context, remoteViews: RemoteViews, appWidgetId: Int): List<WidgetViewUpdater>
}
