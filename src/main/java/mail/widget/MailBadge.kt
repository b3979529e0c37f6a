/*
 * Computes the mail badge from a stored MailCountResult, which may be null. The text is the new
 * mail count capped at 99+. Visibility depends on login: when login is available the badge shows
 * only for unread mail with the login menu badge enabled, and otherwise MailBadgeVisibility
 * decides.
 */
package mail.widget

import android.content.Context
import auth.AuthManager
import jp.co.weltalin.android.ybrowser.mail.MailCountResult
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences

class MailBadge(
    private val mailCountResult: MailCountResult?
) {

    fun getBadgeText(context: Context): String {
        // A null result counts as 0, so the text is 0; 5 gives 5 and 120 gives 99+.
        return "${formatCount(mailCountResult?.newMailCount ?: 0)}"
    }

    fun isBadgeVisible(context: Context): Boolean {
        return if (AuthManager.getInstance().isLoginAvailable(context)) {
            hasUnreadMail(context)
        } else {
            MailBadgeVisibility.isVisible(context)
        }
    }

    /**
     * Needs both a count above zero and the login menu badge setting; either one failing hides the
     * badge.
     */
    fun hasUnreadMail(context: Context): Boolean {
        return (mailCountResult?.newMailCount ?: 0) > 0 && AppPreferences(context).isLoginMenuBadgeEnabled
    }

    companion object {

        fun create(context: Context): MailBadge {
            return MailBadge(WidgetPreferences(context).mailCountResult)
        }

        fun formatCount(newMailCount: Int): String {
            return if (newMailCount > 99) "99+" else "$newMailCount"
        }
    }
}
