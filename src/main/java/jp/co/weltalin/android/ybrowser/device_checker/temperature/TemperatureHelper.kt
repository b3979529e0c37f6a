/*
 * Reads the current battery temperature from the sticky battery broadcast, classifies it through
 * TemperatureType, and picks up to three likely heat causes from checks on charging, brightness,
 * memory and storage. saveHeatState writes a per-type timestamp, the last temperature and a
 * freshly computed cause list into DeviceCheckerPreference. TemperatureNotifier calls it after it
 * posts a notification.
 */
package jp.co.weltalin.android.ybrowser.device_checker.temperature

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.memory.MemoryStatusProvider
import jp.co.weltalin.android.ybrowser.device_checker.memory.MemoryStatus
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.util.DeviceStatusHelper

object TemperatureHelper {
    fun readBatteryTemperature(context: Context): BatteryTemperature? {
        // A null receiver only fetches the last sticky ACTION_BATTERY_CHANGED intent and registers
        // nothing; when no such intent exists, no temperature is returned.
        val batteryIntent: Intent? = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        return batteryIntent?.let {
            BatteryTemperature(it)
        }
    }

    /**
     * 高温原因の一覧を取得する（最大3件、順序はランダム）
     */
    fun listHeatCauses(
        context: Context,
        memoryStatus: MemoryStatus?,
        hardwareUtil: DeviceStatusHelper = DeviceStatusHelper.getInstance()
    ): List<HeatCause> {
        // Checks run in a fixed order before the shuffle. With no detected cause the result is
        // just DEFAULT; with one cause it is that cause plus DEFAULT.
        val heatCauses = mutableListOf<HeatCause>()
        if (hardwareUtil.isCharging(context)) {
            heatCauses.add(HeatCause.CHARGING)
        }
        if (hardwareUtil.isHighBrightnessManual(context)) {
            heatCauses.add(HeatCause.BRIGHTNESS)
        }
        if (memoryStatus?.isWarning == true) {
            heatCauses.add(HeatCause.LOW_MEMORY)
        }
        if (hardwareUtil.isStorageAlmostFull(context)) {
            heatCauses.add(HeatCause.STORAGE_FULL)
        }
        // 原因が1つ以下なら環境要因も加える
        if (heatCauses.size <= 1) {
            heatCauses.add(HeatCause.DEFAULT)
        }
        // ランダム化
        heatCauses.shuffle()
        // At most four causes can be collected, because DEFAULT is added only when one or none was
        // found; take(3) drops a random one only when all four checks hit.
        return heatCauses.take(3)
    }

    /**
     * 温度種別を取得
     */
    fun getTemperatureType(temperature: BatteryTemperature): TemperatureType {
        return TemperatureType.fromTemperature(temperature)
    }

    /**
     * 高温原因や温度の保存
     */
    fun saveHeatState(
        context: Context,
        temperature: BatteryTemperature,
        type: TemperatureType
    ) {
        // 温度を永続化
        val preference = DeviceCheckerPreference(context).apply {
            // NORMAL records no timestamp but still updates the last temperature and the heat
            // causes.
            when (type) {
                TemperatureType.COLD -> setColdInfoSavedMillis(System.currentTimeMillis())
                TemperatureType.HEAT -> setHeatInfoSavedMillis(System.currentTimeMillis())
                else -> {}
            }
            setLastTemperature(temperature.degree)
        }

        // 温度高あるいは低い時の高温原因を永続化
        val memoryStatus = MemoryStatusProvider.getMemoryStatus(context)
        val heatCauses = listHeatCauses(context, memoryStatus)
        preference.setHeatCauses(heatCauses)
    }
}
