/*
 * Shows the device status screen: battery temperature with heat or cold hints, a memory usage bar,
 * battery level with a remaining-time graph, and mobile data usage against a user-set limit.
 * onViewCreated reads the launch arguments for logging and for an optional section to scroll to,
 * then binds each section once. Later, asynchronous callbacks from DeviceCheckerDataUseCase fill
 * in the temperature history, the remaining time and the chart. onResume re-syncs the notification
 * switches every time and re-binds the traffic section once after the user was sent to the usage
 * access settings. Several paths write values to WidgetPreferences or send update broadcasts, so
 * the home widgets follow what this screen computed.
 */
package jp.co.weltalin.android.ybrowser.device_checker

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import app.widget.common.WidgetClickMapper

import battery.BatteryChartDataBuilder
import battery.BatteryNotifier
import battery.BatteryRemainingTime
import battery.GraphHelpPopup

import app.binding.DeviceCheckerBinding

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleBroadcaster
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.appwidget.provider.DeviceWidgetProvider
import jp.co.weltalin.android.ybrowser.device_checker.battery.BatteryType
import jp.co.weltalin.android.ybrowser.device_checker.memory.MemoryStatus
import jp.co.weltalin.android.ybrowser.device_checker.temperature.BatteryTemperature
import jp.co.weltalin.android.ybrowser.device_checker.temperature.HeatCause
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureHelper
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureNotifier
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureType
import jp.co.weltalin.android.ybrowser.device_checker.traffic.MobileTrafficSettingDialogFragment
import jp.co.weltalin.android.ybrowser.device_checker.traffic.TrafficDetails
import jp.co.weltalin.android.ybrowser.device_checker.traffic.TrafficInfoPopup
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase
import jp.co.weltalin.android.ybrowser.setting.helper.HelperCategory
import jp.co.weltalin.android.ybrowser.setting.helper.HelperDetailActivity
import jp.co.weltalin.android.ybrowser.ult.DeviceCheckerLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog
import jp.co.weltalin.android.ybrowser.util.ActivityLabelUtils
import jp.co.weltalin.android.ybrowser.util.AppDateUtils
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker
import jp.co.weltalin.android.ybrowser.util.DeviceStatusHelper
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper
import jp.co.weltalin.android.ybrowser.util.ScreenUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.ViewUtils

import app.memory.MemoryStatusProvider
import pendingintent.PendingIntentFlags

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 端末状態確認画面
 */
class DeviceCheckerFragment : Fragment() {

    companion object

    /**
     * Set in onCreateView. Every section binder reads its views from this binding.
     */
    private lateinit var binding: DeviceCheckerBinding
    /**
     * Both this field and the logger are created in onViewCreated. The switch handlers and click
     * listeners that use them are attached only after that point, and bindSwitchStates first runs
     * in onResume.
     */
    private lateinit var preferences: DeviceCheckerPreference
    private lateinit var logger: DeviceCheckerLogger
    /**
     * Set to true when the user taps the usage-access link. onResume consumes it once to re-check
     * the permission.
     */
    private var pendingUsagePermissionCheck: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; the fragment manager adds the returned root.
        binding = DeviceCheckerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * デバイスウイジェット設置成功のブロードキャストを受け取る
     */
    private val placeWidgetReceiver = object : BroadcastReceiver() {
        // Reacts only to the widget-placed action, which is sent through the PendingIntent built
        // in refreshMobileTraffic. It shows a snackbar and re-binds the traffic section, so the
        // widget appeal block is hidden once hasDeviceWidget reports the widget.
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            if (intent.action == "jp.co.weltalin.android.ybrowser.PLACE_DEVICE_WIDGET_SUCCESS") {
                SnackbarUtils.showSnackbar(requireActivity(), R.string.message_snackbar_success_place_widget)
                refreshMobileTraffic()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 必ず動くようにする
        runCatching {
            // The receiver is registered only after a pin-widget tap, so unregistering it
            // otherwise throws IllegalArgumentException. runCatching swallows that exception so
            // onDestroy does not fail.
            activity?.unregisterReceiver(placeWidgetReceiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        logger = DeviceCheckerLogger(context)
        preferences = DeviceCheckerPreference(requireContext())

        // Marks when the values on screen were calculated. It is set once per view creation and is
        // not refreshed on resume.
        val updatedTime = AppDateUtils.getTodayDateTimeString()
        binding.textUpdatedTime.text = getString(R.string.temperature_time_to_calculated, updatedTime)

        // ロギングとかに使う
        val extra = arguments?.takeIf { it.containsKey("jp.co.weltalin.android.ybrowser.intent.extra.FROM") }
            ?.getInt("jp.co.weltalin.android.ybrowser.intent.extra.FROM")
        // Any FROM value counts, including 0. Later this decides whether memory usage is pushed to
        // the widget.
        val hasFrom = extra != null
        // Removing the key keeps the same launch from being logged again when the fragment is
        // recreated with its retained arguments.
        arguments?.remove("jp.co.weltalin.android.ybrowser.intent.extra.FROM")

        // イベント指定があればクリックログを送る
        val hasEvent = arguments?.getString("jp.co.weltalin.android.ybrowser.intent.extra.EVENT")?.let {
            // Runs only when the EVENT string is present; the string becomes the click parameter.
            // hasEvent then becomes true, so the per-section widget log below is skipped and one
            // tap is not logged twice.
            val widgetEvent = WidgetEventLog(requireContext())
            val eventParams = mapOf(UltConst.EVENT_PARAM_CLICK.value to it)
            widgetEvent.sendEventLog(UltConst.EVENT_WIDGET_DEVICE_CLICK.value, eventParams)
            true
        } ?: false
        // Cleared for the same reason as the FROM key.
        arguments?.remove("jp.co.weltalin.android.ybrowser.intent.extra.EVENT")

        // 指定があればその要素までスクロールする
        ScrollContent.fromName(arguments?.getString("extra_scroll_content"))?.let { scrollContent ->
            lifecycleScope.launch(Dispatchers.Main) {
                // レイアウト構築待ち
                delay(100)

                // After the 100 ms wait the target section has a laid-out top, so scrolling to
                // targetView.top places that section at the top of the scroll view.
                withContext(Dispatchers.Main) {
                    val targetView = view.findViewById<View>(scrollContent.targetId)
                    binding.scrollView.scrollTo(0, targetView.top)

                    // TRAFFIC_SETTING shares its target with TRAFFIC but also opens the limit
                    // dialog. The dialog's callback re-binds the screen through
                    // refreshAllContents.
                    if (scrollContent == ScrollContent.TRAFFIC_SETTING) {
                        MobileTrafficSettingDialogFragment { refreshAllContents() }
                            .showNow(parentFragmentManager, null)
                    }
                }
            }
            // ウイジェットからの遷移ログ
            if (extra != null && !hasEvent) {
                // Reached only with a known scroll target, a FROM extra and no EVENT. For example,
                // a MEMORY target logs through logMemoryWidget, while TRAFFIC and TRAFFIC_SETTING
                // fall to the else branch and log nothing.
                val clickEvent = WidgetClickMapper.getClickEvent(extra)
                when (scrollContent) {
                    ScrollContent.TEMPERATURE -> WidgetEventLog(requireContext()).logTemperatureWidget(clickEvent)
                    ScrollContent.MEMORY -> WidgetEventLog(requireContext()).logMemoryWidget(clickEvent)
                    ScrollContent.BATTERY -> WidgetEventLog(requireContext()).logBatteryWidget(clickEvent)
                    else -> { /* do nothing */ }
                }
            }
        }

        // 各 GUI 要素の表示
        TemperatureHelper.readBatteryTemperature(requireContext())?.let { batteryTemperature ->
            val temperatureType = TemperatureHelper.getTemperatureType(batteryTemperature)
            // The temperature and memory sections are bound only when a battery temperature could
            // be read. When the read returns null, neither this call nor updateTemperatureSection
            // runs.
            bindTemperatureDetails(batteryTemperature, temperatureType)
            updateTemperatureSection(temperatureType, hasFrom)
        }
        // The battery and traffic sections are bound whether or not the temperature read
        // succeeded.
        bindBatterySection()
        refreshMobileTraffic()
        logger.sendViewLog()

        // 表示した画面を通知しない
        TemperatureNotifier.cancelNotification(requireContext())
        // Opening the screen cancels any pending temperature and battery notifications.
        BatteryNotifier.clearNotification(requireContext())

        // Sends one screen-view log per view creation; resuming does not repeat it.
        ScreenLogger.builder().setScreenName(ScreenName.DEVICE_CHECKER).setContext(requireContext()).sendScreenView()
    }

    /**
     * システム設定でカスタマイズされている可能性がある通知権限の有無に応じて切り替えスイッチ状態を復元する
     */
    private fun bindSwitchStates() {
        // Called on every onResume. The permission is read once here and captured by the three
        // listeners, so a change made in system settings takes effect only on the next rebind.
        val context = requireContext()
        val settingsPreference = AppPreferences(context)
        val hasNotifyPermission = isNotificationPermissionGranted(context)

        // 暑さ要因通知
        val causeNotifySwitch = binding.layoutTemperature.causeNotifySwitch
        // The listener is removed before isChecked is set, so the programmatic change does not
        // fire the handler. Otherwise the handler would log a click and write the preference.
        causeNotifySwitch.setOnCheckedChangeListener(null)
        // A stored true still shows as off while the notification permission is missing, for
        // example after the user revoked it in system settings.
        causeNotifySwitch.isChecked = settingsPreference.isHeatCauseNotificationEnabled && hasNotifyPermission
        causeNotifySwitch.setOnCheckedChangeListener { _, isChecked ->
            onTemperatureSwitchChanged(hasNotifyPermission, settingsPreference, context, isChecked)
        }

        // 寒さ対策通知
        val coldNotifySwitch = binding.layoutTemperature.coldNotifySwitch
        coldNotifySwitch.setOnCheckedChangeListener(null)
        // Uses the same remove, set, re-attach order as the heat switch.
        coldNotifySwitch.isChecked = settingsPreference.isColdTempNotificationEnabled && hasNotifyPermission
        coldNotifySwitch.setOnCheckedChangeListener { _, isChecked ->
            onColdSwitchChanged(hasNotifyPermission, settingsPreference, context, isChecked)
        }

        // バッテリー低下通知
        val batteryLowSwitch = binding.layoutBattery.batteryLowNotifySwitch
        batteryLowSwitch.setOnCheckedChangeListener(null)
        // Uses the same order again; unlike the temperature handlers, this handler does not need
        // the context.
        batteryLowSwitch.isChecked = settingsPreference.isBatteryLowNotificationEnabled && hasNotifyPermission
        batteryLowSwitch.setOnCheckedChangeListener { _, isChecked ->
            onAlertSwitchChanged(hasNotifyPermission, settingsPreference, isChecked)
        }
    }

    /**
     * バッテリー低下通知スイッチの切り替え処理
     */
    private fun onAlertSwitchChanged(
        hasNotifyPermission: Boolean,
        settingsPreference: AppPreferences,
        isChecked: Boolean
    ) {
        // isBeingEnabled is true only when the switch is turned on without permission. In that
        // case the preference is stored as true before the prompt is shown. Every other case,
        // including turning the switch off without permission, stores isChecked. Unlike the
        // temperature handlers, the click log is sent only in the else branch.
        val isBeingEnabled = !hasNotifyPermission && isChecked
        if (isBeingEnabled) {
            // 通知権限がない状態で有効にしようとした場合だけ権限取得開始
            settingsPreference.isBatteryLowNotificationEnabled = true
            // The switch stays checked while the prompt is shown. The next onResume rebinds it
            // from the preference and the actual permission.
            requestNotificationPermission()
        } else {
            logger.sendBatteryLowNotifyClickLog()
            settingsPreference.isBatteryLowNotificationEnabled = (isChecked)
        }
    }

    /**
     * 暑さの原因ヒントを切り替えられたと思われる場合
     */
    private fun onTemperatureSwitchChanged(
        hasNotifyPermission: Boolean,
        settingsPreference: AppPreferences,
        context: Context,
        isChecked: Boolean
    ) {
        // Logs every toggle before deciding, including the toggle that leads to the permission
        // request.
        logger.sendHeatNotifyClickLog()
        val isBeingEnabled = !hasNotifyPermission && isChecked
        if (isBeingEnabled) {
            // 通知権限がない状態で有効にしようとした場合だけ権限取得開始
            settingsPreference.isHeatCauseNotificationEnabled = true
            requestNotificationPermission()
        } else {
            settingsPreference.isHeatCauseNotificationEnabled = (isChecked)
            // Turning the switch off cancels any pending temperature notification. Turning it on
            // schedules nothing here.
            if (!isChecked) {
                // 通知の予約をキャンセル
                TemperatureNotifier.cancelNotification(context)
            }
        }
    }

    /**
     * 寒さの対策を切り替えられたと思われる場合
     */
    private fun onColdSwitchChanged(
        hasNotifyPermission: Boolean,
        settingsPreference: AppPreferences,
        context: Context,
        isChecked: Boolean
    ) {
        // Same flow as the heat switch. Turning it off cancels through the same
        // TemperatureNotifier call, so it also clears a notification raised for heat.
        logger.sendColdNotifyClickLog()
        val isBeingEnabled = !hasNotifyPermission && isChecked
        if (isBeingEnabled) {
            // 通知権限がない状態で有効にしようとした場合だけ権限取得開始
            settingsPreference.isColdTempNotificationEnabled = true
            // As with the other switches, the preference is stored as true before the prompt,
            // whatever the prompt's outcome.
            requestNotificationPermission()
        } else {
            settingsPreference.isColdTempNotificationEnabled = (isChecked)
            if (!isChecked) {
                // 通知の予約をキャンセル
                TemperatureNotifier.cancelNotification(context)
            }
        }
    }

    /**
     * 本アプリの通知許可を持っているかどうかを返す
     */
    private fun isNotificationPermissionGranted(context: Context): Boolean {
        // api33 だけ対応 それ以前はシステム設定で切り替え
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Below API 33 there is no runtime notification permission, so true is returned and
            // the switches reflect only the stored preferences.
            PermissionUtils.hasNotificationPermission(context)
        } else {
            true
        }
    }

    /**
     * 本アプリの通知許諾を得る
     */
    private fun requestNotificationPermission() {
        // api33 以降しか対応しない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Since isNotificationPermissionGranted returns true below API 33, the switch handlers
            // never reach this method on those versions.
            return
        }
        val activity = requireActivity()
        // If the system will no longer show the prompt, the app's notification settings page is
        // opened instead. Otherwise the runtime prompt is shown with the NOTIFICATION_SETTING
        // request code.
        if (PermissionUtils.isNotificationPermanentlyDenied(activity)) {
            // 許可を出来る状態じゃないので本アプリの通知設定に飛ぶ
            IntentHelper.openAppNotificationSettings(activity)
        } else {
            // 許可ダイアログを出す
            PermissionUtils.requestNotificationPermission(activity, PermissionUtils.PermitType.NOTIFICATION_SETTING.requestCode)
        }
    }

    /**
     * モバイル回線のタイル表示
     */
    private fun refreshMobileTraffic() {
        // Callers include the widget receiver and the settings dialog callback, so the fragment
        // may be detached; in that case nothing is bound.
        val activity = activity ?: return

        val mobileTrafficBinding = binding.layoutMobileTraffic
        // 許可
        val hasPermission = PermissionUtils.hasUsageStatsPermission(activity)
        // A permission log is sent on every refresh, whether the caller is onViewCreated,
        // onResume, the receiver or the dialog.
        logger.sendTrafficPermissionLog(hasPermission)

        // 権限がなければ許可リクエストボタンを表示
        mobileTrafficBinding.textRequireTrafficPermit.apply {
            // Both the request link and its explanation are shown only while usage-access
            // permission is missing.
            isVisible = hasPermission.not()
            setOnClickListener {
                logger.sendPermitClickLog()

                // 許可画面に飛んだらチェックが必要
                pendingUsagePermissionCheck = true

                // Opens the system usage-access list; the result is observed only through
                // onResume.
                val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                startActivity(intent)
            }
        }
        mobileTrafficBinding.textPermitAttention.isVisible = hasPermission.not()

        // まだ設置してない場合だけウイジェット設置を促す
        mobileTrafficBinding.layoutAppealDeviceWidget.isVisible = AppWidgetChecker.hasDeviceWidget(activity).not()
        // The appeal block shows only while no device widget exists. Its visibility is recomputed
        // on each refresh, for example the one the receiver triggers after a successful pin.
        mobileTrafficBinding.textPlaceDeviceWidget.setOnClickListener {
            logger.sendPlaceWidgetClickLog()

            // ピン留めできる場合はウイジェット設置を要求する
            val pinHelper = PinWidgetHelper(activity)
            // When pinning is supported, the success broadcast is wired through a PendingIntent
            // whose request code is this fragment's hashCode. The receiver is registered before
            // the pin request so that it can catch the success broadcast.
            if (pinHelper.canPinWidgets) {
                val successIntent = Intent("jp.co.weltalin.android.ybrowser.PLACE_DEVICE_WIDGET_SUCCESS")
                val pendingIntent = PendingIntent.getBroadcast(activity, this.hashCode(), successIntent, PendingIntentFlags.flags())

                // 設置成功の通知を受け取る
                ContextCompat.registerReceiver(
                    activity,
                    placeWidgetReceiver,
                    IntentFilter("jp.co.weltalin.android.ybrowser.PLACE_DEVICE_WIDGET_SUCCESS"),
                    ContextCompat.RECEIVER_EXPORTED
                )

                val fallbackHelper = PinWidgetHelper(activity)
                // The success PendingIntent is handed to the pin request.
                fallbackHelper.pinDeviceWidgetFallback(pendingIntent)
            } else {
                // 無理ならヘルパ画面
                val context = requireContext()
                // Without pin support, the widget installation help page opens, selected by
                // HelperCategory's index value.
                startActivity(
                    HelperDetailActivity.createIntent(context, HelperCategory.WIDGET_INSTALLATION.index)
                )
            }
        }

        // システム設定に投げる
        val intent = Intent(Settings.ACTION_DATA_USAGE_SETTINGS)
        // Resolves the label of the activity that handles the data usage settings intent. A null
        // or empty label means no such screen exists, so the detail link would have nowhere to go.
        val attentionLabelEnabled = ActivityLabelUtils.getResolvedAppLabel(context, intent)
        // データ使用量設定画面がない場合は消す
        if (attentionLabelEnabled.isNullOrEmpty()) {
            // Android 8 がたぶんそれに該当する
            mobileTrafficBinding.textTrafficDetail.isVisible = false
            // Shows the alternate attention text when the data usage screen is unavailable.
            mobileTrafficBinding.textTrafficAttention.text = getString(R.string.mobile_traffic_attention_under8)
        } else {
            mobileTrafficBinding.textTrafficDetail.apply {
                isVisible = true
                setOnClickListener {
                    logger.sendDetailClickLog()
                    // Opens the same intent whose handler was resolved above.
                    startActivity(intent)
                }
            }
            // The normal attention text is shown only when the detail link is available.
            mobileTrafficBinding.textTrafficAttention.text = getString(R.string.mobile_traffic_attention)
        }

        // コントロールを権限状態に応じて整える
        bindTrafficControls(hasPermission)
        bindMobileTrafficDetails(hasPermission)
    }

    /**
     * モバイル回線の通信量を計算して各要素に反映する
     */
    private fun bindMobileTrafficDetails(hasPermission: Boolean) {
        // Returns when detached. Without permission, both details stay null, so the values show
        // dummy text, the labels are disabled and the period rows are hidden.
        val context = context ?: return
        val mobileTrafficBinding = binding.layoutMobileTraffic

        // 使った量
        val thisMonthTrafficDetails: TrafficDetails?
        val lastMonthTrafficDetails: TrafficDetails?
        if (hasPermission) {
            // 今月と先月のデータ
            thisMonthTrafficDetails = TrafficDetails.forCurrentCycle(context, preferences)
            // Both cycles are read through TrafficDetails with the stored traffic preferences.
            lastMonthTrafficDetails = TrafficDetails.forPreviousCycle(context, preferences)
        } else {
            // 今月と先月データの表示をスキップ
            thisMonthTrafficDetails = null
            lastMonthTrafficDetails = null
        }

        // 今月
        mobileTrafficBinding.textThisMonthTraffic.apply {
            // A disabled label is drawn in its disabled state; the same flag is applied to each
            // value below.
            isEnabled = hasPermission
        }
        mobileTrafficBinding.textMonthTrafficValue.apply {
            // formatTrafficAmount turns null into the dummy text.
            text = formatTrafficAmount(thisMonthTrafficDetails)
            isEnabled = hasPermission
        }
        mobileTrafficBinding.textPeriodThisMonth.apply {
            isVisible = hasPermission
            // The period text is set only when details exist. Otherwise the view keeps its old
            // text, but it is hidden because hasPermission is false.
            thisMonthTrafficDetails?.let { details ->
                text = getString(R.string.mobile_traffic_detail_date, details.startDate, details.endDate)
            }
        }

        // 先月
        mobileTrafficBinding.textLastMonthTraffic.apply {
            isEnabled = hasPermission
        }
        mobileTrafficBinding.textLastMonthTrafficValue.apply {
            text = formatTrafficAmount(lastMonthTrafficDetails)
            isEnabled = hasPermission
        }
        mobileTrafficBinding.textPeriodLastMonth.apply {
            isVisible = hasPermission
            lastMonthTrafficDetails?.let { details ->
                text = getString(R.string.mobile_traffic_detail_date, details.startDate, details.endDate)
            }
        }

        // 残り
        val trafficThresholdText = preferences.getTrafficThresholdText()
        val hasTrafficSettings = preferences.hasTrafficSettings()
        // The three settings values are read once and used for the rest value, the rest period and
        // the reset countdown.
        val isUnlimitedTraffic = preferences.isUnlimitedTraffic()
        // 無制限の場合は残りを非表示
        mobileTrafficBinding.layoutRestTraffic.isVisible = isUnlimitedTraffic.not()
        // だけどそうでない場合はスレッショルドとの差分を表示
        mobileTrafficBinding.textRestTraffic.apply {
            isEnabled = hasPermission
        }
        mobileTrafficBinding.textRestTrafficValue.apply {
            isEnabled = hasPermission
            // The remaining value needs current-cycle data, stored settings and a limited plan;
            // otherwise the dummy text shows.
            text = if (thisMonthTrafficDetails != null && hasTrafficSettings && isUnlimitedTraffic.not()) {
                val gigaByte = thisMonthTrafficDetails.trafficGigaByte
                // The difference is clamped at zero. For example, a threshold of "5" with 3.456 GB
                // used gives 1.544, while 6 GB used gives 0. The threshold text must parse as a
                // float, because toFloat throws otherwise.
                val diff = max(trafficThresholdText.toFloat() - gigaByte, 0f)
                // Rounds to two decimals: 1.544 × 100 = 154.4, Math.round gives 154, and dividing
                // by 100 gives 1.54. A clamped zero is shown as 0.0.
                val result = Math.round(diff * 100) / 100f
                getString(R.string.mobile_traffic_giga_byte, result.toString())
            } else {
                // 条件を満たさない場合はダミー表示
                getString(R.string.mobile_traffic_giga_byte_dummy)
            }
        }
        mobileTrafficBinding.textRestTrafficPeriod.apply {
            // Shown under the same three conditions as the remaining value.
            isVisible = hasPermission && hasTrafficSettings && isUnlimitedTraffic.not()
            thisMonthTrafficDetails?.let { details ->
                text = getString(R.string.mobile_traffic_detail_date, details.startDate, details.endDate)
            }
        }

        // リセットまで
        mobileTrafficBinding.textUntilResetRestTraffic.apply {
            // Uses the same three conditions again. This overrides the plain permission check set
            // in bindTrafficControls.
            isVisible = hasPermission && hasTrafficSettings && isUnlimitedTraffic.not()
            // remainingDays is inserted as plain digits into the remaining-date string.
            thisMonthTrafficDetails?.let { details ->
                text = getString(R.string.mobile_traffic_remaining_date, details.remainingDays.toString())
            }
        }
    }

    /**
     * 表示をし直す
     */
    private fun refreshAllContents() {
        // モバイル回線セクションを再表示
        refreshMobileTraffic()

        // 最下部までスクロール
        binding.scrollView.fullScroll(View.FOCUS_DOWN)

        // ウイジェットも更新しておく
        DeviceWidgetProvider.sendUpdateBroadcast(requireContext())

        // モバイルトラフィックが設定された場合だけ演出を出す
        if (preferences.hasTrafficSettings()) {
            // Called by the settings dialog callback. After re-binding the traffic section,
            // scrolling to the bottom and asking the widget to update, the remaining-traffic block
            // flashes only when settings now exist. Returns if detached.
            val context = this.context ?: return
            val trafficAll = binding.layoutMobileTraffic.layoutRestTrafficAll
            animateBackgroundFlash(context, trafficAll)
        }
    }

    /**
     * モバイル回線の上限設定などのコントロールの表示
     */
    private fun bindTrafficControls(hasPermission: Boolean) {
        // Sets an enabled or visible baseline from the permission alone. bindMobileTrafficDetails
        // runs afterwards and refines some of the same views.
        val mobileTrafficBinding = binding.layoutMobileTraffic
        // 残り
        mobileTrafficBinding.textRestTraffic.apply {
            isEnabled = hasPermission
        }
        mobileTrafficBinding.textRestTrafficValue.apply {
            isEnabled = hasPermission
        }
        mobileTrafficBinding.textRestTrafficPeriod.apply {
            isVisible = hasPermission
        }
        mobileTrafficBinding.textUntilResetRestTraffic.apply {
            isVisible = hasPermission
        }

        // 目的
        mobileTrafficBinding.textLimitAndPeriodSetting.apply {
            isEnabled = hasPermission
        }

        // 趣旨
        mobileTrafficBinding.textLimitAndPeriodSettingMessage.apply {
            isEnabled = hasPermission
        }

        // 上限
        val hasTrafficSettings = preferences.hasTrafficSettings()
        mobileTrafficBinding.textLimitTrafficValue.apply {
            // The limit text is enabled only when permission and saved settings are both present.
            // An unlimited plan shows its own label instead of a number.
            isEnabled = hasPermission && hasTrafficSettings
            text = if (hasTrafficSettings) {
                // 表記変えてる
                if (preferences.isUnlimitedTraffic()) {
                    getString(R.string.mobile_traffic_giga_byte_unlimited)
                } else {
                    getString(R.string.mobile_traffic_giga_byte, preferences.getTrafficThresholdText())
                }
            } else {
                // 上限未設定の場合はダミー表示
                getString(R.string.mobile_traffic_giga_byte_dummy)
            }
        }

        // リセット日
        mobileTrafficBinding.textEveryMonthReset.apply {
            isEnabled = hasPermission && hasTrafficSettings
            text = if (hasTrafficSettings) {
                // The reset date text comes straight from preferences.
                getString(R.string.mobile_every_month_reset, preferences.getTrafficResetDate())
            } else {
                getString(R.string.mobile_every_month_reset_dummy)
            }
        }

        // 追加のGUI
        // インフォメーションアイコン
        mobileTrafficBinding.imageInfo.apply {
            // A disabled view does not deliver clicks, so the popup opens only while the
            // permission is granted.
            isEnabled = hasPermission
            setOnClickListener {
                logger.sendTrafficInfoClickLog()
                val context = requireContext()
                val activity = requireActivity()
                val displaySize = ScreenUtils.getDisplaySize(activity)
                // The popup is given the display size and anchored to the tapped icon.
                TrafficInfoPopup(context, displaySize)
                    .showAnchoredTo(it)
            }
        }

        // 上限・期間の設定ボタン
        mobileTrafficBinding.textLimitAndPeriodChange.apply {
            // As with the icon, this button accepts clicks only while the permission is granted.
            isEnabled = hasPermission
            setOnClickListener {
                logger.sendTrafficSettingClickLog()
                // Opens the same dialog as the TRAFFIC_SETTING launch path; its callback re-binds
                // the screen and flashes the block.
                MobileTrafficSettingDialogFragment { refreshAllContents() }
                    .showNow(parentFragmentManager, null)
            }
        }
    }

    /**
     * メモリーバーを更新する
     */
    private fun bindMemoryBar(
        context: Context,
        memoryStatus: MemoryStatus
    ) {
        val resources = context.resources

        binding.layoutMemory.textUsedMemoryPercent.text =
            resources.getString(R.string.memory_status_used_percent_end, memoryStatus.usedRate.toString())

        binding.layoutMemory.textMemoryStatus.apply {
            // The memory level supplies the label's text, its text color and its background
            // drawable.
            text = resources.getString(memoryStatus.level.textId)
            setTextColor(ContextCompat.getColor(context, memoryStatus.level.textColorId))
            background = ContextCompat.getDrawable(context, memoryStatus.level.backgroundId)
        }

        // バーの両端幅と角丸の設定
        val radius = resources.getDimension(R.dimen.margin2)
        // Takes twice the margin2 radius off the used bar's computed width, so the bar's rounded
        // ends are accounted for.
        val extra = 2 * radius
        // One provider instance gives both bars the rounded outline, and clipToOutline clips their
        // content to it.
        val outlineProvider = MemoryBarOutlineProvider(resources)

        // 使用中メモリーのバー
        val viewMemoryUsedBar = binding.layoutMemory.viewMemoryUsedBar.apply {
            clipToOutline = true
            setOutlineProvider(outlineProvider)
        }

        // メモリーバーの背景
        val viewMemoryBar = binding.layoutMemory.viewMemoryBar.apply {
            clipToOutline = true
            setOutlineProvider(outlineProvider)
        }

        // The bar width is known only after layout, so the used bar is sized in a post-layout
        // callback.
        ViewUtils.runAfterLayout(viewMemoryBar) {
            updateUsedMemoryBarWidth(viewMemoryBar, memoryStatus, extra, viewMemoryUsedBar)
        }
    }

    /**
     * 使用済みメモリバーのWidthをメモリの使用率とメモリバーのWidthから求めて設定する
     */
    private fun updateUsedMemoryBarWidth(
        viewMemoryBar: View,
        memoryStatus: MemoryStatus,
        extra: Float,
        viewMemoryUsedBar: View
    ) {
        val memoryBarWidth = viewMemoryBar.width
        // Layout前はwidthが0になるのでその場合は処理不要。
        if (memoryBarWidth == 0) {
            // This also covers a callback that runs before a real width exists.
            return
        }

        // extraはメモリーバーの両端幅
        val width = ((memoryStatus.usedRate.toFloat() / 100f * memoryBarWidth) - extra).toInt()
        // For example, usedRate 40, a bar width of 600 px and an extra of 16 px give 0.4 × 600 −
        // 16 = 224 px.
        val layoutParams = viewMemoryUsedBar.layoutParams.apply {
            this.width = width
        }
        // Setting layoutParams again requests a new layout with the changed width.
        viewMemoryUsedBar.layoutParams = layoutParams
    }

    /**
     * モバイル回線使用量の表示文字列を返す
     */
    private fun formatTrafficAmount(trafficDetails: TrafficDetails?): String {
        // trafficGigaByte is printed with its full toString, unlike the remaining value, which is
        // rounded to two decimals.
        return if (trafficDetails == null) {
            // ここで null は表示しない値
            getString(R.string.mobile_traffic_giga_byte_dummy)
        } else {
            // 適正な値表示
            getString(R.string.mobile_traffic_giga_byte, trafficDetails.trafficGigaByte.toString())
        }
    }

    /**
     * 背景色を一瞬強調色にして戻す
     */
    private fun animateBackgroundFlash(context: Context, view: View) {
        // Falls back to 0, which is transparent, when the background is not a plain color; the
        // animation then ends transparent.
        val currentColor = (view.background as? ColorDrawable)?.color ?: 0
        // Animates setBackgroundColor from the highlight color back to the current color.
        ObjectAnimator.ofObject(
            view,
            "backgroundColor",
            ArgbEvaluator(),
            ContextCompat.getColor(context, R.color.background_ripple_n),
            currentColor
        ).apply {
            duration = 650L
            // With repeatCount 1 the 650 ms fade plays twice, restarting from the highlight color,
            // so the flash lasts about 1.3 s.
            repeatCount = 1
            start()
        }
    }

    /**
     * バッテリーの状態を示す
     */
    private fun bindBatterySection() {
        // Returns early when detached or when no battery level is available, leaving the section
        // as laid out.
        val context = context ?: return
        val batteryBinding = binding.layoutBattery

        // 情報
        val batteryStatus = BatteryRemainingTime.getBatteryLevel(context) ?: return
        val batteryType = batteryStatus.batteryType

        // 画像
        batteryBinding.batteryImage.setImageResource(batteryType.iconId)
        // The battery type supplies the icon and the color shared by the percent views and, for
        // RED, by the remaining-time views.
        val textColor = ContextCompat.getColor(context, batteryType.textColorId)

        batteryBinding.batteryRemainText.setTextColor(textColor)
        batteryBinding.batteryPercentText.setTextColor(textColor)

        // 今の残量
        batteryBinding.batteryCurrentText.apply {
            text = batteryStatus.percent.toString()
            setTextColor(textColor)
        }

        // 最後に充電した時刻
        batteryBinding.chargedLastTimeText.apply {
            // Shown only when a full-charge time is stored; otherwise the view keeps its layout
            // visibility.
            preferences.getFullBatteryDateText()?.let {
                text = getString(R.string.battery_charged_last_time, it)
                isVisible = true
            }
        }

        // バッテリーセーバー状態・遷移
        batteryBinding.checkedBatterySaverText.apply {
            // 対象画面を取得してラベル解決
            val intent = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
            // The saver link is hidden when no activity resolves the saver settings intent.
            val attentionLabelEnabled = ActivityLabelUtils.getResolvedAppLabel(context, intent)
            // 遷移先が不明な場合だけ無視する
            if (attentionLabelEnabled.isNullOrEmpty()) {
                isVisible = false
            } else {
                setOnClickListener {
                    logger.sendBatterySaverClickLog()
                    startActivity(intent)
                }
            }
        }

        // グラフキャプションポップアップ
        val graphHelpPopup = GraphHelpPopup(context, DeviceCheckerDataUseCase.BatteryGraphType.DEVICE_CHECKER)
        // The popup is built once per binding and reused on each tap.
        batteryBinding.graphHelpImage.setOnClickListener {
            logger.sendBatteryGraphHelpClickLog()
            graphHelpPopup.showNearAnchor(requireActivity(), it)
        }

        // 進行状況
        val remainingTimeViewModel = DeviceCheckerDataUseCase(requireContext())
        // The callback receives null when no remaining time is available. drawBatteryGraph still
        // runs first, so the empty-graph state is shown.
        remainingTimeViewModel.getRemainingMinutesAsync(batteryStatus.percent) { remainingMinutes ->
            logger.sendScreenShowLog(remainingMinutes)
            // The charging state is read when the callback runs, not when the section was bound.
            val isCharging = DeviceStatusHelper.getInstance().isCharging(context)

            // グラフ表示
            drawBatteryGraph(context, remainingMinutes, batteryStatus.percent, isCharging)

            // グラフがないときは以下を処理しない
            if (remainingMinutes == null) {
                return@getRemainingMinutesAsync
            }

            // 充電中表示
            if (isCharging) {
                // 充電中はまずステータス表示の必要あり
                batteryBinding.batteryRemainTimeSubText.text = context.getString(R.string.battery_remain_not_show_charging_long)
                // While charging, the remaining-time numbers are hidden and only the charging
                // message remains.
                batteryBinding.batteryRemainTimeLayout.isVisible = false
                return@getRemainingMinutesAsync
            }

            // 計算表示
            batteryBinding.batteryRemainTimeSubText.text = context.getString(R.string.battery_remain_how_to_calc_long)
            // Returns hours, minutes and an optional minutes unit as separate strings.
            val remainingText = BatteryRemainingTime.formatRemainingText(context, remainingMinutes)

            // 形式変わるがある
            batteryBinding.remainTimeHoursValueText.apply {
                // When hours is null, only the minutes show. hoursUnitText is made visible here
                // but never hidden, so in that case it keeps its layout visibility.
                isVisible = remainingText.hours != null
                if (isVisible) {
                    text = remainingText.hours
                    batteryBinding.hoursUnitText.isVisible = true
                }
            }
            batteryBinding.remainTimeMinutesValueText.text = remainingText.minutes
            // A null unitMinutes keeps the unit label's existing text.
            if (remainingText.unitMinutes != null) {
                batteryBinding.minutesUnitText.text = remainingText.unitMinutes
            }
            // 色指定
            if (batteryType == BatteryType.RED) {
                batteryBinding.remainTimeHoursValueText.setTextColor(textColor)
                batteryBinding.hoursUnitText.setTextColor(textColor)
                batteryBinding.remainTimeMinutesValueText.setTextColor(textColor)
                batteryBinding.minutesUnitText.setTextColor(textColor)
            } else {
                val normalTextColor = ContextCompat.getColor(context, R.color.primary_text_n)
                batteryBinding.remainTimeMinutesValueText.setTextColor(normalTextColor)
                batteryBinding.minutesUnitText.setTextColor(normalTextColor)
            }

            // 内部保持
            WidgetPreferences(context).setBatteryRemainTime(remainingMinutes)

            // ウイジェットへ更新を通知
            val commandBroadcaster = ModuleBroadcaster("ybrowser.widgets.action.date.time.changed", ModuleName.DATE_TIME)
            // The stored remaining minutes reach the widgets through the date-time module
            // broadcast.
            commandBroadcaster.broadcast(context)
        }
    }

    /**
     * バッテリーグラフの設定
     */
    private fun drawBatteryGraph(context: Context, batteryRemainingTime: Long?, currentBatteryPercent: Int, isCharging: Boolean) {
        // チャート
        val batteryChart = binding.layoutBattery.lineChartBattery
        // The chart and its scroll background are toggled together.
        val batteryChartScrollLayout = binding.layoutBattery.layoutBgLineChart

        // その両方
        val hasData = (batteryRemainingTime != null)
        // The chart, its background and the scrollbar all follow whether a remaining time exists.
        batteryChart.isVisible = hasData
        batteryChartScrollLayout.isVisible = hasData

        // スクロールバー
        val scrollbar = binding.layoutBattery.imageScrollbar
        scrollbar.isVisible = hasData

        // With data, this text view holds the charging attention; without data, it holds the
        // remaining-time explanation.
        binding.layoutBattery.textBatteryGraphEmpty.text = context.getString(
            if (hasData) R.string.battery_graph_charging_attention else R.string.battery_remain_time_sub
        )

        // グラフデータがないときは以下の処理を実行しない
        if (hasData.not()) {
            return
        }

        // グラフ描画
        val graphType = DeviceCheckerDataUseCase.BatteryGraphType.DEVICE_CHECKER
        // The attention text shows over the graph only while charging.
        binding.layoutBattery.textBatteryGraphEmpty.isVisible = isCharging
        val usecase = DeviceCheckerDataUseCase(context)
        // While charging, null is passed in place of the remaining time.
        usecase.createBatteryGraphDataListAsync(
            graphType,
            if (isCharging) null else batteryRemainingTime, currentBatteryPercent
        ) { historyList, prediction ->
            // グラフ
            val builder = BatteryChartDataBuilder(context, currentBatteryPercent, graphType)
            // The builder combines the current percent and graph type with the history list and
            // the prediction.
            val graphData = builder.build(historyList, prediction)
            batteryChart.setData(graphData)

            // チャートの設定
            BatteryGraphUtils.configureChart(context, batteryChart)
            // configureBatteryChart runs after the shared configuration, so its zoom and drag
            // settings are applied last.
            configureBatteryChart()

            // ジェスチャーリスナーの設定
            val rootView = binding.layoutBattery.root
            val touchListener = BatteryGraphUtils.createChartTouchListener(
                context,
                rootView,
                batteryChart
            )
            // The gesture listener is built from the section root and attached on each callback,
            // after the data is set.
            batteryChart.setOnChartGestureListener(touchListener)

            // 再描画
            batteryChart.invalidate()
        }
    }

    /**
     * グラフにタップ操作を追加する
     */
    private fun configureBatteryChart() {
        // チャートの主体
        val batteryChart = binding.layoutBattery.lineChartBattery
        // Zoom, scaling, double-tap zoom and highlight-on-drag are all turned off. Taps go to
        // ChartValueSelectedListener, which clears the highlight immediately.
        batteryChart.apply {
            // 拡大や移動は不要
            setPinchZoom(false)
            setScaleEnabled(false)
            setDoubleTapToZoomEnabled(false)
            setHighlightPerDragEnabled(false)
            // タップ
            setOnChartValueSelectedListener(ChartValueSelectedListener(batteryChart))
        }
    }

    /**
     * 温度セクションとメモリーセクションを更新する
     */
    private fun updateTemperatureSection(
        temperatureType: TemperatureType,
        hasFrom: Boolean
    ) {
        // Returns without binding when detached or when no memory status is available.
        val context = context ?: return
        val memoryStatus = MemoryStatusProvider.getMemoryStatus(context) ?: return

        // 画面に追加されていなければ何もしない
        if (!isAdded) {
            return
        }

        // 各セクションに表示
        val heatCauseTypes = TemperatureHelper.listHeatCauses(context, memoryStatus)
        // Heat causes are derived from the memory status; the temperature section and the memory
        // bar are then bound from the same snapshot.
        bindTemperatureSection(temperatureType, heatCauseTypes)
        bindMemoryBar(context, memoryStatus)

        // 遷移元の指定がなければここまで
        if (hasFrom.not()) {
            // Only a launch with a FROM extra stores memory usage for the widget and broadcasts an
            // update.
            return
        }

        // 内部保持
        val widgetPreferences = WidgetPreferences(context)
        widgetPreferences.setMemoryUsage(memoryStatus.usedRate)
        // ウイジェットへ更新を通知
        val commandBroadcaster = ModuleBroadcaster(
            "ybrowser.widgets.action.date.time.changed",
            ModuleName.DATE_TIME
        )
        commandBroadcaster.broadcast(context)
    }

    /**
     * 温度種別に応じた検索ワードを返す
     */
    private fun getAvoidSearchWords(temperatureType: TemperatureType): List<String> {
        // Every type except COLD gets the heat search words.
        return if (temperatureType == TemperatureType.COLD) {
            listOf(getString(R.string.cold_avoid_search_word_1), getString(R.string.cold_avoid_search_word_2))
        } else {
            listOf(getString(R.string.heat_avoid_search_word_1), getString(R.string.heat_avoid_search_word_2))
        }
    }

    /**
     * セクションにデータを設定する
     */
    private fun bindTemperatureSection(
        temperatureType: TemperatureType,
        heatCauses: List<HeatCause>
    ) {
        val temperatureBinding = binding.layoutTemperature
        // 共通処理

        // セクション最上段のテキスト
        temperatureBinding.heatAvoidTitle.text = when (temperatureType) {
            // Only COLD gets the cold title; every other type uses the heat title.
            TemperatureType.COLD -> getString(R.string.cold_avoid_search)
            else -> getString(R.string.heat_avoid_search)
        }

        // 温度種別に応じた検索ワードを表示する
        val searches = getAvoidSearchWords(temperatureType)
        val searchViews = listOf(temperatureBinding.heatAvoid1, temperatureBinding.heatAvoid2)
        // A missing word for an index leaves that view unchanged. The index is passed to the click
        // log as the position.
        searchViews.forEachIndexed { index, textView ->
            val searchWord = searches.getOrNull(index) ?: return@forEachIndexed
            textView.text = searchWord
            textView.setOnClickListener {
                onSearchWordClicked(index, searchWord, it)
            }
        }

        // 各タイプ処理
        val context = this.context ?: return // respective labels needs context
        // Only HEAT shows the cause area; other types leave it in its layout state.
        when (temperatureType) {
            TemperatureType.HEAT -> {
                // 「こんなことで起きてるかも」要素
                temperatureBinding.heatCauseTitleLayout.apply {
                    isVisible = true
                    setOnClickListener {
                        onLongWearingHelpClicked(context, it)
                    }
                }

                // 要因詳細
                val heatCauseDetailTextViews = listOf(
                    temperatureBinding.cause1,
                    temperatureBinding.cause2,
                    temperatureBinding.cause3
                )

                // 予測できた事例を処理
                logger.sendHeatCauseShowLogs(heatCauses)
                // Logs every cause, but only the first three get a view. For example, four causes
                // fill cause1 to cause3 and the fourth is dropped.
                heatCauses.forEachIndexed { heatCauseIndex, heatCause ->
                    // 表示枠がない要因は無視する
                    val heatCauseTextView = heatCauseDetailTextViews.getOrNull(heatCauseIndex) ?: return@forEachIndexed

                    // タイトルラベルを実体化
                    heatCauseTextView.text = getString(heatCause.labelId)
                    heatCauseTextView.isVisible = true // 見えていなかったので戻す
                    heatCauseTextView.setOnClickListener {
                        onHeatCauseClicked(heatCause, context, it)
                    }
                }
            }
            else -> {
                // nop
            }
        }
    }

    /**
     * 検索ワードをタップした場合
     */
    private fun onSearchWordClicked(position: Int, label: String, view: View) {
        logger.sendHeatAvoidClickLog(position)
        // Opens the search bottom sheet with the tapped word as the query. The view argument is
        // not used.
        SearchBottomSheetDialogFragment.showWithRelatedQueries(
            parentFragmentManager,
            label,
            SearchBottomSheetDialogFragment.From.DEVICE_CHECKER_TEMP
        )
    }

    /**
     * 「長時間装着」のヘルプ画面を開く
     */
    private fun onLongWearingHelpClicked(context: Context, view: View) {
        logger.sendHeatCauseClickLog()

        // Opens the long-wearing help page, selected by HelperCategory's ordinal.
        val intent = HelperDetailActivity.createIntent(context, HelperCategory.DEVICE_LONG_WEARING.ordinal)
        startActivity(intent)
    }

    /**
     * 要因をタップした場合
     */
    private fun onHeatCauseClicked(heatCause: HeatCause, context: Context, view: View) {
        logger.sendHeatCauseClickLog(heatCause)

        // Every cause opens the same long-wearing help page; only the log records which cause was
        // tapped.
        val intent = HelperDetailActivity.createIntent(context, HelperCategory.DEVICE_LONG_WEARING.ordinal)
        startActivity(intent)
    }

    /**
     * 温度セクション表示
     */
    private fun bindTemperatureDetails(batteryTemperature: BatteryTemperature, temperatureType: TemperatureType) {
        // Returns when detached. The current reading is drawn right away, and the history follows
        // asynchronously.
        val context = context ?: return
        // 今
        val currentTemperature = batteryTemperature.degree
        val temperature = currentTemperature.toString()

        // 描画
        val temperatureBinding = binding.layoutTemperature

        temperatureBinding.temperature.apply {
            text = temperature
            // The temperature type sets the color of both the number and its unit.
            setTextColor(ContextCompat.getColor(context, temperatureType.textColorId))
        }
        temperatureBinding.temperatureCelsius.apply {
            setTextColor(ContextCompat.getColor(context, temperatureType.textColorId))
        }
        temperatureBinding.temperatureImage.setImageResource(temperatureType.iconId)

        // 履歴
        val graphViewModel = DeviceCheckerDataUseCase(context)
        // When the history result is null, the details group is hidden.
        graphViewModel.getTemperatureDetailAsync { temperatureDetail ->
            temperatureBinding.temperatureDetailsGroup.isVisible = (temperatureDetail != null)
            if (temperatureDetail == null) {
                return@getTemperatureDetailAsync
            }
            // 現在の温度も含めて最高・最低を表示
            temperatureBinding.temperMax.text = max(temperatureDetail.max, currentTemperature).toString()
            temperatureBinding.temperMin.text = min(temperatureDetail.min, currentTemperature).toString()
            temperatureBinding.average.text = temperatureDetail.average.toString()
        }
    }

    /**
     * モバイル回線セクション表示のオンリソースチェック
     */
    override fun onResume() {
        super.onResume()
        // 切り替わっているかもしれないのでやってあげる
        bindSwitchStates()

        // The switch rebind runs on every resume; the usage-access check runs only after the
        // permit link was tapped.
        if (pendingUsagePermissionCheck.not()) {
            return
        }
        // チェックはここを踏むたびに1回だけ走る
        pendingUsagePermissionCheck = false

        val context = requireContext()
        val hasPermission = PermissionUtils.hasUsageStatsPermission(context)
        // The flag is already cleared at this point, so if the permission is still missing, later
        // resumes do not check again until the link is tapped again.
        if (hasPermission.not()) {
            // まだ許可されていない
            return
        }
        // 許可が得られた
        refreshMobileTraffic()
        // Once the permission is newly granted, the traffic section and the device widget are
        // refreshed.
        DeviceWidgetProvider.sendUpdateBroadcast(requireContext())
    }

    /**
     * Each name is matched against the extra_scroll_content argument; targetId is the section that
     * gets scrolled into view.
     */
    enum class ScrollContent(val targetId: Int) {
        TEMPERATURE(R.id.layout_temperature),
        BATTERY(R.id.layout_battery),
        MEMORY(R.id.layout_memory),
        TRAFFIC(R.id.layout_mobile_traffic),
        /**
         * Same target as TRAFFIC; onViewCreated also opens the settings dialog for this value.
         */
        TRAFFIC_SETTING(R.id.layout_mobile_traffic),
        ;

        companion object {
            fun fromName(name: String?): ScrollContent? {
                name ?: return null
                // Matches the constant name exactly and case-sensitively; an unknown name returns
                // null and no scroll happens.
                return ScrollContent.values().find { it.name == name }
            }
        }
    }
}
