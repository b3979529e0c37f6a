package app.widget.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.widget.WidgetIntentHelper
import pendingintent.PendingIntentFlags

/**
 * Opens the app packageName when it is installed, else url in the browser; action is the
 * tracking event name.
 */
class AppLaunchPendingIntent(
    private val packageName: String,
    private val url: String,
    private val action: String,
    private val requestCode: Int
) {
    fun createPendingIntent(context: Context, widgetType: Int): PendingIntent {
        val launch = if (packageName.isEmpty()) null else context.packageManager.getLaunchIntentForPackage(packageName)
        val intent = launch?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            WidgetIntentHelper.putFromAndEvent(this, widgetType, action)
        } ?: WidgetIntentFactory.createUrlIntent(context, url, widgetType, action) ?: Intent()
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.flags())
    }
}
