/*
 * Builds and sends the device checker screen's analytics through the inherited sendViewLog,
 * sendClickLog and sendEventLog. Each click method tags one link under the device checker section,
 * and the event methods send a key with a map of string parameters. Two flags let each battery
 * graph scroll direction log once per instance. The daily logs read stored data through
 * DeviceCheckerDataUseCase callbacks. They then send either a summary (min, max, one-decimal
 * average, count) or a "none" event when nothing is stored.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.device_checker.temperature.HeatCause
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase
import java.util.Locale
import java.util.concurrent.TimeUnit

class DeviceCheckerLogger(private val context: Context) : UltLogSender(context) {

    /**
     * Set after the first left scroll event and never reset, so this instance logs left scroll at
     * most once; the right scroll flag works the same way.
     */
    private var leftScrollSent = false
    private var rightScrollSent = false

    /**
     * 画面表示のログ
     */
    fun sendViewLog() {
        // Declares every link on the screen with its position. Heat avoid is listed at both "0"
        // and "1", matching the positions that sendHeatAvoidClickLog can report.
        sendViewLog(
            createPageParams(),
            arrayOf(
                SecLinkBuilder(UltConst.SEC_DEVICE_CHECKER.value).apply {
                    addLinks(
                        SlkPos(UltConst.SLK_HEAT_NOTIFY_SWITCH.value, "0"),
                        SlkPos(UltConst.SLK_COLD_NOTIFY_SWITCH.value, "0"),
                        SlkPos(UltConst.SLK_BATTERY_SAVER.value, "0"),
                        SlkPos(UltConst.SLK_BATTERY_GRAPH_HELP.value, "0"),
                        SlkPos(UltConst.SLK_HEAT_AVOID.value, "0"),
                        SlkPos(UltConst.SLK_HEAT_AVOID.value, "1"),
                        SlkPos(UltConst.SLK_PERMIT.value, "0"),
                        SlkPos(UltConst.SLK_DETAIL.value, "0"),
                        SlkPos(UltConst.SLK_BATTERY_LOW_NOTIFY_SWITCH.value, "0"),
                        SlkPos(UltConst.SLK_PLACE_WIDGET.value, "0"),
                        SlkPos(UltConst.SLK_TRAFFIC_INFO.value, "0"),
                        SlkPos(UltConst.SLK_TRAFFIC_SETTING.value, "0"),
                    )
                }
            )
        )
    }

    /**
     * 熱回避のクリック時のログ
     */
    fun sendHeatAvoidClickLog(position: Int) {
        // The position is sent as its decimal string, e.g. 1 becomes "1".
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_HEAT_AVOID,
            pos = position.toString()
        )
    }

    /**
     * ウィジェット配置のクリック時のログ
     */
    fun sendPlaceWidgetClickLog() {
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_PLACE_WIDGET,
            pos = "0"
        )
    }

    /**
     * バッテリー残量推移のヘルプのクリック時のログ
     */
    fun sendBatteryGraphHelpClickLog() {
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_BATTERY_GRAPH_HELP,
            pos = "0"
        )
    }

    /**
     * バッテリーセーバーのクリック時のログ
     */
    fun sendBatterySaverClickLog() {
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_BATTERY_SAVER,
            pos = "0"
        )
    }

    /**
     * 熱通知のクリック時のログ
     */
    fun sendHeatNotifyClickLog() {
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_HEAT_NOTIFY_SWITCH,
            pos = "0"
        )
    }

    /**
     * 低温通知のクリック時のログ
     */
    fun sendColdNotifyClickLog() {
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_COLD_NOTIFY_SWITCH,
            pos = "0"
        )
    }

    /**
     * 残量低下通知のクリック時のログ
     */
    fun sendBatteryLowNotifyClickLog() {
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_BATTERY_LOW_NOTIFY_SWITCH,
            pos = "0"
        )
    }

    /**
     * 右スクロールのログ
     */
    fun sendRightScrollLog() {
        // Scroll callbacks can repeat, and this guard keeps them to a single event.
        if (!rightScrollSent) {
            sendEventLog(
                key = UltConst.EVENT_BATTERY_GRAPH_SCROLL.value,
                hash = hashMapOf(
                    UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_RIGHT_SCROLL.value
                )
            )
            rightScrollSent = true
        }
    }

    /**
     * 左スクロールのログ
     */
    fun sendLeftScrollLog() {
        if (!leftScrollSent) {
            sendEventLog(
                key = UltConst.EVENT_BATTERY_GRAPH_SCROLL.value,
                hash = hashMapOf(
                    UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_LEFT_SCROLL.value
                )
            )
            leftScrollSent = true
        }
    }

    /**
     * 許可のクリック時のログ
     */
    fun sendPermitClickLog() {
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_PERMIT,
            pos = "0"
        )
    }

    /**
     * 「詳細」のクリック時のログ
     */
    fun sendDetailClickLog() {
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_DETAIL,
            pos = "0"
        )
    }

    /**
     * 通信量情報欄クリック時のログ
     */
    fun sendTrafficInfoClickLog() {
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_TRAFFIC_INFO,
            pos = "0"
        )
    }

    /**
     * 通信量計測の許可設定のログ
     */
    fun sendTrafficPermissionLog(isOn: Boolean) {
        // The event key is a literal rather than a UltConst entry; the type parameter carries the
        // value of the ON or OFF constant.
        sendEventLog(
            key = "traffic_permission",
            hash = hashMapOf(
                UltConst.EVENT_PARAM_TYPE.value to (if (isOn) {
                    UltConst.EVENT_VALUE_ON
                } else {
                    UltConst.EVENT_VALUE_OFF
                }).value
            )
        )
    }

    /**
     * 通信量設定クリック時のログ
     */
    fun sendTrafficSettingClickLog() {
        sendClickLog(
            sec = UltConst.SEC_DEVICE_CHECKER,
            slk = UltConst.SLK_TRAFFIC_SETTING,
            pos = "0"
        )
    }

    /**
     * The time range is converted to whole hours by truncation, e.g. 5,400,000 ms gives "1". A
     * score under 10 passes unchanged, while 10 or more is cut down to a multiple of 10, e.g. 37
     * becomes 30 and 10 stays 10.
     */
    fun sendBatteryDataCollectionLog(collectedHourMillis: Long, collectedCount: Int, score: Long) {
        sendEventLog(
            key = UltConst.EVENT_BATTERY_DATA_COLLECTION.value,
            hash = hashMapOf(
                UltConst.EVENT_PARAM_RANGE.value to TimeUnit.MILLISECONDS.toHours(collectedHourMillis).toString(),
                UltConst.EVENT_PARAM_COUNT.value to collectedCount.toString(),
                UltConst.EVENT_PARAM_SCORE.value to (if (score >= 10) { // 10以上は10単位に切り捨てる
                    score.div(10).times(10)
                } else {
                    score
                }).toString()
            )
        )
    }

    /**
     * Only whether remainingMinutes is null matters: null sends "screen_1" and any number sends
     * "screen_0". It shares its event key with the data collection log.
     */
    fun sendScreenShowLog(remainingMinutes: Long?) {
        sendEventLog(
            key = UltConst.EVENT_BATTERY_DATA_COLLECTION.value,
            hash = hashMapOf(
                UltConst.EVENT_PARAM_SHOW.value to when (remainingMinutes) {
                    null -> "screen_1"
                    else -> "screen_0"
                }
            )
        )
    }

    /**
     * Works like sendScreenShowLog, but with "dlg_1" for null and "dlg_0" otherwise.
     */
    fun sendDialogShowLog(remainingMinutes: Long?) {
        sendEventLog(
            key = UltConst.EVENT_BATTERY_DATA_COLLECTION.value,
            hash = hashMapOf(
                UltConst.EVENT_PARAM_SHOW.value to when (remainingMinutes) {
                    null -> "dlg_1"
                    else -> "dlg_0"
                }
            )
        )
    }

    /**
     * [UltConst.EVENT_PARAM_BATTERY_CALCULATE_DATA_COUNT]を送信
     */
    fun sendDailyBatteryLog() {
        // The event is sent from inside the callback, once the count is available, and a null
        // count is reported as "0".
        DeviceCheckerDataUseCase(context).getBatteryNotChargingCountAsync { count ->
            sendEventLog(
                key = "daily_battery",
                hash = hashMapOf(
                    UltConst.EVENT_PARAM_BATTERY_CALCULATE_DATA_COUNT.value to (count ?: 0).toString()
                )
            )
        }
    }

    companion object {
    }

    /**
     * Sends one show event per cause, using the cause name lowercased. It then always sends an
     * "icon" show event, even when the list is empty.
     */
    fun sendHeatCauseShowLogs(causeList: List<HeatCause>) {
        causeList.forEach { cause ->
            sendEventLog(
                key = "device_checker_heat_cause",
                hash = hashMapOf(
                    UltConst.EVENT_VALUE_SHOW.value to cause.name.lowercase(Locale.JAPANESE)
                )
            )
        }
        sendEventLog(
            key = "device_checker_heat_cause",
            hash = hashMapOf(
                UltConst.EVENT_VALUE_SHOW.value to "icon"
            )
        )
    }

    /**
     * With no cause (the default) it logs an "icon" click; otherwise it logs the lowercased cause
     * name.
     */
    fun sendHeatCauseClickLog(cause: HeatCause? = null) {
        sendEventLog(
            key = "device_checker_heat_cause",
            hash = hashMapOf(
                UltConst.EVENT_VALUE_CLICK.value to (cause?.name?.lowercase(Locale.JAPANESE) ?: "icon")
            )
        )
    }

    /**
     * Triggers the temperature, memory and battery logs in that order. Each one sends its event
     * from its own data callback, so nothing is returned here.
     */
    fun sendDailyLogs() {
        sendDailyTemperatureLog()
        sendDailyMemoryLog()
        sendDailyBatteryLog()
    }

    fun sendDailyMemoryLog() {
        // A null or empty list sends "daily_memory_none" with no parameters. This branch also
        // keeps min() and max() from being called on an empty list, where they would throw.
        DeviceCheckerDataUseCase(context).getMemoryAsync { memoryList ->
            if (memoryList.isNullOrEmpty()) {
                sendEventLog(
                    key = "daily_memory_none",
                    hash = hashMapOf()
                )
            } else {
                val valueList = memoryList.map { it.value }
                sendEventLog(
                    key = "daily_memory",
                    hash = hashMapOf(
                        UltConst.EVENT_PARAM_MIN.value to valueList.min().toString(),
                        UltConst.EVENT_PARAM_MAX.value to valueList.max().toString(),
                        UltConst.EVENT_PARAM_AVERAGE.value to ((valueList.average() * 10).toInt() / 10.0).toString(),
                        UltConst.EVENT_PARAM_COUNT.value to valueList.size.toString()
                    )
                )
            }
        }
    }

    fun sendDailyTemperatureLog() {
        // Follows the same flow as sendDailyMemoryLog, with temperature keys; the average is
        // truncated to one decimal the same way.
        DeviceCheckerDataUseCase(context).getTemperatureAsync { temperatureList ->
            if (temperatureList.isNullOrEmpty()) {
                sendEventLog(
                    key = "daily_temperature_none",
                    hash = hashMapOf()
                )
            } else {
                val valueList = temperatureList.map { it.value }
                sendEventLog(
                    key = "daily_temperature",
                    hash = hashMapOf(
                        UltConst.EVENT_PARAM_MIN.value to valueList.min().toString(),
                        UltConst.EVENT_PARAM_MAX.value to valueList.max().toString(),
                        UltConst.EVENT_PARAM_AVERAGE.value to ((valueList.average() * 10).toInt() / 10.0).toString(),
                        UltConst.EVENT_PARAM_COUNT.value to valueList.size.toString()
                    )
                )
            }
        }
    }
}
