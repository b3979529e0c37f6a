/*
 * Suspends until the actual list and then the expected list have completed, and hands both to the
 * callback together. If either await fails, the callback is skipped.
 */
package jp.co.weltalin.android.ybrowser.room.usecase

import kotlinx.coroutines.Deferred

suspend fun awaitBatteryGraphData(
    callback: (List<DeviceCheckerDataUseCase.BatteryGraphData>, List<DeviceCheckerDataUseCase.BatteryGraphData>) -> Unit,
    actualDataList: Deferred<List<DeviceCheckerDataUseCase.BatteryGraphData>>,
    expectDataList: Deferred<List<DeviceCheckerDataUseCase.BatteryGraphData>>
    ) {
    callback.invoke(actualDataList.await(), expectDataList.await())
}
