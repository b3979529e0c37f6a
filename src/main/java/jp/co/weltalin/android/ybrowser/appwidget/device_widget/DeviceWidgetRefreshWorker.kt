/*
 * Refreshes the device widget in the background: doWork logs the refresh click and asks
 * DeviceWidgetProvider to broadcast an update. getRefreshIntent builds the PendingIntent for the
 * refresh button. A tap delivers it to DeviceWidgetRefreshReceiver, which then calls
 * enqueueRefresh.
 */
package jp.co.weltalin.android.ybrowser.appwidget.device_widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import jp.co.weltalin.android.ybrowser.appwidget.provider.DeviceWidgetProvider
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.WidgetEventLog
import pendingintent.PendingIntentFlags

/**
 * デバイスウィジェットリフレッシュ処理.
 */
class DeviceWidgetRefreshWorker(
        context: Context,
        workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            val ultLogger = WidgetEventLog(applicationContext)
            ultLogger.logDeviceClick(UltConst.EVENT_VALUE_DEVICE_WIDGET_RELOAD)
            DeviceWidgetProvider.sendUpdateBroadcast(applicationContext)
            Result.success()
        } catch (ex: Exception){
            // Any exception ends the work as failed, with no retry.
            Result.failure()
        }
    }

    companion object {

        /**
         * The action set here must equal the one DeviceWidgetRefreshReceiver compares against, or
         * that receiver ignores the tap.
         */
        fun getRefreshIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
                context,
                435, Intent(
                context,
                DeviceWidgetRefreshReceiver::class.java
        ).apply { action = "device.widget.refresh" }, PendingIntentFlags.flags()
        )

        fun enqueueRefresh(context: Context) {
            val workRequest = OneTimeWorkRequest.Builder(DeviceWidgetRefreshWorker::class.java).build()
            // With REPLACE under one unique name, a new tap cancels any queued or running refresh
            // and starts this one, so rapid taps do not pile up.
            WorkManager.getInstance(context).enqueueUniqueWork(
                    "DeviceWidgetRefreshWorker",
                    ExistingWorkPolicy.REPLACE,
                    workRequest
            )
        }
    }
}
