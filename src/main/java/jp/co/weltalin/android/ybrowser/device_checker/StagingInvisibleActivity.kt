/*
 * Transparent activity started from notifications and widgets. It logs the click for the module
 * type carried in its intent, then shows the matching dialog or switches to dark mode.
 * IntentFactory.createIntent writes the type name and an optional bucket id. onCreate reads them
 * back, sends the log through ModuleType.sendModuleClickLog, and for dialog types clears the
 * related notification and badge state. It then broadcasts a widget update and shows the dialog
 * synchronously. The battery dialog finishes this activity from its onDismiss, while the dark mode
 * branch starts another screen and finishes at once.
 */
package jp.co.weltalin.android.ybrowser.device_checker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.darkmode.DarkModeSuggestNotifier
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.appwidget.provider.DeviceWidgetProvider
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.common.abtest.BatteryNotificationPattern
import jp.co.weltalin.android.ybrowser.common.abtest.HighTemperatureNotificationPattern
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.setting.navigation.ThemeType
import jp.co.weltalin.android.ybrowser.ult.DarkModeSuggestionLogger
import jp.co.weltalin.android.ybrowser.ult.PromotionDialogLogger
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog

/**
 * 通知やウィジェットから起動され、ダイアログを表示する透明activity
 */
class StagingInvisibleActivity : AppCompatActivity() {
    /**
     * Constants travel as their names in intent strings, so renaming one changes which values
     * onCreate can read back from intents built earlier.
     */
    enum class ModuleType {
        TEMP_HEAT,
        TEMP_COLD,
        BATTERY_LOW,
        DARK_MODE_SUGGEST,
        WIDGET_TEMP_HEAT,
        WIDGET_TEMP_HEAT_BADGE,
        WIDGET_TEMP_COLD,
        WIDGET_TEMP_COLD_BADGE,
        WIDGET_BATTERY_LOW,
        WIDGET_BATTERY_LOW_BADGE;

        /**
         * The bucket id reaches only the TEMP_HEAT and BATTERY_LOW logs. TEMP_COLD logs without
         * it, and the widget types log a fixed event value per constant.
         */
        fun sendModuleClickLog(context: Context, bucketId: String) {
            when (this) {
                TEMP_HEAT ->
                    PromotionDialogLogger(context, PromotionDialogLogger.DialogType.TEMP_HEAT)
                        .logClick(bucketId)
                TEMP_COLD ->
                    PromotionDialogLogger(context, PromotionDialogLogger.DialogType.TEMP_COLD)
                        .logClick()
                BATTERY_LOW ->
                    PromotionDialogLogger(context, PromotionDialogLogger.DialogType.BATTERY)
                        .logClick(bucketId)
                DARK_MODE_SUGGEST -> DarkModeSuggestionLogger(context).logDarkModeNotifyClick()
                WIDGET_TEMP_HEAT ->
                    WidgetEventLog(context).logDeviceClick(UltConst.EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE_HEAT)
                WIDGET_TEMP_HEAT_BADGE ->
                    WidgetEventLog(context).logDeviceClick(UltConst.EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE_HEAT_BADGE)
                WIDGET_TEMP_COLD ->
                    WidgetEventLog(context).logDeviceClick(UltConst.EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE_COLD)
                WIDGET_TEMP_COLD_BADGE ->
                    WidgetEventLog(context).logDeviceClick(UltConst.EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE_COLD_BADGE)
                WIDGET_BATTERY_LOW ->
                    WidgetEventLog(context).logDeviceClick(UltConst.EVENT_VALUE_DEVICE_WIDGET_BATTERY_LOW)
                WIDGET_BATTERY_LOW_BADGE ->
                    WidgetEventLog(context).logDeviceClick(UltConst.EVENT_VALUE_DEVICE_WIDGET_BATTERY_LOW_BADGE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_LAYOUT_NO_LIMITS allows the window to extend outside the screen area.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContentView(R.layout.activity_invisible)
        // On recreation the fragment manager restores any dialog already shown, so returning here
        // avoids logging the click and showing the dialog a second time.
        if (savedInstanceState != null) return

        // Without a type extra, onCreate returns with nothing logged or shown. The string must
        // match a constant name exactly, because valueOf throws IllegalArgumentException for any
        // other value.
        val moduleType =
            ModuleType.valueOf(intent.getStringExtra("extra_notify_type") ?: return) ?: return
        // A missing bucket extra is logged as an empty string.
        moduleType.sendModuleClickLog(this, intent.getStringExtra("extra_bucket") ?: "")
        when (moduleType) {
            ModuleType.TEMP_HEAT, ModuleType.WIDGET_TEMP_HEAT, ModuleType.WIDGET_TEMP_HEAT_BADGE -> {
                // All three heat entry points clear the temperature notification and update the
                // badge hide time before broadcasting, so widgets redraw after the preference
                // change.
                with(DeviceCheckerPreference(this)) {
                    clearTemperatureNotification()
                    updateTemperatureBadgeHideTime()
                }
                DeviceWidgetProvider.sendUpdateBroadcast(this)
                // showNow commits the fragment synchronously, so the dialog is attached before
                // onCreate returns.
                TemperatureHeatDialog().showNow(
                    supportFragmentManager,
                    StagingInvisibleActivity::class.java.name
                )
            }

            ModuleType.TEMP_COLD, ModuleType.WIDGET_TEMP_COLD, ModuleType.WIDGET_TEMP_COLD_BADGE -> {
                with(DeviceCheckerPreference(this)) {
                    clearTemperatureNotification()
                    updateTemperatureBadgeHideTime()
                }
                DeviceWidgetProvider.sendUpdateBroadcast(this)
                TemperatureColdDialog().showNow(
                    supportFragmentManager,
                    StagingInvisibleActivity::class.java.name
                )
            }

            ModuleType.BATTERY_LOW, ModuleType.WIDGET_BATTERY_LOW, ModuleType.WIDGET_BATTERY_LOW_BADGE -> {
                with(DeviceCheckerPreference(this)) {
                    clearBatteryNotification()
                    updateBatteryBadgeHideTime()
                }
                DeviceWidgetProvider.sendUpdateBroadcast(this)
                // Unlike the temperature dialogs, which are tagged with this activity's class
                // name, the battery dialog is tagged with its own class name.
                BatteryInfoDialogFragment().showNow(
                    supportFragmentManager,
                    BatteryInfoDialogFragment::class.java.name
                )
            }

            ModuleType.DARK_MODE_SUGGEST -> {
                DarkModeSuggestNotifier.cancel(this)
                val pref = AppPreferences(this)
                ThemeType.DARK.applySetting(this, pref, false)
                // The destination is chosen by a preference: the Baum screen when it is flagged to
                // show at launch, otherwise the main browser with a dark-mode notification source
                // string.
                val intent = if (AppPreferences(this).isNewEntryV1DisplayAtLaunch) {
                    BaumActivity.createIntent(this, BaumActivity.From.DARK_MODE_SUGGEST_NOTIFICATION)
                } else {
                    YBrowserBrowserMainActivity.createIntent(
                        this,
                        "jp.co.weltalin.android.ybrowser.notification.dark_mode"
                    )
                }
                startActivity(intent)
                // No dialog is shown in this branch, so the activity finishes right after starting
                // the next screen.
                finish()
            }

            else -> {}
        }
    }

    companion object IntentFactory {
        fun createIntent(
            context: Context,
            type: ModuleType,
            pattern: BatteryNotificationPattern? = null,
            temperaturePattern: HighTemperatureNotificationPattern? = null
        ): Intent {
            return Intent(context, StagingInvisibleActivity::class.java).apply {
                // Using the type name as the action keeps intents for different types unequal
                // under Intent.filterEquals, which ignores extras.
                action = type.name
                putExtra("extra_notify_type", type.name)
                // A battery pattern takes precedence when both patterns are passed. With neither,
                // no bucket extra is written, and onCreate falls back to an empty string.
                if (pattern != null) {
                    putExtra("extra_bucket", pattern.bucketId)
                } else {
                    temperaturePattern?.let {
                        putExtra("extra_bucket", it.bucketId)
                    }
                }
            }
        }
    }
}
