/*
 * Shows the cold-temperature alert as a promotion dialog. When the base class asks for the layout
 * view, the dialog cancels the pending temperature notification. It then reads the last
 * temperature and the cold save date from DeviceCheckerPreference and wires the close,
 * open-settings and help taps, each logged through the supplied PromotionDialogLogger before it
 * acts. On dismissal it also finishes its host when that host is a StagingInvisibleActivity.
 */
package jp.co.weltalin.android.ybrowser.device_checker

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureNotifier
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.promotion.PromotionBaseDialogFragment
import jp.co.weltalin.android.ybrowser.setting.helper.HelperCategory
import jp.co.weltalin.android.ybrowser.setting.helper.HelperDetailActivity
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.PromotionDialogLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName

internal class TemperatureColdDialog : PromotionBaseDialogFragment() {

    /**
     * Assigned only in createLayoutView, so any read before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preference: DeviceCheckerPreference

    override val inflateLayoutId: Int get() {
        return R.layout.dialog_temperature_cold
    }

    override fun createLayoutView(layoutView: View?, dialogLogger: PromotionDialogLogger?): View {
        // Both arguments are forced non-null, so a null layout or logger from the base class fails
        // here with a NullPointerException instead of building a partial dialog.
        val view = layoutView!!
        val logger = dialogLogger!!
        val context = requireContext()
        // Cancelled as soon as the view is built, so the notification does not stay posted while
        // the same alert is on screen.
        TemperatureNotifier.cancelNotification(context)
        preference = DeviceCheckerPreference(requireContext())

        view.findViewById<View>(R.id.image_close).setOnClickListener {
            logger.logDialogCloseClick()
            dismissAllowingStateLoss()
        }

        view.findViewById<View>(R.id.text_checked_device).setOnClickListener {
            logger.logOpenClick()
            // //端末設定で開く
            SettingNavigationActivity.start(requireContext(), SettingNavigationActivity.SettingScreen.DEVICE_CHECKER)
            dismissAllowingStateLoss()
        }
        // Uses the cold save date; the heat dialog fills the same field from getHeatInfoSavedDate.
        view.findViewById<TextView>(R.id.text_time).text =
            getString(R.string.temperature_time_to_calculated, preference.getColdInfoSavedDate())
        // Opens the DEVICE_LONG_WEARING helper category by its ordinal, with divider_heat_cause as
        // target; unlike the other taps, this one leaves the dialog open.
        view.findViewById<View>(R.id.layout_heat_cause_title).setOnClickListener {
            logger.logHelpClick()
            startActivity(
                HelperDetailActivity.createIntentWithTarget(
                    requireContext(),
                    HelperCategory.DEVICE_LONG_WEARING.ordinal,
                    R.id.divider_heat_cause
                )
            )
        }

        // Set through plain toString, so no unit or rounding is added here.
        view.findViewById<TextView>(R.id.text_temperature).text = preference.getLastTemperature().toString()
        return view
    }

    override val sourceUrl: String get() {
        return "ybrowser_and_temp_cold"
    }

    override val dialogType: PromotionDialogLogger.DialogType get() {
        return PromotionDialogLogger.DialogType.TEMP_COLD
    }

    override fun onBindComplete() {
        // If the fragment is no longer attached, the screen view is not logged.
        val context = context ?: return
        ScreenLogger.builder()
            .setScreenName(ScreenName.DIALOG_TEMPERATURE)
            .setContext(context)
            .send()
    }

    /**
     * A StagingInvisibleActivity host is finished together with the dialog; any other host
     * activity keeps running.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? StagingInvisibleActivity)?.finish()
    }
}
