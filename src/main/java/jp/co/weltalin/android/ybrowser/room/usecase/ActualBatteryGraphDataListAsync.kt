/*
 * Exposes createActualBatteryGraphDataList under another name and passes all three arguments
 * through unchanged.
 */
package jp.co.weltalin.android.ybrowser.room.usecase

suspend fun DeviceCheckerDataUseCase.actualBatteryGraphDataList(currentMillis: Long, currentPercent: Int, graphType: DeviceCheckerDataUseCase.BatteryGraphType): List<DeviceCheckerDataUseCase.BatteryGraphData> =
    createActualBatteryGraphDataList(currentMillis, currentPercent, graphType)
