/*
 * Describes the compact home-screen widget for WidgetViewBuilder. It uses widget type 0, a layout
 * with a background image and four module frames separated by three dividers, and three updaters
 * that run on the built views. Stored module names are placed into the frames in the order they
 * are added here.
 */
package app.appwidget.config

import android.content.Context
import android.widget.RemoteViews
import appwidget.service.SearchWidgetUpdater
import appwidget.service.SettingWidget
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetLayoutConfig
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewUpdater
import jp.co.weltalin.android.ybrowser.appwidget.news.FlipperNewsWidgetUpdater

class CompactWidgetConfig : WidgetConfig {

    override val widgetType = 0

    /**
     * Built once per config instance and returned as is by getViewBuilder. Frames and dividers are
     * added alternately, so there is one divider fewer than there are frames.
     */
    private val layoutConfig: WidgetLayoutConfig = WidgetLayoutConfig(R.layout.appwidget_layout_compact)
        .setImageViewId(R.id.view_background_root_compact)
        .addFrameId(R.id.compact_frame_module_0)
        .addDividerId(R.id.compact_divider_frame_module_0)
        .addFrameId(R.id.compact_frame_module_1)
        .addDividerId(R.id.compact_divider_frame_module_1)
        .addFrameId(R.id.compact_frame_module_2)
        .addDividerId(R.id.compact_divider_frame_module_2)
        .addFrameId(R.id.compact_frame_module_3)

    override fun getViewBuilder(): WidgetLayoutConfig {
        return layoutConfig
    }

    override fun createModules(context: Context, remoteViews: RemoteViews, appWidgetId: Int): List<WidgetViewUpdater> {
        return listOf(
            SearchWidgetUpdater(),
            SettingWidget(
                viewId = R.id.button_setting_compact,
                widgetType = widgetType
            ),
            FlipperNewsWidgetUpdater(
                appWidgetId = appWidgetId
            )
        )
    }

}
