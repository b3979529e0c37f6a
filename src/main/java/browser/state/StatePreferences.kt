/*
 * Wraps LockedTabPreferences so enabling, disabling and checking this state all write or read its
 * single read-started flag.
 */
package browser.state

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.LockedTabPreferences

class StatePreferences(context: Context) {

    private val preferences = LockedTabPreferences(context)

    fun enable() {
        preferences.setReadStarted(true)
    }

    fun disable() {
        preferences.setReadStarted(false)
    }

    fun isEnabled(): Boolean {
        return preferences.isReadStarted()
    }
}
