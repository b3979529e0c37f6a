/*
 * Turns a WidgetConfig into a ready RemoteViews for one widget instance. buildViews inflates the
 * config's layout and tints the background and dividers from the display settings stored for the
 * widget type. It then fills each module frame from the stored module names and finally runs the
 * config's updaters on the same views. Preferences are read fresh on every build, so changed
 * settings show up the next time the widget is built.
 */
package app.appwidget.config

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorRes
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetDisplayingAction
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * [providerConfig]が定義するWidgetの表示要素を生成する
 */
class WidgetViewBuilder(private val providerConfig: WidgetConfig) {

    /**
     * サービス用のViewを読み込む
     */
    private fun addServiceModules(context: Context, views: RemoteViews, serviceFrameIds: List<Int>) {
        val widgetType = providerConfig.widgetType
        // Names are read by position: frame i gets moduleNames[i], so this list must be at least
        // as long as the frame list.
        val moduleNames = WidgetPreferences(context).getModuleNames(widgetType)

        // サービスが設定されていなかったらサービス領域のFrameLayoutは非表示にする
        val isServiceExists = moduleNames.any { !TextUtils.equals("EMPTY", it) }
        // An empty list also hides the area, since any returns false for it. The frames below are
        // still filled either way.
        views.setViewVisibility(R.id.frame_services,  if (isServiceExists) View.VISIBLE else View.GONE)

        serviceFrameIds.forEachIndexed { index, frameId ->
            val newView = createModuleView(context, widgetType, moduleNames[index])
            // Clearing first leaves each frame holding only the module view added next.
            views.removeAllViews(frameId)
            views.addView(frameId, newView)
        }
    }

    private fun applyModules(context: Context, views: RemoteViews, appWidgetId: Int) {
        providerConfig.createModules(context, views, appWidgetId).forEach {
            it.updateViews(context, views)
        }
    }

    private fun applyBackgroundColor(views: RemoteViews, action: WidgetDisplayingAction, viewId: Int) {
        // The colour filter tints the background image with the stored colour, and image alpha
        // applies the stored 0–255 transparency.
        views.setInt(viewId, "setColorFilter", action.backgroundColor)
        views.setInt(viewId, "setImageAlpha", action.backgroundAlpha)
    }

    private fun applyDividerColor(views: RemoteViews, action: WidgetDisplayingAction, dividerIds: ArrayList<Int>) {
        val dividerColor = this.getDividerColorRes(action.isTextWhite)
        dividerIds.forEach {
            views.setInt(it, "setBackgroundResource", dividerColor)
        }
    }

    @ColorRes
    private fun getDividerColorRes(isTextWhite: Boolean): Int {
        return if (isTextWhite) R.color.white_20 else R.color.black_20
    }

    private fun createModuleView(context: Context, widgetType: Int, moduleNameStored: String): RemoteViews? {
        return ModuleName.fromName(moduleNameStored).makeModule()?.createRemoteViews(context, widgetType)
    }

    fun buildViews(context: Context, appWidgetId: Int): RemoteViews {
        val layoutConfig = providerConfig.getViewBuilder()
        val views = RemoteViews(context.packageName, layoutConfig.getLayoutId())

        val displayingAction = WidgetPreferences(context).getDisplaying(providerConfig.widgetType)
        applyBackgroundColor(views, displayingAction, layoutConfig.getImageViewId())
        applyDividerColor(views, displayingAction, layoutConfig.getDividerIds())
        addServiceModules(context, views, layoutConfig.getFrameIds())
        applyModules(context, views, appWidgetId)

        return views
    }

}
