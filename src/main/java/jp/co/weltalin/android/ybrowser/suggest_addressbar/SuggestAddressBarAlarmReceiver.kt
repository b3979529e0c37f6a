/*
 * Handles the address-bar suggestion alarm. Once the notification limit is reached it does
 * nothing; if the address bar is already at the bottom it cancels further alarms; otherwise it
 * shows the notification, counts it and schedules the next one.
 */
package jp.co.weltalin.android.ybrowser.suggest_addressbar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.DarkModeSuggestPreferences
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment

class SuggestAddressBarAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        intent ?: return

        val preference = DarkModeSuggestPreferences(context)

        if (preference.isSuggestAddressBarLimitReached)
            return

        val appPreferences = AppPreferences(context)
        // With the bar already at the bottom nothing is shown, and the alarm is cancelled so no
        // further suggestions fire.
        if (appPreferences.addressBarState == CustomizeSettingFragment.AddressBarState.BOTTOM) {
            SuggestAddressBarAlarmScheduler(context).cancelAlarm()
            return
        }

        SuggestAddressBarNotifier.showNotification(context)
        // The count goes up before scheduling because the scheduler picks the next interval from
        // this count.
        preference.incrementNotifiedSuggestAddressBarCount()
        SuggestAddressBarAlarmScheduler(context).scheduleNotification()
    }

}
