/*
 * Renders and refreshes the portal widget. Each render builds a fresh PortalWidgetConfig through
 * WidgetViewBuilder, per id. onReceive first lets the base class dispatch and WidgetBuzzHandler
 * react, then redraws the single widget named in the intent's "appWidgetId" extra. After that it
 * uses the module name to choose between a WidgetUpdater refresh and a redraw of every portal
 * instance plus a usage event. The stored font scale in WidgetPreferences decides whether an
 * options change triggers the wide update through AppWidgetUpdater.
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
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog
import jp.co.weltalin.android.ybrowser.ult.WidgetThemeParams
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import app.tracking.SettingsEvent
import app.widget.WidgetUpdater
import app.appwidget.config.PortalWidgetConfig
import app.appwidget.config.WidgetConfig
import app.appwidget.config.WidgetViewBuilder

class PortalWidgetProvider: AppWidgetProvider() {
    companion object {
        /**
         * Simple class name, used as the prefix of this provider's error log messages.
         */
        private val TAG = PortalWidgetProvider::class.java.simpleName

        fun sendUsageEvent(context: Context, allowLimit: Boolean = false) {
            // One WidgetPreferences instance supplies both portal flags below.
            val preferences = WidgetPreferences(context)
            // The news-only flag is "1" when every name from getModuleNames(1) equals "EMPTY".
            // This also holds for an empty list, because all() returns true there. Any other entry
            // gives "0". The search-window flag mirrors isSearchWindowPortalEnabled.
            val params =  hashMapOf(
                    "type" to "portal",
                    UltConst.EVENT_VALUE_PORTAL_WIDGET_NEWS_ONLY.value to preferences.getModuleNames(1).let { modules ->
                        // "1" when every module slot is empty
                        if (modules.all { "EMPTY" == it }) "1" else "0"
                    },
                    UltConst.EVENT_VALUE_PORTAL_WIDGET_SEARCH_WINDOW_ENABLED.value to if (preferences.isSearchWindowPortalEnabled) "1" else "0"
            )
            // Theme values are added into the same map before it is handed to WidgetEventLog, so
            // this call must come before logging.
            WidgetThemeParams.putThemeParams(context,1,params)
            WidgetEventLog(context)
                    .logWidgetDailyIfAllowed(PortalWidgetProvider::class.java, params)
        }
    }
    private fun updateAllWidgets(context: Context){
        // Finds every placed portal instance and rebuilds each one. With no instances the loop
        // does nothing.
        val cn = ComponentName(context.packageName, PortalWidgetProvider::class.java.name)
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(cn)
        ids.forEach { appWidgetId ->
            manager.updateAppWidget(appWidgetId, buildRemoteViews(context,appWidgetId))
        }
    }

    /**
     * Returns a new config on every call, so separate widget ids never share a renderer.
     */
    fun createRenderer(): WidgetConfig = PortalWidgetConfig()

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
            // Exact float comparison against the stored scale. Only a change writes it and
            // triggers the wide update.
            if(scale != fontScale){
                setFontScale(scale)
                // フォントサイズ変更:ウィジェット更新
                AppWidgetUpdater.updateEnabled(context)
            }
        }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // Sent before the null check, so the event is sent even when context is null.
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
        // handled the broadcast.
        if (TextUtils.isEmpty(action)){
            ErrorLogger().logError("$TAG#onReceive intent.action is null")
            return
        }
        WidgetBuzzHandler(context, intent, this, WidgetType.PORTAL) { ctx, manager, ids ->
            onUpdate(ctx, manager, ids)
        }.onReceive()
        val widgetManager = AppWidgetManager.getInstance(context)
        // The id comes from the "appWidgetId" extra. When the extra is absent, -1 is passed to
        // onUpdate as a one-element array. This redraw runs before the module-name check, so it
        // happens even for intents that then return on a null module name.
        val widgetId = intent.getIntExtra("appWidgetId", -1)
        onUpdate(context, widgetManager, intArrayOf(widgetId))
        val moduleName = ModuleName.fromIntent(intent)
        if(moduleName == null) {
            ErrorLogger.log("$TAG#onReceive: moduleName is null")
            return
        }
        // In any case other than the refresh pairing, every portal widget is redrawn again, so the
        // widget named in the extra can be rendered twice in one broadcast.
        if(moduleName == ModuleName.REFRESH && "ybrowser.widgets.action.module.update" == action){
            val updater = WidgetUpdater(context)
            updater.refreshAll()
        } else {
            updateAllWidgets(context)
            sendUsageEvent(context)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Each id gets its own RemoteViews from a fresh renderer, so per-id content stays
        // separate.
        appWidgetIds.forEach { appWidgetId ->
            appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews(context,appWidgetId))
        }
    }

}
