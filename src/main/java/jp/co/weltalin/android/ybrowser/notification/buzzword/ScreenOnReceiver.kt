/*
 * Runs the buzz-word notification check, with all its conditions, whenever the screen turns on,
 * and ignores every other broadcast action.
 */
package jp.co.weltalin.android.ybrowser.notification.buzzword

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 端末スクリーンON時に通知の表示をチェックする。
 */
class ScreenOnReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_SCREEN_ON != intent.action) {
            return
        }

        LatestBuzzWordNotification.showIfNeeded(context)
    }
}
