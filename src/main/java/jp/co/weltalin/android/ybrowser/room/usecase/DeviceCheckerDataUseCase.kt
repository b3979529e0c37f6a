package jp.co.weltalin.android.ybrowser.room.usecase

import androidx.lifecycle.LifecycleOwner
import app.security.DeviceCheckerData
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import util.coercedPercent

class DeviceCheckerDataUseCase(
        application: YBrowserApplication,
        lifecycleOwner: LifecycleOwner,
        private val repository: DeviceCheckerDataRepository
) : BaseCoroutineUseCase(application, lifecycleOwner) {
    fun getBatteryNotChargingCountAsync(callback : (Int?)->Unit) = continuationFlow<Int>(::count, callback)

    private suspend fun count() : Int = repository.count()

    fun getAllAsync(callback : (List<DeviceCheckerData>?)->Unit) = continuationFlow<List<DeviceCheckerData>>(::getAll, callback)
    private suspend fun getAll() : List<DeviceCheckerData> = repository.getAll()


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
            // A null remainMinutes gives an empty list, so nothing is projected when no estimate
            // exists.
            remainMinutes ?: return emptyList()

            // 15分あたりのバッテリー減少量
            val subtractUnit: Float = currentBatteryPercent.toFloat() / remainMinutes.toFloat() * 15f

            // The drop per 15 minutes is percent / remainMinutes * 15; for example, 80% with 120
            // minutes left gives 10 per step.
            return mutableListOf<BatteryGraphData>().apply {
                (1..graphType.dataCount).forEach { i ->
                    val percent = (currentBatteryPercent - i * subtractUnit).toInt()
                    val millis = currentMillis + getDataIntervalMillis() * i
                    add(
                            BatteryGraphData(
                                    timeMinutes = TimeUnit.MILLISECONDS.toMinutes(millis - currentMillis),
                                    percent = percent.coercedPercent(0, graphType.displayMaxPercent),
                                    isCharging = false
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
        /**
         * The caller receives null before the scope is cancelled.
         */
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
            // A null or empty list deletes nothing.
            if (list.isNullOrEmpty()) return

            // Only the single record with the smallest timeMillis is removed. On a tie,
            // minByOrNull keeps the first one in list order.
            list.minByOrNull { it.timeMillis }?.let {
                useCase.deleteRecords(it)
            }
        }
    }

    private class DeleteAllDataCallback(private val useCase: DeviceCheckerDataUseCase) : (List<DeviceCheckerData>?) -> Unit {
        override fun invoke(list: List<DeviceCheckerData>?) {
            if (list.isNullOrEmpty()) return

            // Every record is passed in one deleteRecords call.
            useCase.deleteRecords(*list.toTypedArray())
        }
    }
}
