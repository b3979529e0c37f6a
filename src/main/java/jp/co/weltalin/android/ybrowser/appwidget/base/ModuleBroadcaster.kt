/*
 * Sends one module-update broadcast to each widget provider that currently has widgets placed,
 * tagging it with the module that changed. broadcast builds a single Intent carrying the action
 * and the module name extra. The three send helpers then run in a fixed order: portal, compact,
 * device. Each helper asks AppWidgetChecker first and, only if that kind of widget exists, aims
 * the Intent at its provider class and sends it.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.ybrowser.appwidget.provider.CompactWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.provider.DeviceWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.provider.PortalWidgetProvider
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker

class ModuleBroadcaster(private val moduleAction: String, private val moduleName: ModuleName) {

    fun broadcast(context: Context) {
        // The three sends share one Intent, and each setClass overwrites the previous target, so
        // every broadcast goes only to the provider named just before it is sent.
        val intent = Intent(moduleAction)
        intent.putExtra("ybrowser.widgets.extra.module.name", moduleName.name)
        val manager = AppWidgetManager.getInstance(context)
        sendToPortalProvider(context, manager, intent)
        sendToCompactProvider(context, manager, intent)
        sendToDeviceProvider(context, manager, intent)
    }

    private fun sendToPortalProvider(context: Context, manager: AppWidgetManager, intent: Intent) {
        if (AppWidgetChecker.hasPortalWidget(context)) {
            intent.setClass(context, PortalWidgetProvider::class.java)
            context.sendBroadcast(intent)
        }
    }

    private fun sendToCompactProvider(context: Context, manager: AppWidgetManager, intent: Intent) {
        if (AppWidgetChecker.hasCompactWidget(context)) {
            intent.setClass(context, CompactWidgetProvider::class.java)
            context.sendBroadcast(intent)
        }
    }

    private fun sendToDeviceProvider(context: Context, manager: AppWidgetManager, intent: Intent) {
        if (AppWidgetChecker.hasDeviceWidget(context)) {
            intent.setClass(context, DeviceWidgetProvider::class.java)
            context.sendBroadcast(intent)
        }
    }
}
