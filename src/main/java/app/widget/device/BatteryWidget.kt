/*
 * Fills the battery module of a device widget's RemoteViews from the current battery level and a
 * remaining-time value kept in WidgetPreferences. It picks normal or red drawables, the
 * remaining-time text and the badge visibility, then binds a click PendingIntent. That intent
 * opens the device checker's battery section by default. It is replaced by a
 * StagingInvisibleActivity intent only when the level counts as low.
 */
package app.widget.device

import android.app.PendingIntent
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import battery.BatteryRemainingTime
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.DeviceCheckerFragment
import jp.co.weltalin.android.ybrowser.device_checker.StagingInvisibleActivity
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.DeviceStatusHelper
import pendingintent.PendingIntentFlags

object BatteryWidget {
    fun update(context: Context, remoteViews: RemoteViews) {
        // 画像
        var imageId = R.drawable.ic_widget_battery_green
        // テキスト
        val noData = context.getString(R.string.widget_battery_remain_time_no_data)
        // バッググラウンド
        var backgroundId = R.drawable.bg_device_widget_module_normal
        // テキストバッググラウンド
        var textBackgroundId = ContextCompat.getColor(context, R.color.transparent)
        // デフォルトのintent
        var intent = SettingNavigationActivity.createDeviceCheckerIntent(
            context,
            DeviceCheckerFragment.ScrollContent.BATTERY,
            UltConst.EVENT_VALUE_DEVICE_WIDGET_BATTERY.value
        )
        val batteryRemainingTime = BatteryRemainingTime
        val level = batteryRemainingTime.getBatteryLevel(context)
        // バッテリー割合によって赤やバッジをつける
        val isLowBattery = level?.let {
            batteryRemainingTime.isLowBattery(it)
        } ?: false

        // A null level leaves isLowBattery false, so the widget keeps its normal drawables, its
        // default intent and a hidden badge.
        var showBadge = false
        // In the low case, the badge preference decides two things: whether the badge shows, and
        // which StagingInvisibleActivity module type the click carries.
        if (isLowBattery) {
            val preference = DeviceCheckerPreference(context)
            showBadge = preference.shouldShowBatteryBadge()

            // バッジ表示の有無
            intent = StagingInvisibleActivity.createIntent(
                context,
                if (showBadge) StagingInvisibleActivity.ModuleType.WIDGET_BATTERY_LOW_BADGE else StagingInvisibleActivity.ModuleType.WIDGET_BATTERY_LOW
            )
            // All three red resources are set together, so a low battery always shows the red
            // background, icon and text background at once.
            backgroundId = R.drawable.bg_device_widget_module_red
            imageId = R.drawable.ic_widget_battery_red
            textBackgroundId = R.drawable.bg_device_widget_text_background_red
        }
        // 残り時間の計算
        val preferences = WidgetPreferences(context)
        // 本体側で算出した残り時間を利用
        val saveRemainTime = preferences.batteryRemainTime
        // 充電中
        val remainString = if (saveRemainTime < 0 || DeviceStatusHelper.getInstance().isCharging(context)) {
            // A negative stored value, or a device that is charging, shows the no-data text
            // instead of a time. For example, a stored -1 gives noData even when the device is not
            // charging.
            noData
        } else {
            // Only a non-negative stored value is formatted, and only while the device is not
            // charging.
            batteryRemainingTime.formatRemainingString(context, saveRemainTime)
        }

        // 残り時間の表記
        remoteViews.setInt(R.id.layout_battery, "setBackgroundResource", backgroundId)
        remoteViews.setImageViewResource(R.id.image_battery, imageId)
        remoteViews.setTextViewText(R.id.text_battery, remainString)
        remoteViews.setInt(R.id.text_battery, "setBackgroundResource", textBackgroundId)
        // The badge is visible only when the battery is low and the preference allows it.
        // Otherwise GONE also removes the view from the layout.
        remoteViews.setViewVisibility(
            R.id.image_badge_battery,
            if (showBadge) View.VISIBLE else View.GONE
        )

        // intentをセットする
        remoteViews.setOnClickPendingIntent(
            R.id.layout_battery,
            PendingIntent.getActivity(
                context,
                433,
                intent,
                PendingIntentFlags.flags()
            )
        )
    }
}
