/*
 * Lists the widget kinds, each paired with its AppWidgetProvider class and an UltConst event
 * value. Instance methods turn an entry into a ComponentName and ask AppWidgetManager for that
 * provider's placed widget ids. Companion functions map external identifiers to entries: a
 * call-from string, which covers four entries, or an integer widget type, which covers two;
 * unknown input yields null.
 */
package jp.co.weltalin.android.ybrowser.util

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import jp.co.weltalin.android.ybrowser.appwidget.provider.BuzzWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.provider.CameraWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.provider.CompactWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.provider.DeviceWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.provider.PortalWidgetProvider
import jp.co.weltalin.android.ybrowser.appwidget.provider.SearchWidgetProvider
import jp.co.weltalin.android.ybrowser.ult.UltConst

enum class AppWidgetClass(
    val cls: Class<out AppWidgetProvider>,
    val ultConst: UltConst
) {
    SEARCH(SearchWidgetProvider::class.java, UltConst.EVENT_VALUE_WIDGET_SEARCH),
    COMPACT(CompactWidgetProvider::class.java, UltConst.EVENT_VALUE_WIDGET_COMPACT),
    PORTAL(PortalWidgetProvider::class.java, UltConst.EVENT_VALUE_WIDGET_PORTAL),
    BUZZ(BuzzWidgetProvider::class.java, UltConst.EVENT_VALUE_WIDGET_BUZZ),
    CAMERA(CameraWidgetProvider::class.java, UltConst.EVENT_VALUE_WIDGET_CAMERA),
    DEVICE(DeviceWidgetProvider::class.java, UltConst.EVENT_VALUE_WIDGET_DEVICE);

    /**
     * Identifies this entry's provider within the given context's package; getAppWidgetIds uses it
     * for its query.
     */
    fun createComponentName(context: Context): ComponentName {
        return ComponentName(context, cls)
    }

    /**
     * The manager defaults to AppWidgetManager.getInstance, so callers that already hold one can
     * pass it instead.
     */
    fun getAppWidgetIds(
        context: Context,
        appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
    ): IntArray {
        // If the platform call yields null, the result is an empty array, so callers can iterate
        // without a null check.
        return appWidgetManager.getAppWidgetIds(createComponentName(context)) ?: intArrayOf()
    }

    companion object {
        /**
         * The widgets AppWidgetUpdater.updateEnabled rebuilds when the font scale changes: the
         * compact and portal widgets, whose providers store that scale.
         */
        fun updateTargets(): List<AppWidgetClass> = listOf(COMPACT, PORTAL)

        /**
         * CAMERA and DEVICE have no call-from string, so they, null, and any unknown string all
         * return null.
         */
        fun fromCallFrom(callFrom: String?): AppWidgetClass? {
            return when (callFrom) {
                "widget_search" -> SEARCH
                "widget_compact" -> COMPACT
                "widget_portal" -> PORTAL
                "widget_buzz" -> BUZZ
                else -> null
            }
        }

        /**
         * Only 0 and 1 are mapped; any other value, including negatives, returns null.
         */
        fun fromWidgetType(widgetType: Int): AppWidgetClass? {
            return when (widgetType) {
                0 -> COMPACT
                1 -> PORTAL
                else -> null
            }
        }

        /**
         * Returns the same entries, in the same order, as updateTargets.
         */
        fun getCompactAndPortal(): List<AppWidgetClass> {
            return listOf(COMPACT, PORTAL)
        }
    }
}
