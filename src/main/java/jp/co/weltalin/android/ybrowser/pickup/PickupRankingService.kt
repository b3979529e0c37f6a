/*
 * Schedules and cancels one daily alarm per pickup ranking time, each sending a broadcast to
 * PickupRankingReceiver shortly before that hour. enqueueUpdates first runs setupAlarms, which
 * moves the evening and morning settings over and cancels alarms that no longer apply. It then
 * passes one intent per setting to f_2.d under this class's job id, carrying the time string and,
 * for a disabled setting, a cancel action. g reads the same action and time extras and either
 * cancels or schedules the alarm for that time. Scheduling and cancelling both build their
 * PendingIntent through createIntent, so both refer to the same alarm for a given time.
 */
package jp.co.weltalin.android.ybrowser.pickup

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.f_2
import androidx.core.app.w_2
import java.util.Calendar
import java.util.Date
import java.util.Random
import jp.co.weltalin.android.ybrowser.common.AlarmManagerHelper
import jp.co.weltalin.android.ybrowser.common.JobId
import jp.co.weltalin.android.ybrowser.preference.PickupPreference
import jp.co.weltalin.android.ybrowser.util.TimeOfDay
import pendingintent.PendingIntentFlags

class PickupRankingService : w_2() {

    /**
     * {@inheritDoc}
     */
    override fun g(intent: Intent) {
        // Only the exact value "cancel" cancels; a missing action or any other value falls through
        // to scheduling.
        val action = intent.getStringExtra("action")

        // ACTION_CANCELを含まない場合のみ、アラームを設定する。

        if ("cancel" == action) {
            // A null time still builds a PendingIntent, but one with no type set, which matches
            // the untyped alarm from createPendingIntent rather than any per-time alarm.
            cancelAlarm(this, intent.getStringExtra(EXTRA_KEY_TIME))
            return
        }

        // 毎日のアラームを設定する
        scheduleAlarm(this, intent.getStringExtra(EXTRA_KEY_TIME))

    }


    companion object {

        private const val EXTRA_KEY_TIME = "EXTRA_KEY_TIME"

        fun enqueueUpdates(context: Context, settingList: PickupRankingSettingList) {
            // Runs before the loop, so the setEnabled calls it makes on settingList are done
            // before each setting's isEnabled is read.
            setupAlarms(context, settingList)

            val applicationContext = context.applicationContext
            for (setting in settingList) {
                val intent = Intent(applicationContext, PickupRankingService::class.java)
                intent.putExtra(EXTRA_KEY_TIME, setting.time.toTimeString())

                // intentにアクション情報を記述
                if (!setting.isEnabled) {
                    // 無効な設定はアラームをキャンセルする
                    intent.putExtra("action", "cancel")
                }

                // Enabled settings carry no action extra, so g schedules them; every setting in
                // the list is sent, enabled or not.
                f_2.d(applicationContext, PickupRankingService::class.java,
                        JobId.of(PickupRankingService::class.java), intent)
            }
        }

        private fun cancelAlarm(context: Context, time: String?) {
            val pi = createTimedIntent(context, time)
            AlarmManagerHelper(context).cancel(pi)
        }

        /**
         * 朝8:00向けランキングのAlarmをキャンセル
         */
        private fun cancelDefault(context: Context) {
            cancelAlarm(context, "8:00")
        }

        /**
         * 0〜900000ミリ秒のランダムなオフセット
         */
        private fun randomOffset(): Int {
            // nextInt excludes its bound, so the offset runs from 0 to 899,999 ms, just under 15
            // minutes, and each scheduling picks a new value.
            return Random().nextInt(900000)
        }

        private fun createPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, PickupRankingReceiver::class.java)

            // Its intent has no type, so this matches only an alarm set with an untyped intent to
            // the receiver, never one of the per-time alarms.
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.flags())
        }

        private fun createTimedIntent(context: Context, time: String?): PendingIntent {
            val intent = createIntent(context, time)
            // Request code 0 is shared by all times; only the type set from the time string keeps
            // each alarm's PendingIntent distinct.
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.flags())
        }

        /**
         * 夕方・朝の設定を移行し、不要になったアラームを取消す
         *
         * @param filter 設定リスト
         */
        private fun setupAlarms(context: Context, filter: PickupRankingSettingList) {
            val applicationContext = context.applicationContext
            val pickupPreference = PickupPreference(applicationContext)

            if (pickupPreference.shouldEnableEveningRanking()) {
                val period = PickupRankingSettingList.PickupRankPeriod.EVENING
                filter.setEnabled(period, true) // 有効化
                pickupPreference.markEveningRankingEnabled() // 次以降の対応は不要

                // Cancels the untyped alarm before scheduling the evening time, so the untyped
                // alarm does not keep firing beside the new per-time one.
                AlarmManagerHelper(applicationContext).cancel(createPendingIntent(applicationContext))
                val defaultSetting = filter.getSetting(period)
                scheduleAlarm(applicationContext, defaultSetting.time.toTimeString())
            }

            // 8:00のAlarmを削除
            cancelDefault(applicationContext)
            val period = PickupRankingSettingList.PickupRankPeriod.MORNING
            val defaultSetting = PickupRankingSetting(applicationContext, period, TimeOfDay("8:00"))
            if (defaultSetting.isEnabled) {
                filter.setEnabled(period, true) // 有効化
                defaultSetting.clear()
            }
        }

        private fun scheduleAlarm(context: Context, time: String?) {
            if (time == null) {
                return
            }

            val intent = createTimedIntent(context, time)

            val timeOfDay: TimeOfDay
            try {
                timeOfDay = TimeOfDay(time)
            } catch (e: IllegalArgumentException) {
                return
            }


            val alarmHelper = AlarmManagerHelper(context)
            // Starts from the current instant, so seconds and milliseconds keep their current
            // values; only the hour and minute are replaced.
            val calendar = Calendar.getInstance()
            // 指定時刻の5分前に設定し、既に過ぎていれば翌日にする
            calendar.set(Calendar.HOUR_OF_DAY, timeOfDay.hour - 1)
            // E.g. "8:00" gives 7:55 today. Hour 0 sets HOUR_OF_DAY to -1, which the lenient
            // calendar rolls to 23:55 of the previous day; that is in the past, so the day added
            // below brings it to 23:55 today.
            calendar.set(Calendar.MINUTE, 55)
            // E.g. at 9:00 the 7:55 start has passed and moves to 7:55 tomorrow; a start exactly
            // equal to now is kept.
            if (calendar.timeInMillis < Date().time) {
                calendar.add(Calendar.DATE, 1)
            }

            val start = calendar.timeInMillis
            // With the offset added, "8:00" aims between 7:55 and just before 8:10, then repeats
            // daily from there; RTC does not wake the device.
            alarmHelper.setRepeating(
                    AlarmManager.RTC,
                    start + randomOffset(),
                    AlarmManager.INTERVAL_DAY,
                    intent)
        }

        @JvmStatic
        fun createIntent(context: Context, time: String?): Intent {
            val intent = Intent(context, PickupRankingReceiver::class.java)
            if (time != null && time.isNotEmpty()) {
                // The intent type takes part in intent matching while extras do not, so each time
                // string gets its own PendingIntent.
                intent.type = time
            }
            intent.putExtra(EXTRA_KEY_TIME, time)
            return intent
        }
    }

}
