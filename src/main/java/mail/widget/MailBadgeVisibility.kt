/*
 * Shows the badge only when login is not available and the login suggestion menu has not yet been
 * displayed.
 */
package mail.widget

import android.content.Context
import auth.AuthManager
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

object MailBadgeVisibility {
    @JvmStatic
    fun isVisible(context: Context): Boolean {
        return !AuthManager.getInstance().isLoginAvailable(context) &&
                !AppPreferences(context).isLoginSuggestMenuDisplayed
    }
}
