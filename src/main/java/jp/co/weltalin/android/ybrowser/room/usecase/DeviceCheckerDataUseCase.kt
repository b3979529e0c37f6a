/*
 * Records device readings (battery percent with charging status, battery temperature and available
 * memory percent) in a Room database and turns them back into statistics and graph points for the
 * UI. Each public call returns at once: the work runs in a new coroutine scope on an IO or Default
 * dispatcher, and any results reach the caller through callbacks on the Main dispatcher. Most
 * database calls are retried once after 100 ms, and a second failure yields null, an empty list or
 * a silent drop. Old rows are purged at most once per 7-day interval, and the time of the last
 * purge is kept in a preference. Battery history feeds both the remaining-time estimate and the
 * past and forecast graph lists, which share one 15-minute grid.
 */
package jp.co.weltalin.android.ybrowser.room.usecase

import android.content.Context
import android.database.sqlite.SQLiteDatabaseLockedException
import android.os.BatteryManager
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.memory.MemoryStatusProvider
import app.security.BatteryState
import app.security.DeviceCheckerData
import app.security.DeviceCheckerDataAndBatteryState
import battery.BatteryRemainingTime
import com.github.mikephil.charting.data.Entry
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureHelper
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.room.AppDatabase
import jp.co.weltalin.android.ybrowser.ult.DeviceCheckerLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class DeviceCheckerDataUseCase(private val context: Context) {

    /**
     * Shared database handle from AppDatabase; every DAO call in this class goes through it on
     * background dispatchers.
     */
    private val database = AppDatabase.getDatabase(context)

    /**
     * Holds the time of the last successful purge, which deleteExpiredDataAsync reads and
     * deleteAsync writes.
     */
    private val preference = DeviceCheckerPreference(context)

    /**
     * データの保存期限となる日時をMillisで返す
     */
    private fun getRetentionCutoffMillis(): Long {
        // Rows with timeMillis at or before this value are expired; with 31 days of retention and
        // now = T, anything at T − 2,678,400,000 ms or earlier qualifies.
        return System.currentTimeMillis() - RETENTION_MILLIS
    }

    /**
     * 非同期でデータを保存する。
     */
    fun insertAsync(data: DeviceCheckerData) {
        // The caller gets no result or ID back. There is one retry after 100 ms, and if that also
        // throws, the row is dropped without notice.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                database.getDeviceDataDao().insert(data)
            } catch (e: Exception) {
                // リトライ
                try {
                    delay(100)
                    database.getDeviceDataDao().insert(data)
                } catch (ignored: Exception) { }
                cancel()
            }
        }
    }

    /**
     * Runs only if at least CHECK_INTERVAL_MILLIS (7 days) lies between now and the last recorded
     * purge; abs means a stored time in the future is also judged by its distance. It loads every
     * row, keeps those past the retention cutoff and deletes them. Only deleteAsync writes the
     * purge time, so when nothing has expired the full scan runs again on the next call.
     */
    fun deleteExpiredDataAsync() {
        val lastDeleteTime = preference.getDataLastDeleteMillis()
        val timeDiff = abs(lastDeleteTime - System.currentTimeMillis())
        if (timeDiff < CHECK_INTERVAL_MILLIS) {
            return
        }

        // getAllAsync delivers on the Main dispatcher, and deleteAsync then moves the delete back
        // to IO.
        getAllAsync { deviceData ->
            val deleteData = filterExpiredData(deviceData)
            if (deleteData.isEmpty()) {
                return@getAllAsync
            }

            // ID指定で削除
            deleteAsync(*deleteData)
        }
    }

    /**
     * 非同期でBatteryStateも取得して保存
     */
    fun saveBatteryState() {
        // Saves a battery reading as two linked rows: a DeviceCheckerData of type battery holding
        // the percent, then a BatteryState holding the charging status.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                // バッテリー残量
                val batteryLevel = BatteryRemainingTime.getBatteryLevel(context)
                // Without a level or a BatteryManager, nothing is written.
                if (batteryLevel == null) {
                    cancel()
                    return@launch
                }
                val batteryPercent = batteryLevel.percent

                // 充電状態
                val batteryManager = ContextCompat.getSystemService(context, BatteryManager::class.java)
                if (batteryManager == null) {
                    cancel()
                    return@launch
                }
                // BATTERY_PROPERTY_STATUS yields one of the BatteryManager BATTERY_STATUS_* codes.
                val status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)

                // バッテリー保存
                val deviceCheckerDataId = try {
                    // The DAO insert returns the new row's ID, which the status row below needs as
                    // its parent key; if this insert fails, the status is not saved either.
                    database.getDeviceDataDao().insert(
                        DeviceCheckerData(timeMillis = System.currentTimeMillis(), value = batteryPercent.toFloat(), type = Type.BATTERY.value)
                    )
                } catch (e: Exception) {
                    cancel()
                    return@launch
                }

                // 充電状態保存 -> DeviceCheckerDataのIDに紐づけ
                runCatching {
                    // A failure here is swallowed, which leaves the battery row without a linked
                    // status.
                    database.getBatteryStateDao().insert(
                        BatteryState(parentId = deviceCheckerDataId.toInt(), status = status)
                    )
                }
                cancel()
            }
        }
    }

    /**
     * The temperature is read synchronously on the calling thread, and only the insert runs
     * off-thread. A null reading stores nothing.
     */
    fun saveTemperature() {
        val result = TemperatureHelper.readBatteryTemperature(context)
        if (result != null) {
            insertAsync(
                DeviceCheckerData(timeMillis = System.currentTimeMillis(), value = result.degree, type = Type.TEMPERATURE.value)
            )
        }
    }

    fun saveMemoryUsage() {
        // Follows the same pattern as saveTemperature: the available memory percent is read on the
        // caller's thread, and a null reading is skipped.
        val memoryValue = MemoryStatusProvider.getAvailableMemoryPercent(context)
        memoryValue?.let {
            insertAsync(
                DeviceCheckerData(timeMillis = System.currentTimeMillis(), value = memoryValue.toFloat(), type = Type.MEMORY.value)
            )
        }
    }

    /**
     * Estimates the remaining battery minutes from recorded history and reports them on the Main
     * dispatcher, or reports null when there is not enough usable data. The estimate is the
     * average time the battery took to fall by one percent, multiplied by batteryRemaining.
     */
    fun getRemainingMinutesAsync(batteryRemaining: Int, callback: (Long?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // 直近150件を取得
            val list = try {
                // Only a locked database gets the 100 ms retry; any other exception reports null
                // at once.
                database.getDeviceDataDao().getLatestWithBatteryState(150)
            } catch (e: SQLiteDatabaseLockedException) {
                // リトライ
                try {
                    delay(100)
                    database.getDeviceDataDao().getLatestWithBatteryState(150)
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        callback(null)
                    }
                    return@launch
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(null)
                }
                return@launch
            }

            // Exactly 150 rows are required; fewer means too little history, and the callback gets
            // null.
            if (list == null || list.isEmpty() || list.size < 150) {
                withContext(Dispatchers.Main) {
                    callback(null)
                }
                return@launch
            }

            // バッテリー残量が変わったところだけ切り取る
            // 時系列を並び替え
            val sortedList = ArrayList(list.sortedBy { it.deviceCheckerData?.timeMillis })

            // 同じ残量の部分は省く
            val filtered = ArrayList<DeviceCheckerDataAndBatteryState>()
            // The rows are first put oldest first; rows without deviceCheckerData have a null key
            // and sort to the front. This loop then keeps row 0 and the first row of each run of
            // equal readings, so 80, 80, 79, 79, 78 becomes 80, 79, 78, each at the time the value
            // first appeared.
            for (i in 0 until sortedList.size) {
                if (i == 0) {
                    // 先頭
                    filtered.add(sortedList[i])
                } else {
                    // 省く
                    val currentValue = sortedList.getOrNull(i)?.deviceCheckerData?.value ?: continue
                    val previousValue = sortedList.getOrNull(i - 1)?.deviceCheckerData?.value ?: continue
                    if (currentValue != previousValue) {
                        filtered.add(sortedList[i])
                    }
                }
            }

            // 一度の充電における即時的な減少量を求める -> その平均から一度の仮定時間を算出
            var totalRemainingMillis = 0f
            var count = 0
            var startMillis = 0L
            var endMillis = 0L
            for (index in 1 until filtered.size) {
                val currentData = filtered.getOrNull(index)?.deviceCheckerData ?: continue
                val previous = filtered.getOrNull(index - 1)?.deviceCheckerData ?: continue

                // Milliseconds per percent lost between neighbours: 80% at 0 and 78% at 1,200,000
                // ms give 1,200,000 / 2 = 600,000 ms per percent. A rise while charging makes the
                // divisor negative, so the result is negative and the pair is skipped below.
                val decreaseSpeedPerPercent = (currentData.timeMillis - previous.timeMillis).toFloat() / (previous.value - currentData.value)
                if (decreaseSpeedPerPercent <= 0) {
                    continue
                }

                // startMillis marks the first counted drop and endMillis the last, which gives the
                // span passed to the logger.
                if (startMillis == 0L) {
                    startMillis = previous.timeMillis
                }
                endMillis = currentData.timeMillis
                totalRemainingMillis += decreaseSpeedPerPercent
                count++
            }

            // A history made only of rises, such as one recorded entirely while charging, leaves
            // no sample, so the callback gets null.
            if (count == 0) {
                withContext(Dispatchers.Main) {
                    callback(null)
                }
                cancel()
                return@launch
            }

            val meanPercentDecreaseTime = totalRemainingMillis / count
            // The value is truncated to whole minutes: 600,000 ms becomes 10 minutes per percent,
            // so with batteryRemaining 50 the callback gets 500. A mean under one minute truncates
            // to 0. Before the result is delivered, the logger receives the collection span, the
            // sample count and this per-percent figure.
            val meanRemainingMinutes = TimeUnit.MILLISECONDS.toMinutes(meanPercentDecreaseTime.toLong())

            // モニタリング
            DeviceCheckerLogger(context)
                .sendBatteryDataCollectionLog(
                    collectedHourMillis = endMillis - startMillis,
                    collectedCount = count,
                    score = meanRemainingMinutes
                )

            withContext(Dispatchers.Main) {
                callback(batteryRemaining * meanRemainingMinutes)
            }
            cancel()
        }
    }

    /**
     * 前後の実測値から指定日時の残量を線形補間する
     */
    private fun createBatteryGraphData(dataStart: DeviceCheckerData,
                                       dataEnd: DeviceCheckerData,
                                       targetMillis: Long,
                                       currentMillis: Long,
                                       graphType: BatteryGraphType,
                                       isEnable: Boolean): BatteryGraphData {
        // When called from createActualBatteryGraphDataList, durationMillis is positive, because
        // dataEnd lies strictly after targetMillis and dataStart at or before it. Example: 80% at
        // 0 and 70% at 1,200,000 ms with a target of 300,000 ms give 77.5, stored as 77. Minutes
        // are relative to currentMillis, so past points are negative. The percent is capped at
        // displayMaxPercent, so under DIALOG 77 becomes 50.
        val durationMillis = dataEnd.timeMillis - dataStart.timeMillis
        val slope = (dataEnd.value - dataStart.value) / durationMillis
        val percent = dataStart.value + (targetMillis - dataStart.timeMillis) * slope
        return BatteryGraphData(
            TimeUnit.MILLISECONDS.toMinutes(targetMillis - currentMillis),
            minOf(percent.toInt(), graphType.displayMaxPercent),
            isEnable
        )
    }

    /**
     * Builds the past half of the graph: one point every 15 minutes from halfRangeMinutes ago up
     * to 15 minutes ago, then a final point at minute 0 with currentPercent. The list therefore
     * has dataCount + 1 entries (13 for DIALOG, 49 for DEVICE_CHECKER).
     */
    private suspend fun createActualBatteryGraphDataList(currentMillis: Long, currentPercent: Int, graphType: BatteryGraphType): List<BatteryGraphData> {
        return withContext(Dispatchers.Default) {
            val startMillis = currentMillis - TimeUnit.MINUTES.toMillis(graphType.halfRangeMinutes)
            // Only battery readings from the window start onward are loaded, then sorted oldest
            // first so lastOrNull and firstOrNull find the neighbours around each target.
            val batteryData = database.getDeviceDataDao().getByType(Type.BATTERY.value, startMillis)
                .sortedBy { it.timeMillis }

            val graphDataList = ArrayList<BatteryGraphData>()
            // 15分ごとの残量を前後の実測値から求める
            for (index in graphType.dataCount downTo 1) {
                // Counting down from dataCount keeps the list in time order: under DIALOG, index
                // 12 is −180 minutes and index 1 is −15 minutes.
                val targetMillis = currentMillis - DATA_INTERVAL_MILLIS * index
                val dataStart = batteryData.lastOrNull { it.timeMillis <= targetMillis }
                val dataEnd = batteryData.firstOrNull { it.timeMillis > targetMillis }
                // A target without a reading on both sides cannot be interpolated, so it gets
                // percent 0 and isEnabled false.
                if (dataStart == null || dataEnd == null) {
                    graphDataList.add(
                        BatteryGraphData(TimeUnit.MILLISECONDS.toMinutes(targetMillis - currentMillis), 0, false)
                    )
                    continue
                }
                graphDataList.add(
                    createBatteryGraphData(dataStart, dataEnd, targetMillis, currentMillis, graphType, true)
                )
            }
            graphDataList.add(BatteryGraphData(0L, minOf(currentPercent, graphType.displayMaxPercent), true))
            graphDataList
        }
    }

    /**
     * Builds the forecast half: dataCount + 1 points from minute 0 onward, falling linearly so the
     * battery reaches 0% at remainMinutes. With no estimate, meaning null or not positive, the
     * list is empty.
     */
    private suspend fun createExpectedBatteryGraphDataList(currentMillis: Long,
                                                           currentBatteryPercent: Int,
                                                           remainMinutes: Long?,
                                                           graphType: BatteryGraphType): List<BatteryGraphData> {
        return withContext(Dispatchers.IO) {
            val graphDataList = ArrayList<BatteryGraphData>()
            if (remainMinutes == null || remainMinutes <= 0L) {
                return@withContext graphDataList
            }

            // 残り時間で0%になるように15分ごとの残量を予測する
            for (index in 0..graphType.dataCount) {
                val targetMillis = currentMillis + DATA_INTERVAL_MILLIS * index
                val minutes = TimeUnit.MILLISECONDS.toMinutes(targetMillis - currentMillis)
                // Uses Long arithmetic with truncation: at 60%, remainMinutes 240 and minute 60,
                // 60 × 60 / 240 = 15, giving 45%. Past remainMinutes the value turns negative; it
                // is drawn as 0 and marked disabled, and a point exactly at 0% is disabled too.
                val percent = currentBatteryPercent - (currentBatteryPercent * minutes / remainMinutes).toInt()
                graphDataList.add(
                    BatteryGraphData(minutes, minOf(percent.coerceAtLeast(0), graphType.displayMaxPercent), percent > 0)
                )
            }
            graphDataList
        }
    }

    /**
     * Builds both graph lists and delivers them together on the Main dispatcher, actual first and
     * expected second.
     */
    fun createBatteryGraphDataListAsync(
        graphType: BatteryGraphType,
        remainMinutes: Long?,
        currentPercent: Int,
        callback: (List<BatteryGraphData>, List<BatteryGraphData>) -> Unit
    ) {
        // Captured once before launching, so both lists count minutes from the same instant and
        // meet at minute 0.
        val currentMillis = System.currentTimeMillis()
        CoroutineScope(Dispatchers.Default).launch {
            // The two lists are built concurrently, and the callback waits for both.
            val actualDataList = async {
                createActualBatteryGraphDataList(currentMillis, currentPercent, graphType)
            }
            val expectDataList = async {
                createExpectedBatteryGraphDataList(currentMillis, currentPercent, remainMinutes, graphType)
            }

            withContext(Dispatchers.Main) {
                callback(actualDataList.await(), expectDataList.await())
            }
            cancel()
        }
    }

    /**
     * A null list yields an empty array, which deleteExpiredDataAsync treats as nothing to delete.
     */
    private fun filterExpiredData(deviceData: List<DeviceCheckerData>?): Array<DeviceCheckerData> {
        if (deviceData == null) {
            return emptyArray()
        }

        // The cutoff is recomputed for each row, using the current time at that moment.
        return deviceData.filter { data ->
            data.timeMillis <= getRetentionCutoffMillis()
        }.toTypedArray()
    }

    /**
     * 非同期でデータを削除する。
     */
    private fun deleteAsync(vararg data: DeviceCheckerData) {
        // Deletes the given rows, with one retry after 100 ms. The purge time is stored only after
        // a successful delete, so after a double failure the next deleteExpiredDataAsync call
        // tries again at once.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                database.getDeviceDataDao().delete(*data)
            } catch (e: Exception) {
                // リトライ
                try {
                    delay(100)
                    database.getDeviceDataDao().delete(*data)
                } catch (e: Exception) {
                    return@launch
                }
            }

            // 削除した日時を保存
            preference.setDataLastDeleteMillis(System.currentTimeMillis())
            cancel()
        }
    }

    /**
     * 非同期でデータを取得する。
     */
    private fun getAllAsync(callback: (List<DeviceCheckerData>) -> Unit) {
        // Loads every row and calls back on the Main dispatcher; if the retry also fails, the
        // callback still runs, with an empty list.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val dataList = database.getDeviceDataDao().getAll()
                withContext(Dispatchers.Main) {
                    callback(dataList)
                }
            } catch (e: Exception) {
                // リトライ
                try {
                    delay(100)
                    val dataList = database.getDeviceDataDao().getAll()
                    withContext(Dispatchers.Main) {
                        callback(dataList)
                    }
                    cancel()
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        callback(emptyList())
                    }
                }
            }
        }
    }

    fun getMemoryAsync(callback: (List<DeviceCheckerData>) -> Unit) {
        getByTypeAsync(Type.MEMORY, callback = callback)
    }

    fun getTemperatureAsync(callback: (List<DeviceCheckerData>) -> Unit) {
        getByTypeAsync(Type.TEMPERATURE, callback = callback)
    }

    /**
     * Reports the maximum, minimum and average of temperature readings from the last 7 days;
     * readings of 30, 35 and 40 give 40, 30 and 35.
     */
    fun getTemperatureDetailAsync(callback: (TemperatureDetails) -> Unit) {
        getRecentTemperatureAsync { dataList ->
            var max = -Float.MAX_VALUE
            var min = Float.MAX_VALUE
            var total = 0f
            for (data in dataList) {
                max = max.coerceAtLeast(data.value)
                min = min.coerceAtMost(data.value)
                total += data.value
            }

            // With no readings, max stays −Float.MAX_VALUE, min stays Float.MAX_VALUE and average
            // is 0, so an empty window shows up as those extremes.
            val average = if (dataList.isEmpty()) 0f else total / dataList.size

            callback(TemperatureDetails(max, min, average))
        }
    }

    /**
     * Handles errors as getRemainingMinutesAsync does: a locked database gets one retry, and any
     * other failure reports null.
     */
    fun getBatteryNotChargingCountAsync(callback: (Int?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val count = try {
                database.getDeviceDataDao().getBatteryNotChargingCount()
            } catch (e: SQLiteDatabaseLockedException) {
                // リトライ
                try {
                    delay(100)
                    database.getDeviceDataDao().getBatteryNotChargingCount()
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        callback(null)
                    }
                    return@launch
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(null)
                }
                return@launch
            }

            withContext(Dispatchers.Main) {
                callback(count)
            }
        }
    }

    /**
     * 非同期でデータを取得する。
     * 結果が必要な場合はcallbackにMainDispatcherで返します。（insert等は不要）
     */
    private fun getByTypeAsync(
        type: Type,
        minMillis: Long = 0L,
        callback: (List<DeviceCheckerData>) -> Unit
    ) {
        // minMillis is passed to the DAO as the lower time bound, and the default 0 asks for the
        // whole history of that type. A second failure delivers an empty list, so callers cannot
        // tell an error from no data.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val dataList = database.getDeviceDataDao().getByType(type.value, minMillis)
                withContext(Dispatchers.Main) {
                    callback(dataList)
                }
            } catch (e: Exception) {
                // リトライ
                try {
                    delay(100)
                    val dataList = database.getDeviceDataDao().getByType(type.value, minMillis)
                    withContext(Dispatchers.Main) {
                        callback(dataList)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        callback(emptyList())
                    }
                }
            }
        }
    }

    private fun getRecentTemperatureAsync(callback: (List<DeviceCheckerData>) -> Unit) {
        // Reuses the 7-day purge interval as the length of the temperature window.
        val fromTimeMillis = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(CHECK_INTERVAL_DAYS)
        getByTypeAsync(Type.TEMPERATURE, fromTimeMillis, callback)
    }

    private fun expectDataListSuspend(
            currentMillis: Long,
            currentPercent: Int,
            remainMinutes: Long?,
            graphType: BatteryGraphType
    ) = suspend {
        createExpectedBatteryGraphDataList(
                currentMillis = currentMillis,
                currentBatteryPercent = currentPercent,
                remainMinutes = remainMinutes,
                graphType = graphType
        )
    }

    private class ExpectedBatteryListSuspend(
            private val remainMinutes: Long?,
            private val currentBatteryPercent: Int,
            private val graphType: BatteryGraphType,
            private val currentMillis: Long
    ) {
        operator fun invoke() : List<BatteryGraphData> {
            remainMinutes ?: return emptyList()

            // 15分あたりのバッテリー減少量
            val subtractUnit: Float = currentBatteryPercent.toFloat() / remainMinutes.toFloat() * 15f

            return mutableListOf<BatteryGraphData>().apply {
                (1..graphType.dataCount).forEach { i ->
                    val percent = (currentBatteryPercent - i * subtractUnit).toInt()
                    val millis = currentMillis + DATA_INTERVAL_MILLIS * i
                    add(
                            BatteryGraphData(
                                    minutes = TimeUnit.MILLISECONDS.toMinutes(millis - currentMillis),
                                    percent = percent.coerceIn(0, graphType.displayMaxPercent),
                                    isEnabled = false
                            )
                    )
                }
            }
        }
    }

    private class GetAllResultNotify(
            private val callback: (List<DeviceCheckerData>) -> Unit,
            private val result: MutableList<DeviceCheckerData>
    ) {
        suspend operator fun invoke() = callback(result)
    }

    private class CountNullNotify(private val callback: (Int?) -> Unit) {
        suspend operator fun invoke() = callback(null)
    }

    private class CountResultCallback(
            private val callback: (Int?) -> Unit,
            private val count: Int?
    ) {
        suspend operator fun invoke() = callback(count)
    }

    private class CountNullCallback(private val callback: (Int?) -> Unit) {
        suspend operator fun invoke() = callback(null)
    }

    private class GetAllCancelCallback(private val callback: (List<DeviceCheckerData>?) -> Unit) {
        suspend operator fun invoke(scope: CoroutineScope) {
            callback(null)
            scope.cancel()
        }
    }

    private class GetAllResultCallback(
            private val callback: (List<DeviceCheckerData>) -> Unit,
            private val result: MutableList<DeviceCheckerData>
    ) {
        suspend operator fun invoke() = callback(result)
    }

    private class DeleteOldestItemCallback(private val useCase: DeviceCheckerDataUseCase) : (List<DeviceCheckerData>?) -> Unit {
        override fun invoke(list: List<DeviceCheckerData>?) {
            if (list.isNullOrEmpty()) return

            list.minByOrNull { it.timeMillis }?.let {
                useCase.deleteAsync(it)
            }
        }
    }

    private class DeleteAllDataCallback(private val useCase: DeviceCheckerDataUseCase) : (List<DeviceCheckerData>?) -> Unit {
        override fun invoke(list: List<DeviceCheckerData>?) {
            if (list.isNullOrEmpty()) return

            useCase.deleteAsync(*list.toTypedArray())
        }
    }

    /**
     * Summary produced by getTemperatureDetailAsync, in the units saveTemperature stored.
     */
    data class TemperatureDetails(val max: Float, val min: Float, val average: Float)

    /**
     * One graph point: minutes relative to the build time (negative in the past, 0 now, positive
     * in the forecast), a percent already capped to the graph's maximum, and whether the point is
     * usable.
     */
    data class BatteryGraphData(
        val minutes: Long,
        val percent: Int,
        val isEnabled: Boolean
    )

    /**
     * value is the string stored in each row's type column and used in queries, so changing it
     * would leave existing rows unmatched.
     */
    enum class Type(val value: String) {
        TEMPERATURE("temperature"),
        BATTERY("battery"),
        MEMORY("memory");
    }

    /**
     * Per-screen graph settings: the total span shown, the highest percent drawn, and the help
     * popup drawables.
     */
    enum class BatteryGraphType(
        private val displayRangeMinutes: Long,
        val displayMaxPercent: Int,
        @DrawableRes val helpPopupBg: Int,
        @DrawableRes val helpPopupTriangleIcon: Int
    ) {
        DIALOG(
            displayRangeMinutes = 360L,
            displayMaxPercent = 50,
            R.drawable.bg_battery_dialog_help_popup,
            R.drawable.ic_battery_dialog_balloon_triangle
        ),
        DEVICE_CHECKER(
            displayRangeMinutes = 1440L,
            displayMaxPercent = 100,
            R.drawable.bg_battery_graph_help_popup,
            R.drawable.ic_battery_balloon_triangle
        );

        /**
         * Each side of minute 0 covers half the span: 180 minutes for DIALOG and 720 for
         * DEVICE_CHECKER.
         */
        val halfRangeMinutes : Long
            get() = displayRangeMinutes / 2

        /**
         * Points per side at the 15-minute interval: 180 / 15 = 12 for DIALOG and 720 / 15 = 48
         * for DEVICE_CHECKER.
         */
        val dataCount : Int
            get() = (halfRangeMinutes / BATTERY_DATA_MINUTES).toInt()

        /**
         * Converts a point to a chart Entry with minutes on the x axis and the percent, capped
         * again, on the y axis.
         */
        fun createEntry(minutes: Long, percent: Int): Entry {
            return Entry(minutes.toFloat(), minOf(percent, displayMaxPercent).toFloat())
        }
    }

    companion object {

        /**
         * データの保存可能期間[日]
         */
        private const val RETENTION_DAYS = 31L

        /**
         * 31 days is 2,678,400,000 ms.
         */
        private val RETENTION_MILLIS = TimeUnit.DAYS.toMillis(RETENTION_DAYS)

        private const val CHECK_INTERVAL_DAYS = 7L

        /**
         * 7 days is 604,800,000 ms; both the purge throttle and the temperature window use it.
         */
        private val CHECK_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(CHECK_INTERVAL_DAYS)

        /**
         * グラフデータの間隔[分]
         */
        const val BATTERY_DATA_MINUTES = 15L

        /**
         * 15 minutes is 900,000 ms, the step between graph points on both sides of minute 0.
         */
        private val DATA_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(BATTERY_DATA_MINUTES)
    }
}
