/*
 * Shows a dialog with the current battery level, a random battery-saving hint, the estimated
 * remaining time and a battery graph. When dismissed, it finishes the transparent activity that
 * hosts it. createLayoutView reads the battery level first and dismisses at once if none is
 * available. Otherwise it fills the fixed views, wires click handlers to the promotion logger, and
 * asks DeviceCheckerDataUseCase for the remaining minutes. That async result drives both the
 * remaining-time text and setupBatteryGraph, which loads graph data asynchronously in turn and
 * then applies configureChart.
 */
package jp.co.weltalin.android.ybrowser.device_checker

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import battery.BatteryChartDataBuilder
import battery.BatteryNotifier
import battery.BatteryRemainingTime
import battery.GraphHelpPopup
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.binding.BatteryStatusBinding
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.promotion.PromotionBaseDialogFragment
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase
import jp.co.weltalin.android.ybrowser.setting.helper.HelperCategory
import jp.co.weltalin.android.ybrowser.setting.helper.HelperDetailActivity
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity
import jp.co.weltalin.android.ybrowser.ult.DeviceCheckerLogger
import jp.co.weltalin.android.ybrowser.ult.PromotionDialogLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.util.DeviceStatusHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class BatteryInfoDialogFragment : PromotionBaseDialogFragment() {
    override val inflateLayoutId: Int get() = R.layout.dialog_battery_info

    override val dialogType: PromotionDialogLogger.DialogType get() {
        return PromotionDialogLogger.DialogType.BATTERY
    }

    override val sourceUrl: String get() {
        return "ybrowser_and_battery"
    }

    override fun onBindComplete() {
        // Returns without sending the screen view if the fragment is no longer attached to a
        // context.
        val context = context ?: return
        ScreenLogger.builder()
            .screenName(ScreenName.DIALOG_BATTERY)
            .context(context)
            .sendScreenView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The host is finished only when it is StagingInvisibleActivity; that activity shows
        // nothing of its own, so without this it would stay on top after the dialog closes.
        super.onDismiss(dialog)
        (activity as? StagingInvisibleActivity)?.finish()
    }

    override fun createLayoutView(layoutView: View?, dialogLogger: PromotionDialogLogger?): View {
        // Both arguments are asserted non-null, so a null from the caller throws
        // NullPointerException here before any view is touched.
        val view = layoutView!!
        val logger = dialogLogger!!
        val context = requireContext()
        // Opening the dialog clears the battery notification, whether the dialog was reached from
        // a notification or a widget.
        BatteryNotifier.clearNotification(context)
        val binding = BatteryStatusBinding.bind(view)

        val batteryLevel = BatteryRemainingTime.getBatteryLevel(context)
        // With no battery level the dialog dismisses itself and returns the view unfilled, so none
        // of the listeners below are attached.
        if (batteryLevel == null) {
            dismissAllowingStateLoss()
            return view
        }

        val batteryType = batteryLevel.batteryType

        binding.imgClose.setOnClickListener {
            logger.logDialogCloseClick()
            dismissAllowingStateLoss()
        }

        binding.textCheckedDevice.setOnClickListener {
            logger.logOpenClick()
            SettingNavigationActivity.start(context, SettingNavigationActivity.SettingScreen.DEVICE_CHECKER)
            dismissAllowingStateLoss()
        }

        binding.textBattery.text = batteryLevel.percent.toString()
        // The battery type picks one colour, which is applied to the level number, its percent
        // sign and the remain label, and is reused later for the remaining-time values.
        val textColor = ContextCompat.getColor(context, batteryType.textColorId)
        binding.textBattery.setTextColor(textColor)
        binding.textBatteryPercent.setTextColor(textColor)
        binding.textBatteryRemain.setTextColor(textColor)
        binding.imgBattery.setImageResource(batteryType.iconId)

        val headerInfos = listOf(
            R.string.battery_save_hint_1,
            R.string.battery_save_hint_2,
            R.string.battery_save_hint_3,
            R.string.battery_save_hint_4
        )
        // One of the four hints is chosen at random each time the view is built and inserted into
        // the how-to template string.
        binding.textBatterySaveHint.text = getString(
            R.string.battery_dialog_content_how_to, getString(headerInfos.random())
        )

        binding.textSeeOther.setOnClickListener {
            logger.logHelpClick()
            // Unlike the checked-device link, this opens the help screen without dismissing the
            // dialog; the category ordinal and the divider id are passed as the target.
            val intent = HelperDetailActivity.createIntentWithTarget(
                context, HelperCategory.DEVICE_LONG_WEARING.ordinal, R.id.divider_battery_hint
            )
            startActivity(intent)
        }

        // The timestamp is taken once, when the view is built, in year/month/day 24-hour form, and
        // is not refreshed while the dialog stays open.
        binding.textTime.text =
            SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPANESE).format(Date())

        val batteryGraphType = DeviceCheckerDataUseCase.BatteryGraphType.DIALOG
        // The popup is created once and reused on every tap; each call receives the activity, the
        // dialog and the tapped icon view.
        val graphHelpPopup = GraphHelpPopup(context, batteryGraphType)
        binding.imgGraphHelp.setOnClickListener {
            logger.logBatteryGraphHelpClick()
            graphHelpPopup.showInDialog(requireActivity(), requireDialog(), it)
        }

        // 残り利用可能時間を表示
        val viewModel = DeviceCheckerDataUseCase(requireContext())
        // The minutes may be null; in that case setupBatteryGraph hides the graph and shows the
        // how-to group, and the remaining-time text below is left untouched.
        viewModel.getRemainingMinutesAsync(batteryLevel.percent) { minutes ->
            // ログ送信
            DeviceCheckerLogger(context).sendDialogShowLog(minutes)
            // The charging state is read when the callback runs, not when the dialog opened, and
            // the same value drives both the graph and the text.
            val isCharging = DeviceStatusHelper.getInstance().isCharging(context)
            // This is called before the null check so that the graph and how-to visibility are set
            // in both cases.
            setupBatteryGraph(context, binding, minutes, batteryLevel.percent, isCharging, logger)
            minutes?.let {
                logger.logBatteryGraphShow()
                if (isCharging) {
                    // 充電中は残り時間を表示しない文言にする
                    binding.textBatteryRemainTimeSub.text =
                        context.getString(R.string.battery_remain_not_show_charging)
                } else {
                    BatteryRemainingTime.formatRemainingText(context, it).let { remainText ->
                        binding.textRemainTimeHoursValue.visibility =
                            if (remainText.hours != null) View.VISIBLE else View.GONE
                        // The hours value and unit are shown only when formatRemainingText returns
                        // hours. The unit is only ever made visible here, so with null hours it
                        // keeps its layout visibility.
                        if (binding.textRemainTimeHoursValue.isVisible) {
                            binding.textRemainTimeHoursValue.text = remainText.hours
                            binding.textHoursUnit.visibility = View.VISIBLE
                        }
                        binding.textRemainTimeMinutesValue.text = remainText.minutes
                        // The minutes unit text is replaced only when one is supplied; otherwise
                        // the layout's text stays.
                        remainText.unitMinutes?.let { unit ->
                            binding.textMinutesUnit.text = unit
                        }
                        binding.textRemainTimeHoursValue.setTextColor(textColor)
                        binding.textHoursUnit.setTextColor(textColor)
                        binding.textRemainTimeMinutesValue.setTextColor(textColor)
                        binding.textMinutesUnit.setTextColor(textColor)

                        binding.textBatteryRemainTimeSub.text =
                            context.getString(R.string.battery_remain_how_to_calc)
                    }
                }
            }
        }
        return view
    }

    private fun setupBatteryGraph(
        context: Context, binding: BatteryStatusBinding, remainingMinutes: Long?, currentPercent: Int,
        isCharging: Boolean, logger: PromotionDialogLogger) {
        binding.apply {
            lineChartBattery.apply {
                // The graph group and the how-to group are mutually exclusive, both decided by
                // whether an estimate exists.
                val visibleGraph = remainingMinutes != null
                graphGroup.visibility = if (visibleGraph) View.VISIBLE else View.GONE
                howToGroup.visibility = if (!visibleGraph) View.VISIBLE else View.GONE
                // グラフ表示
                remainingMinutes?.let { _ ->
                    textChargedAttention.visibility =
                        if (isCharging) View.VISIBLE else View.GONE
                    val type = DeviceCheckerDataUseCase.BatteryGraphType.DIALOG
                    val viewModel = DeviceCheckerDataUseCase(context)
                    // 充電中は期待値データは取得しない
                    val expectedLife = if (isCharging) null else remainingMinutes
                    // Inside apply, this is lineChartBattery. The callback assigns the chart data,
                    // applies the shared chart styling, then the dialog-specific settings, and
                    // redraws with invalidate.
                    viewModel.createBatteryGraphDataListAsync(type, expectedLife, currentPercent) { actualBatteryDataList, expectedBatteryDataList ->
                            data = BatteryChartDataBuilder(
                                context,
                                currentPercent,
                                type
                            ).build(actualBatteryDataList, expectedBatteryDataList)
                            BatteryGraphUtils.configureChart(context, this)
                            // This runs after the shared configuration, so if both set the same
                            // option, the dialog's settings take effect.
                            configureChart(binding, logger)
                            invalidate()
                            setOnClickListener { logger.logBatteryGraphClick() }
                    }
                }
            }
        }
    }

    private fun configureChart(binding: BatteryStatusBinding, logger: PromotionDialogLogger) {
        binding.lineChartBattery.apply {
            // Pinch, scale and double-tap zoom are all disabled, so the dialog chart cannot be
            // zoomed. Each call installs a new selection listener.
            setPinchZoom(false)
            setScaleEnabled(false)
            isDoubleTapToZoomEnabled = false
            setOnChartValueSelectedListener(BatteryChartSelectionListener(logger, this))
        }
    }

    /**
     * Turns any tap on a value into a graph-click log and clears the highlight at once. Resetting
     * lastHighlighted makes MPAndroidChart treat a repeat tap on the same point as a new selection
     * rather than a deselect, so it logs again.
     */
    class BatteryChartSelectionListener constructor(private val logger: PromotionDialogLogger, private val chart: LineChart): OnChartValueSelectedListener {
        override fun onValueSelected(entry: Entry?, h: Highlight?) {
            logger.logBatteryGraphClick()
            chart.onTouchListener.lastHighlighted = null
            chart.highlightValues(null)
        }

        /**
         * Clearing a selection sends no log; only value selections count as graph clicks.
         */
        override fun onNothingSelected() {
        }

    }

}
