/*
 * Builds the PendingIntents that widget taps fire. Most of them open an activity, and the Wi-Fi
 * one sends a broadcast. Android matches PendingIntents by request code and by the intent's
 * action, data, type and component, ignoring extras. The fixed and derived request codes here
 * therefore keep taps with differing extras from replacing each other.
 */
package app.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.widget.intent.WidgetIntentFactory
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.appwidget.wifi.WifiSettingReceiver
import jp.co.weltalin.android.ybrowser.common.IntentFactory
import jp.co.weltalin.android.ybrowser.ult.UltConst
import pendingintent.PendingIntentFlags

object WidgetPendingIntents {
    /**
     * Request codes 312 and 304 keep the primary and secondary search intents apart even when they
     * differ only in extras.
     */
    fun getPrimaryPendingIntent(context: Context): PendingIntent =
        PendingIntent.getActivity(
            context,
            312,
            WidgetIntentFactory.createSearchIntent(context, 0),
            PendingIntentFlags.flags()
        )

    /**
     * Every type shares request code 305, so intents for different types that differ only in
     * extras resolve to one PendingIntent.
     */
    fun getTypedPendingIntent(context: Context, type: Int): PendingIntent =
        PendingIntent.getActivity(
            context,
            305,
            WidgetIntentFactory.createVoiceSearchIntent(context, type),
            PendingIntentFlags.flags()
        )

    fun getSecondaryPendingIntent(context: Context): PendingIntent =
        PendingIntent.getActivity(
            context,
            304,
            WidgetIntentFactory.createSearchIntent(context, 1),
            PendingIntentFlags.flags()
        )

    /**
     * The caller picks requestCode and must keep it distinct from the other codes here when the
     * intents could otherwise match.
     */
    fun createActionPendingIntent(context: Context, widgetType: Int, action: String, requestCode: Int, event: UltConst): PendingIntent {
        val intent = WidgetIntentFactory.createWidgetIntent(context, widgetType, action, event)
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.flags())
    }

    fun getHelpPendingIntent(context: Context, url: String, announcementID: Int, isBadgeVisible: Boolean): PendingIntent {
        val uri = Uri.parse(url)
        // isNewTab = false makes the help URL open without a new tab. The extras after this call
        // add the camera widget source, the help event, the badge state and the announcement id.
        val intent = IntentFactory.createBrowserIntentWithOptions(context, uri, isNewTab = false)
        intent.putExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM", "widget_camera")
        intent.putExtra("jp.co.weltalin.android.ybrowser.intent.extra.EVENT", UltConst.EVENT_VALUE_SEARCH_WIDGET_HELP.value)
        intent.putExtra("camera_widget_badge_state", isBadgeVisible)
        intent.putExtra("camera_announcement_id", announcementID)
        return PendingIntent.getActivity(context, 521, intent, PendingIntentFlags.flags())
    }

    /** The Wi-Fi module's tap: WifiSettingReceiver toggles from isEnabled, the state shown. */
    fun getWifiPendingIntent(context: Context, widgetType: Int, isEnabled: Boolean): PendingIntent {
        val intent = Intent(context, WifiSettingReceiver::class.java).setAction("ybrowser.widgets.action.wifi.setting")
        intent.putExtra("ybrowser.widgets.extra.setting.wifi", isEnabled)
        WidgetIntentHelper.putFromAndEvent(intent, widgetType, "wifi")
        // The request code differs for each widget type, for example widgetType 2 gives 532.
        // FLAG_UPDATE_CURRENT swaps in the new isEnabled extra if a matching PendingIntent already
        // exists, so the receiver sees the state the widget currently shows.
        return PendingIntent.getBroadcast(context, 530 + widgetType, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentFlags.flags())
    }

    fun getCameraPendingIntent(
        context: Context,
        action: String,
        requestCode: Int,
        ultValue: UltConst
    ): PendingIntent {
        val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
        intent.action = action
        // The MIME type takes part in PendingIntent matching, so it keeps these camera intents
        // apart from other intents to the main activity that share an action and request code.
        intent.type = "widget_camera"
        intent.putExtra("jp.co.weltalin.android.ybrowser.intent.extra.FROM", "widget_camera")
        intent.putExtra("jp.co.weltalin.android.ybrowser.intent.extra.EVENT", ultValue.value)
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.flags())
    }
}
