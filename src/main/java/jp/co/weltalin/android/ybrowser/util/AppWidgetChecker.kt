/*
 * Answers whether at least one home-screen widget of a given kind is placed, by asking an
 * AppWidgetClass value for its widget ids and treating a non-empty array as present. The per-kind
 * methods are shorthands over hasWidget, and hasCompactOrPortalWidget skips the portal lookup when
 * a compact widget is found.
 */
package jp.co.weltalin.android.ybrowser.util

import android.content.Context

object AppWidgetChecker {
    fun hasBuzzWidget(context: Context): Boolean {
        return hasWidget(context, AppWidgetClass.BUZZ)
    }

    fun hasCameraWidget(context: Context): Boolean {
        return hasWidget(context, AppWidgetClass.CAMERA)
    }

    fun hasCompactWidget(context: Context): Boolean {
        return hasWidget(context, AppWidgetClass.COMPACT)
    }

    fun hasDeviceWidget(context: Context): Boolean {
        return hasWidget(context, AppWidgetClass.DEVICE)
    }

    fun hasPortalWidget(context: Context): Boolean {
        return hasWidget(context, AppWidgetClass.PORTAL)
    }

    fun hasCompactOrPortalWidget(context: Context): Boolean {
        return hasCompactWidget(context) || hasPortalWidget(context)
    }

    fun hasSearchWidget(context: Context): Boolean {
        return hasWidget(context, AppWidgetClass.SEARCH)
    }

    fun hasWidget(context: Context, appWidgetClass: AppWidgetClass): Boolean {
        return appWidgetClass.getAppWidgetIds(context).isNotEmpty()
    }
}
