/*
 * Keeps the user's buzz tweet notification switch in the legacy user store. It also keeps, in the
 * internal store, the wall-clock time of the last tap-to-tweet.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context

class BuzzTweetNotificationPreferences(context: Context) {
    private val userPreferences = BasePreferenceStore.getLegacyStore(context.applicationContext)
    private val internalPreferences = BasePreferenceStore.getInternalStore(context.applicationContext)

    val isBuzzTweetNotificationEnabled: Boolean
        get() = userPreferences.getBoolean(Key.User.BUZZ_TWEET_NOTIFICATION_ENABLE_BOOLEAN, false)

    /**
     * Reads 0 when recordTapToTweetTime has never been called.
     */
    val tapToTweetTime: Long
        get() = internalPreferences.getLong(Key.Internal.BUZZ_TWEET_NOTIFICATION_TAP_TO_TWEET_TIME_LONG, 0)

    fun setBuzzTweetNotificationEnabled(enabled: Boolean) {
        userPreferences.putBoolean(Key.User.BUZZ_TWEET_NOTIFICATION_ENABLE_BOOLEAN, enabled)
    }

    fun recordTapToTweetTime() {
        internalPreferences.putLong(Key.Internal.BUZZ_TWEET_NOTIFICATION_TAP_TO_TWEET_TIME_LONG, System.currentTimeMillis())
    }
}
