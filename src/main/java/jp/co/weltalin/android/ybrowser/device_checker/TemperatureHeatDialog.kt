/*
 * Shows the overheating alert as a promotion dialog, with the same flow as the cold dialog plus a
 * list of heat causes. Building the view cancels the temperature notification. It then reads the
 * heat save date, the last temperature and the saved heat causes from DeviceCheckerPreference.
 * Close, open-settings, help and cause taps are each logged through the PromotionDialogLogger
 * before they act. Dismissal also finishes a StagingInvisibleActivity host.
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

internal class TemperatureHeatDialog : PromotionBaseDialogFragment() {
    companion object

    /**
     * Lateinit and assigned in createLayoutView, so it is unusable before the base class calls
     * that method.
     */
    private lateinit var preference: DeviceCheckerPreference

    override val inflateLayoutId: Int get() {
        return R.layout.dialog_temperature_heat
    }

    override fun createLayoutView(layoutView: View?, dialogLogger: PromotionDialogLogger?): View {
        // A null layout or logger fails here with a NullPointerException rather than leaving a
        // half-wired dialog.
        val view = layoutView!!
        val logger = dialogLogger!!
        val context = requireContext()
        // Removes the posted temperature notification once its dialog is being shown.
        TemperatureNotifier.cancelNotification(context)
        preference = DeviceCheckerPreference(requireContext())
        view.findViewById<View>(R.id.image_close).setOnClickListener {
            logger.logDialogCloseClick()
            dismissAllowingStateLoss()
        }

        // Logs the tap, opens the DEVICE_CHECKER settings screen, then dismisses with state loss
        // allowed so the call does not throw after state has been saved.
        view.findViewById<View>(R.id.text_checked_device).setOnClickListener {
            logger.logOpenClick()
            // //端末設定で開く
            SettingNavigationActivity.start(requireContext(), SettingNavigationActivity.SettingScreen.DEVICE_CHECKER)
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.text_time).text =
            getString(R.string.temperature_time_to_calculated, preference.getHeatInfoSavedDate())
        // Leaves the dialog open and targets divider_heat_cause in the DEVICE_LONG_WEARING helper
        // category, the same target as the cause taps below.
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

        view.findViewById<TextView>(R.id.text_temperature).text = preference.getLastTemperature().toString()
        // Only three slots exist, so at most three causes can be shown.
        val causeTextViews = listOf<TextView>(
            view.findViewById(R.id.text_cause1),
            view.findViewById(R.id.text_cause2),
            view.findViewById(R.id.text_cause3)
        )
        // Causes fill the slots in order, and getOrNull drops any cause past the third. Slots with
        // no cause keep whatever visibility the layout gives them. For example, two saved causes
        // fill text_cause1 and text_cause2 and leave text_cause3 as inflated.
        preference.getHeatCauses().forEachIndexed { index, heatCause ->
            causeTextViews.getOrNull(index)?.apply {
                // This resolves through the fragment's getString, because TextView has no
                // getString of its own inside apply.
                text = getString(heatCause.labelId)
                visibility = View.VISIBLE
                setOnClickListener {
                    // Logs the zero-based slot index, so a tap on text_cause2 logs 1.
                    logger.logHeatCauseClick(index)
                    startActivity(
                        HelperDetailActivity.createIntentWithTarget(
                            requireContext(),
                            HelperCategory.DEVICE_LONG_WEARING.ordinal,
                            R.id.divider_heat_cause
                        )
                    )
                }
            }
        }

        return view
    }

    override val sourceUrl: String get() {
        return "ybrowser_and_temperature"
    }

    override val dialogType: PromotionDialogLogger.DialogType get() {
        return PromotionDialogLogger.DialogType.TEMP_HEAT
    }

    override fun onBindComplete() {
        // Skips the screen log when the fragment is detached.
        val context = context ?: return
        ScreenLogger.builder()
            .setScreenName(ScreenName.DIALOG_TEMPERATURE)
            .setContext(context)
            .send()
    }

    /**
     * The host is finished only when it is a StagingInvisibleActivity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? StagingInvisibleActivity)?.finish()
    }
}
