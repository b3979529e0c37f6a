/*
 * Adds the source and event extras to a widget intent, with the numeric widget type turned into a
 * name by WidgetClickMapper.
 */
package app.widget

import android.content.Intent
import app.widget.common.WidgetClickMapper

object WidgetIntentHelper {
    @JvmStatic
    fun putFromAndEvent(intent: Intent, type: Int, event: String) {
        intent.putExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM", WidgetClickMapper.getTypeName(type))
        intent.putExtra("jp.co.weltalin.android.ybrowser.intent.extra.EVENT", event)
    }
}
