/*
 * Handles the dark-mode suggestion alarm when suggestions are still enabled. If the device is
 * already in night mode, it cancels the alarm and turns suggestions off. Otherwise it posts the
 * suggestion notification, raises the stored count and reschedules the alarm, stopping once three
 * notifications have gone out.
 */
package jp.co.weltalin.android.ybrowser.notification.darkmode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.darkmode.DarkModeSuggestAlarm
import app.darkmode.DarkModeSuggestNotifier
import jp.co.weltalin.android.ybrowser.preference.DarkModeSuggestPreferences
import jp.co.weltalin.android.ybrowser.util.UiModeHelper

class DarkModeSuggestAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return

        val preference = DarkModeSuggestPreferences(context)

        // 条件を満たさない場合は何もしない
        if (!preference.canShowDarkModeSuggestion) return

        // ダークモードをすでに設定済みの場合
        if (UiModeHelper.isNightMode(context)) {
            // アラームを Cancel しておく
            DarkModeSuggestAlarm(context).cancelAlarm()
            // 今後通知されないように
            preference.disableDarkModeSuggestion()
        } else {
            // 設定を促す通知を出す
            DarkModeSuggestNotifier.show(context)
            preference.incrementNotifiedDarkModeSuggestionCount()

            // The count is raised before this check, so the third notification turns suggestions
            // off and skips the reschedule.
            if (preference.notifiedDarkModeSuggestionCount >= 3) {
                // 3 回出したら止める
                preference.disableDarkModeSuggestion()
                return
            }
            // リトライのために再アラームを設定
            DarkModeSuggestAlarm(context).reschedule()
        }
    }
}
