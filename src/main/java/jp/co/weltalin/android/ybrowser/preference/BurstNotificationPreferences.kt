/*
 * Keeps the burst notification switch in the legacy user store, and the burst-word display state
 * in the internal store. Hiding the badge word records a reset time. resetBurstWordIfExpired must
 * be called to bring back both show flags once that time has passed. The suggestion word is hidden
 * without a reset time of its own, so it only comes back through a pending badge reset.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context

class BurstNotificationPreferences(context: Context) {
    /**
     * Both stores are looked up with the application context rather than the context the caller
     * passed in.
     */
    private val userPreferences = BasePreferenceStore.getLegacyStore(context.applicationContext)
    private val internalPreferences = BasePreferenceStore.getInternalStore(context.applicationContext)

    val isBurstNotificationEnabled: Boolean
        get() = userPreferences.getBoolean(Key.User.BURST_NOTIFICATION_ENABLE_BOOLEAN, false)

    fun setBurstNotificationEnabled(enabled: Boolean) {
        userPreferences.putBoolean(Key.User.BURST_NOTIFICATION_ENABLE_BOOLEAN, enabled)
    }

    fun setBadgeBurstWordHidden(nextResetTimeMillis: Long) {
        internalPreferences.putBoolean(Key.Internal.CAN_SHOW_BADGE_BURST_WORD_BOOLEAN, false)
        internalPreferences.putLong(Key.Internal.RESET_TIME_MILLIS_BADGE_BURST_WORD_LONG, nextResetTimeMillis)
    }

    fun hideSuggestionBurstWord() {
        internalPreferences.putBoolean(Key.Internal.CAN_SHOW_SUGGESTION_BURST_WORD_BOOLEAN, false)
    }

    /**
     * A stored time of 0 means no reset is pending, so nothing happens. Once the current time
     * reaches the stored time (e.g. stored 1000, now 1000), both flags become true again. The time
     * is then set back to 0, so the reset happens only once.
     */
    fun resetBurstWordIfExpired() {
        val key = Key.Internal.RESET_TIME_MILLIS_BADGE_BURST_WORD_LONG
        val resetTimeMillis = internalPreferences.getLong(key, 0L)
        if (resetTimeMillis == 0L) {
            return
        }

        val nowMillis = System.currentTimeMillis()
        if (nowMillis < resetTimeMillis) {
            return
        }

        internalPreferences.putBoolean(Key.Internal.CAN_SHOW_BADGE_BURST_WORD_BOOLEAN, true)
        internalPreferences.putBoolean(Key.Internal.CAN_SHOW_SUGGESTION_BURST_WORD_BOOLEAN, true)
        internalPreferences.putLong(key, 0L)
    }

    /**
     * Defaults to true, so the word shows until it has been hidden.
     */
    fun canShowSuggestionBurstWord(): Boolean {
        return internalPreferences.getBoolean(Key.Internal.CAN_SHOW_SUGGESTION_BURST_WORD_BOOLEAN, true)
    }

    fun canShowBadgeBurstWord(): Boolean {
        return internalPreferences.getBoolean(Key.Internal.CAN_SHOW_BADGE_BURST_WORD_BOOLEAN, true)
    }
}
