package jp.co.weltalin.android.ybrowser.appwidget.fortune

import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleItemViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * Fortune module: the chosen constellation's rank from the stored fortune list, or the module
 * name while no constellation is set or no data for it is stored.
 */
class FortuneWidgetRenderer : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val preferences = WidgetPreferences(context)
        val constellation = preferences.constellation
        val data = if (constellation.isDefault) null
            else preferences.lineFortuneApiData?.find(constellation)
        val name = data?.let { "${it.kana(context)} ${it.ranking.orEmpty()}" }
            ?: context.getString(R.string.setting_fortune)
        return ModuleItemViewBuilder()
            .setName(name)
            .setIcon(R.drawable.ic_fortune)
            .setTextColor(preferences.getDisplaying(widgetType).textColor)
            .build(context)
    }
}
