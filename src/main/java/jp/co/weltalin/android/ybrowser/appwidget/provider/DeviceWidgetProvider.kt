/*
 * Draws the device-status widget from one layout filled by five modules. It pushes the same
 * RemoteViews to every instance, since nothing in it depends on the widget id. sendUpdateBroadcast
 * posts an explicit broadcast to this provider, and onReceive answers it by logging usage and
 * redrawing all instances under the provider's ComponentName.
 */
package jp.co.weltalin.android.ybrowser.appwidget.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.widget.device.BatteryWidget
import app.widget.device.YjWidget
import app.widget.device.MemoryWidget
import app.widget.device.TemperatureWidget
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.device_widget.TrafficModule
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker
import app.tracking.SettingsEvent

class DeviceWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * Does nothing when AppWidgetChecker reports no device widget, so callers can invoke it
         * without checking first.
         */
        fun sendUpdateBroadcast(context: Context) {
            val intent = Intent("jp.co.weltalin.android.ybrowser.appwidget.provider.DeviceWidgetProvider.ACTION_UPDATE_WIDGET")
            if (AppWidgetChecker.hasDeviceWidget(context)) {
                intent.setClass(context, DeviceWidgetProvider::class.java)
                context.sendBroadcast(intent)
            }
        }
    }

    fun buildRemoteViews(context: Context): RemoteViews {
        // Each module writes its own views into the shared RemoteViews. A new instance is built on
        // every call, so nothing carries over between renders.
        return RemoteViews(context.packageName,R.layout.appwidget_layout_device).also { views ->
            TemperatureWidget.update(context, views)
            BatteryWidget.update(context, views)
            MemoryWidget.update(context, views)
            YjWidget.update(context, views)
            TrafficModule.update(context, views)

        }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        SettingsEvent().send()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        context ?: return
        intent ?: return
        // Usage is logged before the action check, so broadcasts with a null or empty action are
        // still counted.
        val ultLog = WidgetEventLog(context)
        ultLog.logWidgetDailyIfAllowed(DeviceWidgetProvider::class.java,
                hashMapOf(UltConst.EVENT_PARAM_TYPE.value to "device"))
        val action = intent.action
        if(action.isNullOrEmpty()){
            return
        }
        // Updating by ComponentName replaces the views of all instances at once. This runs for any
        // non-empty action, including standard actions the base class already routed to onUpdate.
        AppWidgetManager.getInstance(context).updateAppWidget(
                ComponentName(
                        context,
                        DeviceWidgetProvider::class.java
                ),
                buildRemoteViews(context)
        )
    }

    override fun onUpdate(
        context: Context?,
        manager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, manager, appWidgetIds)
        // The base call has already run, so these null checks only guard this class's own redraw.
        context ?: return
        manager ?: return
        appWidgetIds ?: return
        if(appWidgetIds.isEmpty()){
            return
        }
        appWidgetIds.forEach { id ->
            manager.updateAppWidget(id, buildRemoteViews(context))
        }
    }
}
