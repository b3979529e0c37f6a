/*
 * Turns a tap on the device widget's refresh button into a queued refresh job. Intents that are
 * null or carry any other action are ignored.
 */
package jp.co.weltalin.android.ybrowser.appwidget.device_widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * デバイスウィジェットリフレッシュボタン受け取り処理.
 */
class DeviceWidgetRefreshReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if(intent == null) {
            return
        }
        if ("device.widget.refresh" == intent.action) {
            DeviceWidgetRefreshWorker.enqueueRefresh(context)
        }
    }
}
