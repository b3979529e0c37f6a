package app.widget.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import pendingintent.PendingIntentFlags

/** Opens url in the browser; the extras go along as the "optional" bundle of the click log. */
class ShoppingPendingIntent(
    private val context: Context,
    private val url: String,
    private val action: String,
    private val requestCode: Int
) {
    fun createPendingIntent(widgetType: Int, extras: Bundle): PendingIntent {
        val intent = WidgetIntentFactory.createUrlIntent(context, url, widgetType, action) ?: Intent()
        intent.putExtra("optional", extras)
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.flags())
    }
}
