/*
 * Fills the traffic section of the device widget. update resolves a TrafficState from the usage
 * permission and the saved traffic settings, then wires the click targets and the refresh button.
 * It then shows either the settings prompt or the data area. Only in NORMAL state does it go on to
 * updateTrafficViews, which compares this cycle's used bytes with the saved limit and picks a
 * TrafficGraph step for the ring image and text color.
 */
package jp.co.weltalin.android.ybrowser.appwidget.device_widget

import android.app.PendingIntent
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.DeviceCheckerFragment
import jp.co.weltalin.android.ybrowser.device_checker.traffic.TrafficDetails
import jp.co.weltalin.android.ybrowser.device_checker.traffic.TrafficUsageHelper
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import pendingintent.PendingIntentFlags

/**
 * デバイスチェッカーウィジェットの通信量モジュール.
 */
object TrafficModule {

    fun update(context: Context, remoteViews: RemoteViews) {
        val scroll = DeviceCheckerFragment.ScrollContent.TRAFFIC
        // The open-in-app button always scrolls to the traffic section, whatever the state.
        val settingStateEvent = SettingNavigationActivity.createIntent(context, scroll, UltConst.EVENT_VALUE_DEVICE_WIDGET_OPENIN_APP.value)

        val state = TrafficState.resolveState(context)
        // The traffic area's tap target follows the state: UNSETTING opens the traffic setting
        // section. NO_PERMISSION and NORMAL both open the traffic section and differ only in the
        // logged event value.
        val contentDetailEvent = when (state) {
            TrafficState.UNSETTING -> SettingNavigationActivity.createIntent(context, DeviceCheckerFragment.ScrollContent.TRAFFIC_SETTING, UltConst.EVENT_VALUE_DEVICE_WIDGET_TRAFFIC_NOTSET.value)
            TrafficState.NO_PERMISSION -> SettingNavigationActivity.createIntent(context, scroll, UltConst.EVENT_VALUE_DEVICE_WIDGET_TRAFFIC_ALLOW.value)
            TrafficState.NORMAL -> SettingNavigationActivity.createIntent(context, scroll, UltConst.EVENT_VALUE_DEVICE_WIDGET_TRAFFIC.value)
        }

        remoteViews.setViewVisibility(R.id.img_setting_traffic, if (state != TrafficState.NORMAL) View.VISIBLE else View.GONE)
        // In NORMAL state the setting icon is hidden here, but its image is still set to the
        // max-limit drawable. updateTrafficViews relies on this when it shows the icon for a
        // used-up limit.
        remoteViews.setImageViewResource(R.id.img_setting_traffic, state.drawableIdToSetting)
        remoteViews.setOnClickPendingIntent(R.id.img_refresh, DeviceWidgetRefreshWorker.getRefreshIntent(context))
        remoteViews.setOnClickPendingIntent(R.id.layout_traffic, PendingIntent.getActivity(context, state.requestCode, contentDetailEvent, PendingIntentFlags.flags()))
        remoteViews.setOnClickPendingIntent(R.id.img_openin_app, PendingIntent.getActivity(context, 434, settingStateEvent, PendingIntentFlags.flags()))

        remoteViews.setViewVisibility(R.id.layout_traffic_data, if (state != TrafficState.NORMAL) View.GONE else View.VISIBLE )
        // The graph is reset to empty before the early return, so states other than NORMAL never
        // keep a ring from an earlier update. In NORMAL state, updateTrafficViews overwrites it.
        remoteViews.setImageViewResource(R.id.img_traffic_graph, TrafficGraph.GRAPH_0.drawableId)
        if (state != TrafficState.NORMAL) {
            return
        }

        updateTrafficViews(context, remoteViews)
    }

    /**
     * 通信量詳細の状態別のUI状態.
     */
    enum class TrafficState(@DrawableRes val drawableIdToSetting: Int, val requestCode: Int) {
        NO_PERMISSION(R.drawable.img_traffic_no_permission, 431),
        UNSETTING(R.drawable.img_traffic_unsetting, 432),
        NORMAL(R.drawable.img_traffic_max_limit, 431);

        companion object {
            /**
             * Permission is checked first, so a missing usage-stats permission gives NO_PERMISSION
             * even when no traffic settings exist.
             */
            fun resolveState(context: Context) =
                    if (!PermissionUtils.hasUsageStatsPermission(context)) {
                        NO_PERMISSION
                    } else if (!DeviceCheckerPreference(context).hasTrafficSettings()) {
                        UNSETTING
                    } else{
                        NORMAL
                    }
        }
    }

    /**
     * 通信量画像のパーセント値と画像ID.
     */
    enum class TrafficGraph(val percent: Float, @DrawableRes val drawableId: Int, @ColorRes val colorId: Int) {
        /**
         * Entries are declared in falling percent order, and findByPercent depends on that order.
         * Text is green from 75 up, orange from 25 to 70, and red at 20 and below.
         */
        GRAPH_100(100.0f, R.drawable.img_traffic_graph_100, R.color.device_widget_module_traffic_text_green),
        GRAPH_95(95.0f, R.drawable.img_traffic_graph_95, R.color.device_widget_module_traffic_text_green),
        GRAPH_90(90.0f, R.drawable.img_traffic_graph_90, R.color.device_widget_module_traffic_text_green),
        GRAPH_85(85.0f, R.drawable.img_traffic_graph_85, R.color.device_widget_module_traffic_text_green),
        GRAPH_80(80.0f, R.drawable.img_traffic_graph_80, R.color.device_widget_module_traffic_text_green),
        GRAPH_75(75.0f, R.drawable.img_traffic_graph_75, R.color.device_widget_module_traffic_text_green),
        GRAPH_70(70.0f, R.drawable.img_traffic_graph_70, R.color.device_widget_module_traffic_text_orange),
        GRAPH_65(65.0f, R.drawable.img_traffic_graph_65, R.color.device_widget_module_traffic_text_orange),
        GRAPH_60(60.0f, R.drawable.img_traffic_graph_60, R.color.device_widget_module_traffic_text_orange),
        GRAPH_55(55.0f, R.drawable.img_traffic_graph_55, R.color.device_widget_module_traffic_text_orange),
        GRAPH_50(50.0f, R.drawable.img_traffic_graph_50, R.color.device_widget_module_traffic_text_orange),
        GRAPH_45(45.0f, R.drawable.img_traffic_graph_45, R.color.device_widget_module_traffic_text_orange),
        GRAPH_40(40.0f, R.drawable.img_traffic_graph_40, R.color.device_widget_module_traffic_text_orange),
        GRAPH_35(35.0f, R.drawable.img_traffic_graph_35, R.color.device_widget_module_traffic_text_orange),
        GRAPH_30(30.0f, R.drawable.img_traffic_graph_30, R.color.device_widget_module_traffic_text_orange),
        GRAPH_25(25.0f, R.drawable.img_traffic_graph_25, R.color.device_widget_module_traffic_text_orange),
        GRAPH_20(20.0f, R.drawable.img_traffic_graph_20, R.color.device_widget_module_traffic_text_red),
        GRAPH_15(15.0f, R.drawable.img_traffic_graph_15, R.color.device_widget_module_traffic_text_red),
        GRAPH_10(10.0f, R.drawable.img_traffic_graph_10, R.color.device_widget_module_traffic_text_red),
        GRAPH_9(9.0f, R.drawable.img_traffic_graph_9, R.color.device_widget_module_traffic_text_red),
        GRAPH_8(8.0f, R.drawable.img_traffic_graph_8, R.color.device_widget_module_traffic_text_red),
        GRAPH_7(7.0f, R.drawable.img_traffic_graph_7, R.color.device_widget_module_traffic_text_red),
        GRAPH_6(6.0f, R.drawable.img_traffic_graph_6, R.color.device_widget_module_traffic_text_red),
        GRAPH_5(5.0f, R.drawable.img_traffic_graph_5, R.color.device_widget_module_traffic_text_red),
        GRAPH_4(4.0f, R.drawable.img_traffic_graph_4, R.color.device_widget_module_traffic_text_red),
        GRAPH_3(3.0f, R.drawable.img_traffic_graph_3, R.color.device_widget_module_traffic_text_red),
        GRAPH_2(2.0f, R.drawable.img_traffic_graph_2, R.color.device_widget_module_traffic_text_red),
        GRAPH_1(1.0f, R.drawable.img_traffic_graph_1, R.color.device_widget_module_traffic_text_red),
        GRAPH_0(0f, R.drawable.img_traffic_graph_0, R.color.device_widget_module_traffic_text_red);

        /**
         * findByPercent returns the first entry in declaration order whose percent is not above
         * the value, which is the largest step at or below it. For example, 87.3 gives GRAPH_85,
         * 9.5 gives GRAPH_9 and 150 gives GRAPH_100. Negative values and NaN match nothing and
         * fall back to GRAPH_0.
         */
        companion object {
            /**
             * 通信量画像のパーセント値で画像を取得する.
             */
            fun findByPercent(percent: Float) = values().find { it.percent <= percent } ?: GRAPH_0
        }
    }

    /**
     * Called only from update in NORMAL state, after the data layout has been made visible and the
     * graph reset. All amounts here are bytes held as Float.
     */
    private fun updateTrafficViews(context: Context, views: RemoteViews) {
        // 通信量画像に関する処理.
        val preference = DeviceCheckerPreference(context)
        val maxAllowedTraffic = preference.getTrafficThresholdMaxBytes()
        val details = TrafficDetails.forCurrentCycle(context, DeviceCheckerPreference(context))
        // With no details for the cycle, used traffic counts as 0, and remaining days later also
        // default to 0.
        val trafficGB = details?.trafficGigaByte ?: 0.0f
        // GB からバイトへの換算 (1024^3)
        val nowUsedTraffic = trafficGB * 1.0737418E9f

        val maxTraffic = maxAllowedTraffic.toFloat()
        val restTraffic = maxTraffic - nowUsedTraffic
        val isUnlimited = preference.isUnlimitedTraffic()
        val noAllowRestTraffic = restTraffic <= 0f
        // Example: a 3 GB limit (3221225472 bytes) with 1.5 GB used leaves 1610612736 bytes, or 50
        // percent, which gives GRAPH_50 with orange text. A limit of 0 gives a negative or NaN
        // percentage, which maps to GRAPH_0.
        val perctent = (restTraffic / maxTraffic) * 100.0f
        val graph = TrafficGraph.findByPercent(perctent)

        views.setImageViewResource(R.id.img_traffic_graph, graph.drawableId)
        // The unlimited check comes first, so an unlimited plan never shows the used-up layout,
        // even when the rest is 0 or below. This branch replaces the graph with the unlimited
        // image and puts used bytes, not remaining bytes, in the remaining-GB text.
        if (isUnlimited) {
            views.setViewVisibility(R.id.text_traffic_remain_days, View.GONE)
            views.setImageViewResource(R.id.img_traffic_graph, R.drawable.img_traffic_graph_unlimited)
            views.setTextViewText(R.id.text_traffic_remain_gb, TrafficUsageHelper.formatGigabytes(nowUsedTraffic))
            views.setImageViewResource(R.id.image_remain_traffic_text, R.drawable.img_traffic_text_for_unlimited)
            views.setTextColor(R.id.text_traffic_remain_gb, ContextCompat.getColor(context, R.color.accent_text))
            views.setTextColor(R.id.text_traffic_remain_unit, ContextCompat.getColor(context, R.color.accent_text))
        } else if (noAllowRestTraffic) {
            views.setViewVisibility(R.id.layout_traffic_data, View.GONE)
            views.setViewVisibility(R.id.img_setting_traffic, View.VISIBLE)
        } else {
            // The remaining-GB text and its unit take the color of the graph step chosen above, so
            // text and ring always agree.
            val remainingDays = details?.remainingDays ?: 0
            views.setViewVisibility(R.id.text_traffic_remain_days, View.VISIBLE)
            views.setTextViewText(R.id.text_traffic_remain_days, context.getString(R.string.device_widget_traffic_remaining_days, remainingDays.toString()))
            views.setTextColor(R.id.text_traffic_remain_days, ContextCompat.getColor(context, R.color.primary_text))
            views.setImageViewResource(R.id.image_remain_traffic_text, R.drawable.img_traffic_text)
            val remainString = TrafficUsageHelper.formatGigabytes(restTraffic)
            val color = ContextCompat.getColor(context, graph.colorId)
            views.setTextViewText(R.id.text_traffic_remain_gb, remainString)
            views.setTextColor(R.id.text_traffic_remain_gb, color)
            views.setTextColor(R.id.text_traffic_remain_unit, color)
        }
    }
}
