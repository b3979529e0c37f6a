package app.widget.intent

import android.app.PendingIntent
import android.content.Context
import jp.co.weltalin.android.ybrowser.setting.widget.WidgetSettingActivity
import pendingintent.PendingIntentFlags

object WidgetEditIntents {
    /** One PendingIntent per widget type, since the intents differ only by action and extra. */
    fun getWidgetEditPendingIntent(context: Context, widgetType: Int): PendingIntent =
        PendingIntent.getActivity(context, 320 + widgetType, WidgetSettingActivity.createIntent(context, widgetType), PendingIntentFlags.flags())
}
