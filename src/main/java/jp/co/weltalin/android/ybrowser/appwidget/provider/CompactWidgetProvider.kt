/*
 * Renders and refreshes the compact home-screen widget. Each render wraps a fresh
 * CompactWidgetConfig in WidgetViewBuilder and pushes the result per widget id. The ids come
 * either from the system in onUpdate or from every placed instance in updateAllWidgets. onReceive
 * runs the base dispatch, then WidgetBuzzHandler with a callback into onUpdate, and only then uses
 * the module name to choose between a WidgetUpdater refresh and a local redraw plus usage event.
 * The font scale is stored in WidgetPreferences, so a change seen in onAppWidgetOptionsChanged
 * redraws the enabled widgets once.
 */
package jp.co.weltalin.android.ybrowser.appwidget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetType
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog
import jp.co.weltalin.android.ybrowser.ult.WidgetThemeParams
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import app.tracking.SettingsEvent
import app.widget.WidgetUpdater
import app.appwidget.config.CompactWidgetConfig
import app.appwidget.config.WidgetConfig
import app.appwidget.config.WidgetViewBuilder

class CompactWidgetProvider: AppWidgetProvider() {
    companion object {
        /**
         * Simple class name, used as the prefix of this provider's error log messages.
         */
        private val TAG = CompactWidgetProvider::class.java.simpleName

        /**
         * Builds the usage map from the widget type and the stored flip interval as text.
         * WidgetThemeParams adds theme values to the same map, then WidgetEventLog logs it behind
         * its daily gate.
         */
        fun sendUsageEvent(context: Context, allowLimit: Boolean = false) {
            val params = hashMapOf(
                    "type" to "compact",
                    "nws_int" to WidgetPreferences(context).flipInterval.toString(),
            )
            WidgetThemeParams.putThemeParams(context,0,params)
            WidgetEventLog(context)
                    .logWidgetDailyIfAllowed(CompactWidgetProvider::class.java, params)
        }
    }
    private fun updateAllWidgets(context: Context){
        // Looks up every placed instance of this provider and rebuilds each one, including widgets
        // the system did not ask about. An empty id array draws nothing.
        val cn = ComponentName(context.packageName, CompactWidgetProvider::class.java.name)
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(cn)
        ids.forEach { appWidgetId ->
            manager.updateAppWidget(appWidgetId, buildRemoteViews(context,appWidgetId))
        }
    }

    /**
     * Returns a new config on every call, so no render state is shared between widget ids.
     */
    fun createRenderer(): WidgetConfig = CompactWidgetConfig()

    fun buildRemoteViews(context: Context, appWidgetId: Int): RemoteViews =
        WidgetViewBuilder(createRenderer()).buildViews(context, appWidgetId)

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        val config = context.resources.configuration
        val scale = config.fontScale
        WidgetPreferences(context).run {
            // Compares the scale as an exact float against the stored value. Only a change writes
            // the preference and triggers the wide update, so repeated option callbacks at the
            // same scale do no redraw.
            if(scale != fontScale){
                setFontScale(scale)
                // フォントサイズ変更:ウィジェット更新
                AppWidgetUpdater.updateEnabled(context)
            }
        }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // Sent before the null check, so the event goes out even when context is null.
        SettingsEvent().send()
        if(context == null){
            return
        }
        AppPreferences(context).markSuggestSearchWidgetNotification()
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action = intent.action
        // TextUtils.isEmpty rejects both null and empty actions, after the base class has already
        // dispatched the broadcast.
        if (TextUtils.isEmpty(action)){
            ErrorLogger().logError("$TAG#onReceive intent.action is null")
            return
        }
        WidgetBuzzHandler(context, intent, this, WidgetType.COMPACT) { ctx, manager, ids ->
            onUpdate(ctx, manager, ids)
        }.onReceive()
        val moduleName = ModuleName.fromIntent(intent)
        if(moduleName == null) {
            ErrorLogger.log("$TAG#onReceive: moduleName is null")
            return
        }
        // Only the REFRESH module paired with this exact action goes through WidgetUpdater. Any
        // other non-null module name redraws all compact widgets and logs a usage event.
        if(moduleName == ModuleName.REFRESH && "ybrowser.widgets.action.module.update" == action){
            val updater = WidgetUpdater(context)
            updater.refreshAll()
        } else {
            updateAllWidgets(context)
            sendUsageEvent(context)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        appWidgetIds.forEach { id ->
            appWidgetManager.updateAppWidget(id, buildRemoteViews(context,id))
        }
    }

}
