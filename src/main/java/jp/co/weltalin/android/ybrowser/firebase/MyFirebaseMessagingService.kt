/*
 * Receives Firebase Cloud Messaging callbacks. Each new registration token is passed to the Adjust
 * SDK as its push token.
 */
package jp.co.weltalin.android.ybrowser.firebase

import com.adjust.sdk.Adjust
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService: FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        if (message == null) return
        message.data
        message.notification
    }

    override fun onNewToken(token: String) {
        if (token == null) return
        super.onNewToken(token)
        // Runs on every token refresh, after the base handling, so Adjust always holds the latest
        // token.
        Adjust.setPushToken(token, applicationContext)
    }
}
