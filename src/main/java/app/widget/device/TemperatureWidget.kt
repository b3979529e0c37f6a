/*
 * Fills the temperature module of a device widget from the battery temperature read through
 * TemperatureHelper. The reading is classified into a TemperatureType, which supplies the
 * background, text background and icon. For HEAT and COLD it also picks a StagingInvisibleActivity
 * module type, with or without a badge per DeviceCheckerPreference, and saves the heat state while
 * building the click intent. With no reading, the normal look, the no-data text and the device
 * checker intent stay.
 */
package app.widget.device

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.DeviceCheckerFragment
import jp.co.weltalin.android.ybrowser.device_checker.StagingInvisibleActivity
import jp.co.weltalin.android.ybrowser.device_checker.temperature.BatteryTemperature
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureHelper
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureType
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.UltConst
import pendingintent.PendingIntentFlags

object TemperatureWidget {
    /**
     * Stores the reading and its type through TemperatureHelper.saveHeatState as a side effect,
     * then returns an intent for the given module type. The save runs on every HEAT or COLD
     * update, not when the widget is clicked.
     */
    private fun buildIntent(
        context: Context,
        moduleType: StagingInvisibleActivity.ModuleType,
        battery: BatteryTemperature,
        type: TemperatureType
    ): Intent {
        TemperatureHelper.saveHeatState(context, battery, type)
        // 該当パラメーターとともにアクセス
        return StagingInvisibleActivity.createIntent(
            context,
            moduleType
        )
    }

    fun update(context: Context, remoteViews: RemoteViews) {
        // 画像
        var imageId = R.drawable.ic_widget_device_temperature_normal
        // テキスト
        var temperatureTxt = context.getString(R.string.widget_temperature_no_data)
        // バッググラウンド
        var backgroundId = R.drawable.bg_device_widget_module_normal
        // テキストバッググラウンド
        var textBackgroundId = ContextCompat.getColor(context, R.color.transparent)
        // デフォルトのintent
        var intent = SettingNavigationActivity.createDeviceCheckerIntent(
                context,
                DeviceCheckerFragment.ScrollContent.TEMPERATURE,
                UltConst.EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE.value
            )
        val temperatureHelper = TemperatureHelper
        // 温度取得
        val temperature = temperatureHelper.readBatteryTemperature(context)
        var showBadge = false
        // A null reading skips this whole block, leaving every default above in place.
        temperature?.also { data ->
            val temperatureType = temperatureHelper.getTemperatureType(data)
            val moduleType = when (temperatureType) {
                TemperatureType.HEAT -> {
                    StagingInvisibleActivity.ModuleType.WIDGET_TEMP_HEAT
                }
                TemperatureType.COLD -> {
                    StagingInvisibleActivity.ModuleType.WIDGET_TEMP_COLD
                }
                else -> {
                    // Any other type gets no module type, so the default intent and hidden badge
                    // are kept. The colours and icon below still follow the type.
                    null
                }
            }
            moduleType?.also {
                val preference = DeviceCheckerPreference(context)
                showBadge = preference.shouldShowTemperatureBadge()

                // moduleType can only be HEAT or COLD here, so anything that is not HEAT is COLD.
                // The badge flag then picks the badged or plain variant of either.
                val newType = if (it == StagingInvisibleActivity.ModuleType.WIDGET_TEMP_HEAT) {
                    if (showBadge) StagingInvisibleActivity.ModuleType.WIDGET_TEMP_HEAT_BADGE else StagingInvisibleActivity.ModuleType.WIDGET_TEMP_HEAT
                }
                else if (showBadge) {
                        StagingInvisibleActivity.ModuleType.WIDGET_TEMP_COLD_BADGE
                    }
                    else {
                        StagingInvisibleActivity.ModuleType.WIDGET_TEMP_COLD
                    }
                intent = buildIntent(
                    context,
                    newType,
                    data,
                    temperatureType
                )
            }

            backgroundId = temperatureType.deviceWidgetBackground
            // A null text background from the type keeps the transparent default.
            textBackgroundId = temperatureType.deviceWidgetTextBackground ?: textBackgroundId
            // The degree value is passed to the format string as text; for example, a degree of 38
            // becomes the argument "38".
            temperatureTxt =
                context.getString(R.string.temperature_degrees, "${data.degree}")

            imageId = temperatureType.widgetIconId
        }

        // 温度
        remoteViews.setInt(R.id.layout_temperature, "setBackgroundResource", backgroundId)
        remoteViews.setImageViewResource(R.id.image_temperature, imageId)
        remoteViews.setTextViewText(R.id.text_temperature, temperatureTxt)
        remoteViews.setInt(R.id.text_temperature, "setBackgroundResource", textBackgroundId)
        // The badge shows only for a HEAT or COLD reading with the badge preference on.
        remoteViews.setViewVisibility(
            R.id.image_badge_temperature,
            if (showBadge) View.VISIBLE else View.GONE
        )

        remoteViews.setOnClickPendingIntent(
            R.id.layout_temperature,
            PendingIntent.getActivity(context, 428, intent, PendingIntentFlags.flags())
        )
    }
}
