/*
 * Classifies a battery temperature as HEAT, NORMAL or COLD, and carries the icons, colors,
 * backgrounds, module type and log type for each class; TemperatureNotifier reads several of
 * these. fromTemperature picks the class by comparing the degree with each entry's minLimit in
 * declaration order.
 */
package jp.co.weltalin.android.ybrowser.device_checker.temperature

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.StagingInvisibleActivity
import jp.co.weltalin.android.ybrowser.ult.PromotionDialogLogger

/**
 * minLimit is the inclusive lower bound of each band. It acts as a band edge only because the
 * entries are ordered by descending minLimit.
 */
enum class TemperatureType (
    val minLimit: Float,
    val iconId: Int,
    val widgetIconId: Int,
    val textColorId: Int,
    val loginTextColorId: Int,
    val loginBackground: Int,
    val moduleType: StagingInvisibleActivity.ModuleType,
    val dialogLogType: PromotionDialogLogger.DialogType,
    val deviceWidgetBackground: Int,
    val deviceWidgetTextBackground: Int?
) {
    /**
     * Covers any reading of 35.0 degrees or more, for example a raw extra of 350.
     */
    HEAT(
        minLimit = 35f,
        iconId = R.drawable.ic_temperature_hot,
        widgetIconId = R.drawable.ic_widget_device_temperature_hot,
        textColorId = R.color.device_checker_percent_red,
        loginTextColorId = R.color.device_checker_red,
        loginBackground = R.drawable.bg_device_checker_label_red,
        moduleType = StagingInvisibleActivity.ModuleType.TEMP_HEAT,
        dialogLogType = PromotionDialogLogger.DialogType.TEMP_HEAT,
        deviceWidgetBackground = R.drawable.bg_device_widget_module_red,
        deviceWidgetTextBackground = R.drawable.bg_device_widget_text_background_red
    ),
    /**
     * Shares the TEMP_HEAT module and log types with HEAT, and it is the only entry without a text
     * background, so code that reads deviceWidgetTextBackground has to handle null.
     */
    NORMAL(
        minLimit = 15.1f,
        iconId = R.drawable.ic_temperature_normal,
        widgetIconId = R.drawable.ic_widget_device_temperature_normal,
        textColorId = R.color.device_checker_percent_green,
        loginTextColorId = R.color.device_checker_green,
        loginBackground = R.drawable.bg_device_checker_label_green,
        moduleType = StagingInvisibleActivity.ModuleType.TEMP_HEAT,
        dialogLogType = PromotionDialogLogger.DialogType.TEMP_HEAT,
        deviceWidgetBackground = R.drawable.bg_device_widget_module_normal,
        deviceWidgetTextBackground = null
    ),
    /**
     * A minLimit of 0 only affects the search; a reading below 0, such as a raw -50, matches no
     * entry and falls back to COLD anyway.
     */
    COLD(
        minLimit = 0f,
        iconId = R.drawable.ic_temperature_cold,
        textColorId = R.color.device_checker_percent_blue,
        loginTextColorId = R.color.device_checker_blue,
        loginBackground = R.drawable.bg_device_checker_label_blue,
        moduleType = StagingInvisibleActivity.ModuleType.TEMP_COLD,
        dialogLogType = PromotionDialogLogger.DialogType.TEMP_COLD,
        deviceWidgetBackground = R.drawable.bg_device_widget_module_blue,
        widgetIconId = R.drawable.ic_widget_device_temperature_cold,
        deviceWidgetTextBackground = R.drawable.bg_device_widget_text_background_blue
    );

    companion object {
        fun fromTemperature(temperature: BatteryTemperature): TemperatureType {
            // The first match in declaration order wins, so entries must stay ordered by
            // descending minLimit: 35 and above is HEAT, 15.1 up to 35 is NORMAL, below 15.1 is
            // COLD.
            return values().firstOrNull { temperature.degree >= it.minLimit } ?: COLD
        }
    }
}
