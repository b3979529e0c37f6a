/*
 * Maps a widget type number to a name, and a name to a UltConst click event. getClickEvent chains
 * the two, so type 1 gives the portal event, type 0 the compact event, and any other number goes
 * through "widget_unknown" to the unknown event.
 */
package app.widget.common

import jp.co.weltalin.android.ybrowser.ult.UltConst

object WidgetClickMapper {
    fun getClickEvent(type: Int): UltConst {
        val extra = getTypeName(type)
        return toClickEvent(extra)
    }

    private val unknownName = "widget_unknown"

    fun getTypeName(type: Int): String {
        return when (type) {
            1 -> "widget_portal"
            0 -> "widget_compact"
            else -> unknownName
        }
    }

    fun toClickEvent(extra: String?): UltConst {
        // A null extra returns the unknown event early; the device, camera, buzz and search events
        // are reached only when a caller passes those names directly.
        return when (extra ?: return UltConst.EVENT_WIDGET_UNKNOWN_CLICK) {
            "widget_portal" -> UltConst.EVENT_WIDGET_PORTAL_CLICK
            "widget_compact" -> UltConst.EVENT_WIDGET_COMPACT_CLICK
            "widget_device" -> UltConst.EVENT_WIDGET_DEVICE_CLICK
            "widget_camera" -> UltConst.EVENT_WIDGET_CAMERA_CLICK
            "widget_buzz" -> UltConst.EVENT_WIDGET_BUZZ_CLICK
            "widget_search" -> UltConst.EVENT_WIDGET_SEARCH_CLICK
            else -> UltConst.EVENT_WIDGET_UNKNOWN_CLICK
        }
    }
}
