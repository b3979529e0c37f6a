/*
 * Schedules a battery check every fifteen minutes with no constraints, and on each run refreshes
 * the battery notification and then stores the battery state. The schedule is keyed by a unique
 * name, so repeated enqueue calls with KEEP leave the existing schedule unchanged.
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

import battery.BatteryNotifier
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase

class BatteryCheckWorker constructor(
        private val context: Context,
        params: WorkerParameters
) : Worker(context, params) {

        companion object {
                fun enqueue(context: Context, policy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP) {
                        // 1000 * 60 * 15 = 900,000 ms (15 minutes) and 1000 * 60 * 5 = 300,000 ms
                        // (5 minutes). These are the smallest interval and flex WorkManager
                        // accepts, so each run falls between minutes 10 and 15 of its period.
                        val builder = PeriodicWorkRequest.Builder(
                                BatteryCheckWorker::class.java,
                                (1000 * 60 * 15).toLong(), TimeUnit.MILLISECONDS,
                                (1000 * 60 * 5).toLong(), TimeUnit.MILLISECONDS)
                                .setConstraints(Constraints.Builder().build())

                        val request = builder.build()
                        WorkManager.getInstance(context)
                                .enqueueUniquePeriodicWork("battery_check_worker", policy, request)
                }
        }

        override fun doWork(): Result {
                // The notification is refreshed before the state is saved, and both calls run on
                // the worker's background thread.
                BatteryNotifier.refreshNotification(context)
                DeviceCheckerDataUseCase(context).saveBatteryState()

                return Result.success()
        }
}
