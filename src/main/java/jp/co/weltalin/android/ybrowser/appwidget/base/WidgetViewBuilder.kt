/*
 * Builds the RemoteViews for one module tile from a WidgetModuleAttribute. At construction it
 * reads the widget's displaying action for widgetType, and that action supplies the text color.
 * buildRemoteViewsFor turns an optional intent into a PendingIntent and passes it to
 * buildRemoteViews. buildRemoteViews then feeds the label, icon, color and intent into
 * ModuleItemViewBuilder.
 */
package jp.co.weltalin.android.ybrowser.appwidget.base

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import pendingintent.PendingIntentFlags
import app.widget.intent.AppLaunchPendingIntent

/**
 * ウィジェットの1つのモジュールの項目を作成するためのビルダー
 */
class WidgetViewBuilder(private val context: Context, private val widgetType: Int, private val attribute: WidgetModuleAttribute) {
    private val action: WidgetDisplayingAction
    private var title: CharSequence = ""
    private fun getModuleName(context: Context): CharSequence {
        return if (attribute.getModuleNameId() == -1) title else context.getString(attribute.getModuleNameId())
    }

    val textColor: Int
        get() = action.textColor
    val isTextWhite: Boolean
        get() = action.isTextWhite

    private fun createPendingIntent(intent: Intent?): PendingIntent {
        // Without an intent, the launch target comes from the attribute's url, title and action.
        // Both paths use attribute.getRequestCode() to keep the PendingIntents of different modules
        // apart.
        return if (intent == null) {
            AppLaunchPendingIntent(attribute.getUrl(), attribute.getTitle(), attribute.getAction(), attribute.getRequestCode()).createPendingIntent(context, widgetType)
        } else PendingIntent.getActivity(context, attribute.getRequestCode(), intent, PendingIntentFlags.flags())
    }

    /**
     * Takes a ready PendingIntent and skips createPendingIntent, so any request code comes from
     * the caller.
     */
    fun buildRemoteViews(pendingIntent: PendingIntent?): RemoteViews {
        return ModuleItemViewBuilder()
                .setName(getModuleName(context))
                .setIcon(attribute.getIconId())
                .setTextColor(textColor)
                .setPendingIntent(pendingIntent)
                .build(context)
    }

    fun buildRemoteViewsFor(intent:Intent? = null): RemoteViews {
        return buildRemoteViews(createPendingIntent(intent))
    }

    /**
     * Preferences are read only once, here. A displaying change made after construction therefore
     * does not reach textColor or isTextWhite.
     */
    init {
        val preferences = WidgetPreferences(context)
        action = preferences.getDisplaying(widgetType)
    }
}
