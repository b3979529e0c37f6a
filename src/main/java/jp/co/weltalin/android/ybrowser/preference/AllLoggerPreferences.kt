/*
 * Keeps the time of the last daily all-logger send as a Long in the internal store, with -1 passed
 * as the default for a value never written.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context

class AllLoggerPreferences(context: Context) {

    private val internalPreferences = BasePreferenceStore.getInternalStore(context)

    fun getLastSendDailyAllLogger(): Long {
        return internalPreferences.getLong(Key.Internal.LAST_SEND_DAILY_ALL_LOGGER_LONG, -1L)
    }

    fun setLastSendDailyAllLogger(value: Long) {
        internalPreferences.putLong(Key.Internal.LAST_SEND_DAILY_ALL_LOGGER_LONG, value)
    }
}
