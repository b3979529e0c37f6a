/*
 * Schedules an hourly background job that needs a network connection, and calls a fixed series of
 * coupon, temperature, device-data, battery and widget routines in order on each run. enqueue
 * registers the schedule under one unique name. WorkManager then creates the worker and calls
 * doWork on a background thread.
 */
package jp.co.weltalin.android.ybrowser.worker

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import battery.BatteryRemainingTime
import jp.co.weltalin.android.ybrowser.coupon.CouponPromoNotifier
import jp.co.weltalin.android.ybrowser.device_checker.temperature.TemperatureNotifier
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker
import jp.co.weltalin.android.ybrowser.util.AppWidgetUpdater

class AdHocNotificationJsonWorker constructor(
        private val context: Context,
        params: WorkerParameters
) : Worker(context, params) {

    companion object {
        /**
         * With the default KEEP policy, a call while this unique work already exists leaves the
         * existing schedule and its timing in place, so calling enqueue on every start does not
         * reset the hour.
         */
        fun enqueue(context: Context, policy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP) {
            // A one-hour interval with a ten-minute flex lets each run happen only in the last ten
            // minutes of its hour, for example between minute 50 and minute 60.
            val builder = PeriodicWorkRequest.Builder(
                    AdHocNotificationJsonWorker::class.java,
                    1, TimeUnit.HOURS,
                    10, TimeUnit.MINUTES)
                    .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(androidx.work.NetworkType.CONNECTED)
                            .build()
                    )
            val request = builder.build()
            // The string is the schedule's identity in WorkManager, so renaming it would leave any
            // schedule under the old name enqueued beside the new one.
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(
                            "adhoc_notication_json_worker",
                            policy,
                            request)
        }
    }

    override fun doWork(): Result {
        CouponPromoNotifier(context).refresh()
        TemperatureNotifier.checkAndNotify(context)
        // Temperature and memory are saved through one instance before a second instance is asked
        // to run deleteExpiredDataAsync.
        DeviceCheckerDataUseCase(context).apply {
            saveTemperature()
            saveMemoryUsage()
        }
        DeviceCheckerDataUseCase(context).deleteExpiredDataAsync()

        BatteryRemainingTime.recordFullCharge(context)

        // The search widget is updated only when hasSearchWidget returns true.
        if (AppWidgetChecker.hasSearchWidget(context)) {
            AppWidgetUpdater.updateSearch(context)
        }

        // Success is returned unconditionally, but an exception from any earlier call ends the run
        // before the later calls are made.
        return Result.success()
    }
}
