/*
 * Opens a saved location in an external map app. createRemoteViews turns the latitude and
 * longitude stored in WidgetPreferences into a geo URI and wraps it in an ACTION_VIEW intent. That
 * intent is tagged with the widget type and the action e_map, and WidgetViewBuilder then builds
 * the view around it. The destination therefore comes from the intent built here, not from the
 * attribute getters.
 */
package appwidget.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import app.widget.WidgetIntentHelper
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetModuleAttribute
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * 保存された位置を地図アプリで開くウィジェット
 */
class MapWidget : WidgetViewFactory, WidgetModuleAttribute {

    private val moduleNameId = R.string.external_map

    private val iconId = R.drawable.icon_map

    private val packageName = ""
    private val title = ""
    private val action = "e_map"
    private val requestCode = 420

    override fun getRequestCode() = requestCode

    override fun getUrl() = packageName

    override fun getModuleNameId() = moduleNameId

    override fun getTitle() = title

    override fun getAction() = action

    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val uri = buildMapUri(WidgetPreferences(context))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Tags the intent with the widget type and this module's action before it goes to the
        // builder.
        WidgetIntentHelper.putFromAndEvent(intent, widgetType, action)
        return WidgetViewBuilder(context, widgetType, this)
                .buildRemoteViewsFor(intent)
    }

    private fun buildMapUri(preferences: WidgetPreferences): Uri {
        // Each coordinate falls back on its own, so a stored latitude with no stored longitude
        // still gives a URI, using the fallback longitude.
        val latitude = preferences.latitudeValue ?: "35.0000000"
        val longitude = preferences.longitudeValue ?: "139.0000000"
        // Plain text replacement: latitude 35.6 and longitude 139.7 give geo:35.6,139.7?z=18, and
        // the stored strings are inserted without any check.
        return Uri.parse("geo:{LATITUDE},{LONGITUDE}?z=18"
                .replace("{LATITUDE}", latitude)
                .replace("{LONGITUDE}", longitude))
    }

    override fun getIconId(): Int = iconId

    companion object
}
