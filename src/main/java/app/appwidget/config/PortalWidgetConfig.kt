/*
 * Describes the portal widget for WidgetViewBuilder. Widget type 1 selects its own stored
 * preferences, and the layout has five module frames with four dividers between them. Six updaters
 * are applied in list order to the same RemoteViews after the frames are filled.
 */
package app.appwidget.config

import android.content.Context
import android.widget.RemoteViews
import appwidget.service.HomeButtonUpdater
import appwidget.service.NewsListUpdater
import appwidget.service.SearchWindowWidget
import appwidget.service.SettingWidget
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetLayoutConfig
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewUpdater
import jp.co.weltalin.android.ybrowser.appwidget.news.ListNewsWidgetUpdater
import portal.PortalWidgetUpdater

class PortalWidgetConfig : WidgetConfig {

    /**
     * Frame index i here receives the i-th stored module name, so the preferences for type 1 need
     * at least five names.
     */
    private val layoutConfig: WidgetLayoutConfig = WidgetLayoutConfig(R.layout.appwidget_layout_portal)
        .setImageViewId(R.id.view_background_root_portal)
        .addFrameId(R.id.portal_frame_module_0)
        .addDividerId(R.id.portal_divider_frame_module_0)
        .addFrameId(R.id.portal_frame_module_1)
        .addDividerId(R.id.portal_divider_frame_module_1)
        .addFrameId(R.id.portal_frame_module_2)
        .addDividerId(R.id.portal_divider_frame_module_2)
        .addFrameId(R.id.portal_frame_module_3)
        .addDividerId(R.id.portal_divider_frame_module_3)
        .addFrameId(R.id.portal_frame_module_4)

    override val widgetType = 1

    override fun getViewBuilder(): WidgetLayoutConfig {
        return layoutConfig
    }

    /**
     * Each call builds new updater instances. ListNewsWidgetUpdater is the only one given the
     * widget id, and the settings button is tied to this layout's own button id and this type.
     */
    override fun createModules(context: Context, remoteViews: RemoteViews, appWidgetId: Int): List<WidgetViewUpdater> {
        return listOf(
            HomeButtonUpdater(),
            PortalWidgetUpdater(),
            SettingWidget(
                viewId = R.id.button_setting_portal,
                widgetType = widgetType
            ),
            NewsListUpdater(),
            ListNewsWidgetUpdater(
                appWidgetId = appWidgetId
            ),
            SearchWindowWidget()
        )
    }

}
