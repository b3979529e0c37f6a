/*
 * Keeps the daily pickup-keyword alarms in line with the per-time settings. scheduleAll first runs
 * initializeDefaults, which moves an older enable flag to the evening slot and re-syncs the
 * morning slot. It then enqueues one unique work request per setting, keyed by its time string.
 * Each doWork run either cancels or sets a repeating AlarmManager alarm for that time, which fires
 * a broadcast to PickupRankingReceiver. createIntent sets the time as the Intent type, so alarms
 * for different times stay distinct PendingIntents despite sharing request code 0.
 */
package jp.co.weltalin.android.ybrowser.pickup

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.Calendar
import java.util.Date
import java.util.Random
import jp.co.weltalin.android.ybrowser.common.AlarmScheduler
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.util.TimeOfDay
import pendingintent.PendingIntentFlags

class PickupRankingWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val action = inputData.getString("action")
        // scheduleAll writes "cancel" only for disabled items and null otherwise, so any other or
        // missing action schedules the alarm.
        if ("cancel" == action) {
            cancelAlarm(applicationContext, inputData.getString(EXTRA_KEY_TIME))
        } else {
            scheduleAlarm(applicationContext, inputData.getString(EXTRA_KEY_TIME))
        }
        return Result.success()
    }

    companion object {
        private const val EXTRA_KEY_TIME = "EXTRA_KEY_TIME"

        /**
         * 設定中のアラーム予約をキャンセルする
         */
        private fun cancelAlarm(context: Context, time: String?) {
            val pending = createAlarmPendingIntent(context, time)
            AlarmScheduler(context).cancel(pending)
        }

        private fun cancelDefaultAlarm(context: Context) {
            // Cancels the alarm built for the "8:00" time string before initializeDefaults
            // rechecks the morning item.
            cancelAlarm(context, "8:00")
        }

        private fun randomOffset(): Int {
            // Yields 0 to 899999 milliseconds, spreading each trigger over up to 15 minutes after
            // the target time.
            return Random().nextInt(900000)
        }

        private fun createReceiverPendingIntent(context: Context): PendingIntent {
            // Having no type, this Intent matches only alarms whose Intent also lacks a type, not
            // those from createIntent with a non-empty time.
            val intent = Intent(context, PickupRankingReceiver::class.java)
            return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntentFlags.flags()
            )
        }

        private fun createAlarmPendingIntent(context: Context, time: String?): PendingIntent {
            val intent = createIntent(context, time)
            return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntentFlags.flags()
            )
        }

        private fun initializeDefaults(context: Context, list: PickupRankingSettingList) {
            val appContext = context.applicationContext
            val sharePref = InternalPreferences(appContext)
            // While the older enable flag is still set, it is moved to the evening setting: the
            // flag is cleared, the alarm from the type-less receiver Intent is cancelled, and the
            // evening time is scheduled.
            if (sharePref.isNotificationPickupWordEnabled) {
                val period = PickupRankingSettingList.PickupRankPeriod.EVENING
                list.setEnabled(
                    period,
                    true
                )
                sharePref.clearNotificationPickupWordEnable()
                val receiverPending = createReceiverPendingIntent(appContext)
                AlarmScheduler(appContext).cancel(receiverPending)
                scheduleAlarm(appContext, list.findSetting(period).date.source)
            }
            cancelDefaultAlarm(appContext)
            val period = PickupRankingSettingList.PickupRankPeriod.MORNING
            val morning = PickupRankingSettingItem(appContext, period, TimeOfDay("8:00"))
            // The morning item is built with TimeOfDay("8:00"); if it is enabled, the list entry
            // is enabled too and its time is persisted.
            if (morning.isEnabled()) {
                list.setEnabled(period, true)
                morning.persistDate()
            }
        }

        /**
         * 話題のキーワード通知のスケジュール
         *
         * @param context コンテキスト
         * @param date 日付
         */
        private fun scheduleAlarm(context: Context, date: String?) {
            if (date == null) {
                return
            }

            val pending = createAlarmPendingIntent(context, date)
            //日付の表式変換でExceptionが出る可能性があるのでtry-catch
            val timeOfDay: TimeOfDay
            // An unparsable time returns without scheduling and without cancelling any alarm
            // already set.
            try {
                timeOfDay = TimeOfDay(date)
            } catch (ignored: IllegalArgumentException) {
                return
            }
            val alarm = AlarmScheduler(context)
            val scheduleTime = Calendar.getInstance()
            // Example: "8:00" gives 7:55 today; with the random offset added, the first trigger
            // falls roughly between 7:55 and 8:10.
            scheduleTime[Calendar.HOUR_OF_DAY] = timeOfDay.hour - 1
            scheduleTime[Calendar.MINUTE] = 55

            // If that time has already passed today, the first trigger moves to tomorrow, and
            // AlarmManager.INTERVAL_DAY then repeats it daily.
            if (scheduleTime.timeInMillis < Date().time) {
                scheduleTime.add(Calendar.DAY_OF_MONTH, 1)
            }
            val targetTime = scheduleTime.timeInMillis
            alarm.scheduleRepeating(
                AlarmManager.RTC,
                randomOffset().toLong() + targetTime,
                AlarmManager.INTERVAL_DAY,
                pending
            )
        }

        /**
         * システムに話題のキーワード通知をスケジュールする。
         *
         * 必要に応じて [.cancelAlarm] のキャンセルを行う。
         *
         * @param context   [Context]
         * @param settingList 時間指定の話題の検索ワード設定リスト
         */
        fun scheduleAll(context: Context, settingList: PickupRankingSettingList) {
            initializeDefaults(context, settingList)
            val appContext = context.applicationContext

            // Every item gets a request, enabled or not, so disabled times have their alarms
            // cancelled on each call.
            for (item in settingList) {
                val time = item.date.source
                val data = Data.Builder()
                    .putString(EXTRA_KEY_TIME, time)
                    .putString("action", if (!item.isEnabled()) "cancel" else null)
                    .build()

                val request = OneTimeWorkRequestBuilder<PickupRankingWorker>()
                    .setInputData(data)
                    .build()

                // Unique work is keyed by the time string with REPLACE. While a request for the same
                // time is still pending, a new one replaces it, so the latest action is applied.
                WorkManager.getInstance(appContext).enqueueUniqueWork(
                    time,
                    ExistingWorkPolicy.REPLACE,
                    request
                )
            }
        }

        /**
         * アラームから起動するIntentを作成
         */
        fun createIntent(context: Context, time: String?): Intent {
            val intent = Intent(context, PickupRankingReceiver::class.java)
            // A null or empty time leaves the type unset, so such Intents are not told apart by
            // time.
            if (time != null && time.isNotEmpty()) {
                intent.setType(time) // 時刻ごとにIntentを区別する
            }
            intent.putExtra(EXTRA_KEY_TIME, time)

            return intent
        }
    }
}
