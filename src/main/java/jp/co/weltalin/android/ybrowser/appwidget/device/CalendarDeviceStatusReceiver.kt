/*
 * Reacts to clock, date and time zone broadcasts by refreshing stored device figures and telling
 * the widgets that the date-time module changed. onReceive hands updateDeviceStatus to a
 * background scheduler and saves the battery state on the receiver's own thread.
 * updateDeviceStatus runs the widget action, stores memory usage and battery remaining time in
 * WidgetPreferences, then broadcasts through ModuleBroadcaster.
 */
package jp.co.weltalin.android.ybrowser.appwidget.device

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import battery.BatteryRemainingTime
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleBroadcaster
import jp.co.weltalin.android.ybrowser.appwidget.base.ModuleName
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.room.usecase.DeviceCheckerDataUseCase
import app.memory.MemoryStatusProvider
import app.widget.WidgetUpdater

/**
 * 時間と電池状態を判定して更新
 */
class CalendarDeviceStatusReceiver : BroadcastReceiver(), IntentFilterProvider {

    override fun getIntentFilter(): IntentFilter {
        return IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            // Android delivers ACTION_TIME_TICK only to receivers registered in code, as
            // DeviceReceiverManager does, not to ones declared in a manifest.
            addAction(Intent.ACTION_TIME_TICK)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        val action = intent?.action ?: return
        // The Completable is subscribed without waiting, so saveBatteryState below can run before,
        // during or after the background update.
        Completable.fromAction { updateDeviceStatus(context, action) }
                .subscribeOn(Schedulers.computation())
                .subscribe()

        // バッテリー周りのステータス更新
        DeviceCheckerDataUseCase(context).saveBatteryState()
    }

    private fun updateDeviceStatus(context: Context, action: String) {
        WidgetUpdater(context).onWidgetAction(action)
        // widget preference の更新
        val preference = WidgetPreferences(context)
        // update memory usage
        preference.setMemoryUsage(MemoryStatusProvider.getAvailableMemoryPercent(context) ?: -1)
        // Memory usage above is stored as -1 when no percentage is available. Battery remaining
        // time is stored as -1 on a null callback result and left unchanged when no battery level
        // is read.
        BatteryRemainingTime.getBatteryLevel(context)?.let { status ->
            // update battery remaining time
            DeviceCheckerDataUseCase(context).getRemainingMinutesAsync(status.percent) { remain ->
                if (remain == null) {
                    preference.setBatteryRemainTime(-1)
                } else {
                    preference.setBatteryRemainTime(remain)
                }
            }
        }
        ModuleBroadcaster(ACTION_CALENDAR_TIME_CHANGED, ModuleName.DATE_TIME).broadcast(context)
    }

    companion object {
        private const val ACTION_CALENDAR_TIME_CHANGED = "ybrowser.widgets.action.date.time.changed"
    }
}
