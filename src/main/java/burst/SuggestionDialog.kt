package burst

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.BurstNotificationPreferences

/**
 * Switch of the trending-words (burst) quick tool, kept in the user preferences.
 */
object SuggestionDialog {
    @JvmStatic
    fun isEnabled(context: Context): Boolean = BurstNotificationPreferences(context).isBurstNotificationEnabled

    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean) {
        BurstNotificationPreferences(context).setBurstNotificationEnabled(enabled)
    }
}
