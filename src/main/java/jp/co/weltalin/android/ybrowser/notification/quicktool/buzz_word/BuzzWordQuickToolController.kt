/*
 * Acts as the on/off switch for the buzz-word notification. setEnabled saves the flag and then
 * calls update. update either cancels the notification or fetches words and shows them. Because
 * the badge state is computed inside the fetch callback, it sees the update time that
 * parseResponse has just stored.
 */
package jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word

import android.content.Context

import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.model.BuzzTweetApi
import jp.co.weltalin.android.ybrowser.preference.BuzzTweetNotificationPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences

object BuzzWordQuickToolController {

    fun enable(context: Context) {
        setEnabled(context, true)
    }

    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean) {
        BuzzTweetNotificationPreferences(context).setBuzzTweetNotificationEnabled(enabled)
        // Applies the change at once, so disabling removes the notification right away.
        update(context)
    }

    @JvmStatic
    fun isEnabled(context: Context): Boolean {
        return BuzzTweetNotificationPreferences(context).isBuzzTweetNotificationEnabled
    }

    @JvmStatic
    fun update(context: Context) {
        if (!isEnabled(context)) {
            BuzzWordNotifier(context).cancel()
            return
        }

        // The callback may run at once on a cache hit or later after the network call. An empty
        // list from a failed fetch is ignored by show.
        BuzzTweetApi(context).fetchWords(BuzzTweetApi.From.QUICK_TOOL) { words ->
            BuzzWordNotifier(context).show(words, isWithinDisplayLimit(context))
        }
    }

    /**
     * 最終タップ時刻がバズワード更新時刻以前の場合 true
     */
    private fun isWithinDisplayLimit(context: Context): Boolean {
        // Example: a last tap at 1000 and an update at 2000 give true, so the badge icons are
        // used.
        return BuzzTweetNotificationPreferences(context).tapToTweetTime <= InternalPreferences(context).pickupRankingBuzzLastUpdatedTime
    }
}
