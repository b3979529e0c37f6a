/*
 * Reads widget minimum widths from AppWidgetManager options. It also converts a vendor-specific
 * resize broadcast, which carries cell spans, into the same option keys so both paths can be
 * handled alike.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle

object WidgetSizeHelper {
    /**
     * -1 means unset. If the first reading is also -1, the value stays unset and a later call can
     * fill it.
     */
    private var cachedMinWidth = -1

    /**
     * Returns -1 when the bundle is null or the key is missing.
     */
    private fun getMinWidthOption(options: Bundle?): Int =
        options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, -1) ?: -1

    /**
     * ウィジェットの最小幅を返します。最初に取得した値はキャッシュします。
     */
    fun getMinWidth(manager: AppWidgetManager, appWidgetId: Int): Int {
        val width = getMinWidthOption(manager.getAppWidgetOptions(appWidgetId))
        if (cachedMinWidth == -1) {
            cachedMinWidth = width
        }
        return width
    }

    fun resizeOptionsFrom(intent: Intent): Bundle? {
        var app: Bundle? = null
        val b = intent.extras
        // Any other action, or an intent without extras, makes the method return null.
        if (b != null && "com.sec.android.widgetapp.APPWIDGET_RESIZE" == intent.action) {
            val widgetId = b.getInt("widgetId", -1)
            val x = b.getInt("widgetspanx", -1)
            val y = b.getInt("widgetspany", -1)
            // All three extras must be present. A missing one yields null rather than a partial
            // bundle.
            if (widgetId != -1 && x != -1 && y != -1) {
                app = Bundle()
                // セル数から最小サイズを算出する
                app.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, x * 74)
                app.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, y * 74)
                app.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }
        }
        return app
    }
}
