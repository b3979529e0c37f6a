/*
 * Builds the mail row of a widget as RemoteViews. It reads the stored unread count, and the text
 * color for the given widget type, from WidgetPreferences. It then hands the name, icon, color and
 * tap intent to ModuleItemViewBuilder.
 */
package app.widget.mail

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleItemViewBuilder
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewFactory
import jp.co.weltalin.android.ybrowser.appwidget.module.mail.MailStepActivity
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import pendingintent.PendingIntentFlags

/**
 * Mail module: the stored unread count beside the name; a tap goes through MailStepActivity.
 */
class MailWidgetContent : WidgetViewFactory {
    override fun createRemoteViews(context: Context, widgetType: Int): RemoteViews {
        val preferences = WidgetPreferences(context)
        // No stored result counts as 0.
        val count = preferences.mailCountResult?.newMailCount ?: 0
        val label = context.getString(R.string.quicktool_mail)
        // With 3 unread, the name is the label followed by "(3)"; at 0 or less it is the bare
        // label.
        val name = if (count > 0) "$label($count)" else label
        // Request code 430 plus the widget type gives each widget type its own PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context, 430 + widgetType,
            MailStepActivity.createIntent(context, widgetType), PendingIntentFlags.flags()
        )
        return ModuleItemViewBuilder()
            .setName(name)
            .setIcon(R.drawable.ic_mail)
            .setTextColor(preferences.getDisplaying(widgetType).textColor)
            .setPendingIntent(pendingIntent)
            .build(context)
    }
}
