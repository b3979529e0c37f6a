/*
 * Styles and wires the link to the news list on a widget. updateViews reads the display settings
 * for widget type 1 and applies its text color to the link text. It chooses a white or black
 * bordered background from isTextWhite and sets a click PendingIntent that AppLaunchPendingIntent
 * builds for the news list page with request code 412.
 */
package appwidget.service

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import app.widget.intent.AppLaunchPendingIntent
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewUpdater
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

/**
 * ニュース一覧へのリンク表示
 */
class NewsListUpdater : WidgetViewUpdater {

    private fun getBackgroundResId(isTextWhite: Boolean): Int {
        return when (isTextWhite) {
            true -> R.drawable.bg_selector_border_white_solid_transparent
            else -> R.drawable.bg_selector_border_black_solid_transparent
        }
    }

    private fun createNewsIntent(context: Context): PendingIntent {
        // The widget type passed to createPendingIntent is fixed at 1, matching the settings read
        // in updateViews.
        return AppLaunchPendingIntent("", "https://news.portal.example/", "news_list", 412)
            .createPendingIntent(context, 1)
    }

    override fun updateViews(context: Context, remoteViews: RemoteViews) {
        val action = WidgetPreferences(context).getDisplaying(1)
        remoteViews.setTextColor(R.id.text_news_home_list, action.textColor)
        // setInt calls setBackgroundResource on the text view by name, because RemoteViews cannot
        // set a view's background directly.
        remoteViews.setInt(R.id.text_news_home_list, "setBackgroundResource", getBackgroundResId(action.isTextWhite))
        remoteViews.setOnClickPendingIntent(R.id.text_news_home_list, createNewsIntent(context))
    }

    companion object
}
