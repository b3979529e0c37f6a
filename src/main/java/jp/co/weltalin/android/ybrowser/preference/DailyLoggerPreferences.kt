/*
 * Stores the last daily-logger send time as a Long in the internal store; the getter passes -1 as
 * the default for a value never set.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context

class DailyLoggerPreferences(context: Context) {

    private val internalPreferences = BasePreferenceStore.getInternalStore(context)

    fun getLastSendDailyLogger(): Long {
        return internalPreferences.getLong(Key.Internal.LAST_SEND_DAILY_LOGGER_LONG, -1L)
    }

    fun setLastSendDailyLogger(value: Long) {
        internalPreferences.putLong(Key.Internal.LAST_SEND_DAILY_LOGGER_LONG, value)
    }
}
