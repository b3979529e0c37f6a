/*
 * Builds the measured battery-graph points for the last 24 hours by loading stored records off the
 * main thread, sorting them by time and sampling them at fixed steps back from currentMillis. A
 * locked database gets one retry; any other failure returns an empty list. Each sample pairs the
 * nearest records before and after its time and passes them to calculateBatteryGraphData, or falls
 * back to the last earlier value or 0.
 */
package jp.co.weltalin.android.ybrowser.room.usecase

import android.database.sqlite.SQLiteDatabaseLockedException
import app.security.DeviceCheckerData
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * When loading succeeds, the result has dataCount + 2 entries: the current reading at offset 0,
 * then one entry per step i in 1..dataCount+1. For example, a dataCount of 3 gives 5 entries.
 */
suspend fun DeviceCheckerDataUseCase.createActualBatteryGraphDataList(currentMillis: Long, currentPercent: Int, graphType: DeviceCheckerDataUseCase.BatteryGraphType): List<DeviceCheckerDataUseCase.BatteryGraphData> {
    var deviceCheckerDataList: List<DeviceCheckerData>? = null
    try {
        // The list must be in ascending time order, because the loop below uses lastOrNull to find
        // the nearest earlier record and firstOrNull to find the nearest later one.
        deviceCheckerDataList = withContext(Dispatchers.IO) {
            database.deviceCheckerDataDao().findBetween(
                currentMillis - TimeUnit.HOURS.toMillis(24),
                currentMillis
            )?.sortedWith(DayTimestampComparator())
        }
    } catch (e: SQLiteDatabaseLockedException) {
        try {
            /* When the database is locked, wait a moment and retrieve the data again.
             * If this fails too, give up and return an empty list.
             */
            deviceCheckerDataList = withContext(Dispatchers.IO) {
                delay(100)
                // The retry queries the same last 24 hours as the first attempt.
                database.deviceCheckerDataDao().findBetween(
                    currentMillis - TimeUnit.HOURS.toMillis(24),
                    currentMillis
                )?.sortedWith(DayTimestampComparator())
            }
        } catch (e: Exception) {
            return emptyList()
        }
    } catch (e: Exception) {
        return emptyList()
    }

    val batteryGraphDataList = mutableListOf<DeviceCheckerDataUseCase.BatteryGraphData>()
    batteryGraphDataList.add(
        DeviceCheckerDataUseCase.BatteryGraphData(
            0,
            currentPercent,
            true
        )
    )
    for (i in 1..(graphType.dataCount + 1)) {
        // The sample time moves back one interval for each i, so i = 1 is one interval before
        // currentMillis.
        val calculateDataTime = currentMillis - (DeviceCheckerDataUseCase.dataIntervalMillis * i)

        // A near match needs a record at most two intervals before the sample time and one at most
        // two intervals after it. A record exactly at the sample time satisfies both ranges.
        val previousData = deviceCheckerDataList?.lastOrNull {
            it.timeMillis in (calculateDataTime - DeviceCheckerDataUseCase.dataIntervalMillis * 2)..calculateDataTime
        }
        val nextData = deviceCheckerDataList?.firstOrNull {
            it.timeMillis in calculateDataTime..(calculateDataTime + DeviceCheckerDataUseCase.dataIntervalMillis * 2)
        }
        if (previousData != null && nextData != null) {
            // data found within two intervals on both sides
            batteryGraphDataList.add(calculateBatteryGraphData(previousData, nextData, calculateDataTime, currentMillis, graphType, true))
            continue
        }

        // This wider search has no distance limit, and its entry is marked false. If the list is
        // null or empty, both lookups are null and the fallback entry is used.
        val previousBetweenGraphData =
            deviceCheckerDataList?.lastOrNull { it.timeMillis <= calculateDataTime }
        val nextBetweenGraphData =
            deviceCheckerDataList?.firstOrNull { it.timeMillis >= calculateDataTime }
        // Fallback offsets are negative minutes. For example, a sample 1,200,000 ms before
        // currentMillis gives an offset of -20.
        if (previousBetweenGraphData != null && nextBetweenGraphData != null) {
            batteryGraphDataList.add(
                calculateBatteryGraphData(
                    previousBetweenGraphData,
                    nextBetweenGraphData,
                    calculateDataTime,
                    currentMillis,
                    graphType,
                    false
                )
            )
        } else {
            // no data on one side, use the previous value if any
            batteryGraphDataList.add(
                DeviceCheckerDataUseCase.BatteryGraphData(
                    TimeUnit.MILLISECONDS.toMinutes(calculateDataTime - currentMillis),
                    previousBetweenGraphData?.value?.toInt() ?: 0,
                    false
                )
            )
        }
    }
    return batteryGraphDataList
}
