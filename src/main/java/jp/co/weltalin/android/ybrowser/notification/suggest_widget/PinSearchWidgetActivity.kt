/*
 * Handles a tap on the suggest-widget notification. It removes the notification and exits early
 * when a search widget already exists or pinning is unsupported; otherwise it logs the click and
 * asks the launcher to pin the widget. A receiver for the success action is registered before the
 * pin request. A broadcast PendingIntent carrying that same action is handed to the pin call as
 * its callback. Both the receiver and onDestroy unregister it, and each clears the field so it is
 * unregistered only once.
 */
package jp.co.weltalin.android.ybrowser.notification.suggest_widget

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import jp.co.weltalin.android.ybrowser.util.AppWidgetChecker
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper
import pendingintent.PendingIntentFlags

/**
 * サジェストウィジェット
 * サジェストウィジェット設置用のActivity
 */
class PinSearchWidgetActivity : Activity() {

    private var registeredPinReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 通知のキャンセル
        SuggestWidgetNotifier.cancelNotification(this)
        // An existing widget makes the prompt pointless, so the activity closes before the click
        // is logged.
        if (AppWidgetChecker.hasSearchWidget(this)) {
            finish()
            return
        }
        val eventLogger = UltEventLogger(this)
        eventLogger.sendSuggestClick()

        // ウィジェットのピン留めに対応していない場合は何もせず終了
        val pinWidgetHelper = PinWidgetHelper(this)
        if (!pinWidgetHelper.canPinWidgets) {
            finish()
            return
        }
        // ウィジェット作成完了後の処理
        val widgetPinReceiver = object : BroadcastReceiver() {
            // PinWidgetされた後の処理
            override fun onReceive(context: Context, intent: Intent) {
                // ウィジェット作成後に本broadcastを待ち受ける必要がなくなるので削除
                unregisterReceiver(this)
                // Cleared so onDestroy does not unregister the receiver a second time, which
                // Android rejects with IllegalArgumentException.
                registeredPinReceiver = null
                finish()
            }
        }
        // サジェストウィジェットを追加しました。の処理
        ContextCompat.registerReceiver(
            this,
            widgetPinReceiver,
            IntentFilter(ACTION_PLACE_SUGGEST_WIDGET_SUCCESS),
            ContextCompat.RECEIVER_EXPORTED
        )
        registeredPinReceiver = widgetPinReceiver

        val pickupIntent = Intent(ACTION_PLACE_SUGGEST_WIDGET_SUCCESS)
        // The activity's hashCode() is the request code, and the Intent's action matches the
        // IntentFilter above, so the launcher's callback is delivered to widgetPinReceiver.
        val pinBroadcast = PendingIntent.getBroadcast(
            this,
            hashCode(),
            pickupIntent,
            PendingIntentFlags.flags()
        )
        pinWidgetHelper.pinSearchWidget(pinBroadcast)
        finish()
    }

    override fun onDestroy() {
        registeredPinReceiver?.let { unregisterReceiver(it) }
        registeredPinReceiver = null
        super.onDestroy()
    }

    companion object {
        private const val ACTION_PLACE_SUGGEST_WIDGET_SUCCESS = "jp.co.weltalin.android.ybrowser.PLACE_SUGGEST_WIDGET_SUCCESS"
    }
}
