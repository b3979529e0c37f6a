/*
 * Updates the home button of a widget. updateViews reads the display settings for widget type 1,
 * picks the white or red logo from isTextWhite and attaches a click PendingIntent.
 * createHomeIntent builds a URL intent to the homepage chosen in AppPreferences, tagged with the
 * action home. It adds an optional bundle saying whether a given package is installed, then wraps
 * the intent as an activity PendingIntent with request code 400.
 */
package appwidget.service

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import androidx.core.os.bundleOf
import pendingintent.PendingIntentFlags
import app.widget.intent.WidgetIntentFactory
import app.util.PackageCheck
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.WidgetViewUpdater
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.ult.UltConst

/**
 * ホームボタン
 */
class HomeButtonUpdater : WidgetViewUpdater {

    private fun getLogoResId(isTextWhite: Boolean): Int = if (isTextWhite) R.drawable.ic_ylogo_white else R.drawable.ic_ylogo_red

    override fun updateViews(context: Context, remoteViews: RemoteViews) {
        // The widget type is fixed at 1 rather than passed in, so the logo color always follows
        // that type's setting.
        val moduleAction = WidgetPreferences(context).getDisplaying(1)
        val logoResId = getLogoResId(moduleAction.isTextWhite)
        remoteViews.setImageViewResource(R.id.button_home, logoResId)
        remoteViews.setOnClickPendingIntent(R.id.button_home, createHomeIntent(context))
    }

    private fun createHomeIntent(context: Context): PendingIntent {
        val url = getHomeUrl(context)
        val intent = WidgetIntentFactory.createUrlIntent(context, url, 1, "home")
        intent?.also {
            val isInstalled = PackageCheck("jp.co.weltalin.android.yjtop").isInstalled(context)
            // The installed or not_installed value is decided when the button is updated, not when
            // it is clicked.
            val params = bundleOf(UltConst.EVENT_PARAM_TYPE.value to if (isInstalled) "installed" else "not_installed")
            it.putExtra("optional", params)
        }
        return PendingIntent.getActivity(context, 400, intent, PendingIntentFlags.flags())
    }

    companion object {

        /**
         * Reads the homepage setting at update time, so a changed homepage only reaches the button
         * on the next update.
         */
        private fun getHomeUrl(context: Context): String {
            val appPreferences = AppPreferences(context)
            val homeSetting = appPreferences.homepageSetting
            return homeSetting.getUrl(context)
        }
    }
}
