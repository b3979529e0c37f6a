/*
 * Shows a notification-permission prompt on Android 13 and later, and only when the stored
 * schedule says it is due. show() makes the decision: it stops on older releases or when
 * notifications are already enabled, records the visit, checks the due flag, counts the showing
 * and only then adds the fragment. onCreateDialog logs the display for the stored pattern and
 * draws that pattern's image. On OK it logs the click, runs the callback and dismisses.
 */
package jp.co.weltalin.android.ybrowser.notification.permit

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.DarkModeSuggestPreferences
import jp.co.weltalin.android.ybrowser.preference.TemporaryPatternPreferences
import jp.co.weltalin.android.ybrowser.ult.BookmarkPermitDialogLog

class NotificationPermitDialog : DialogFragment() {

    /**
     * Set only by show(). It lives in memory, so a dialog recreated from saved state has none, and
     * OK then just logs and dismisses.
     */
    private var callback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context ?: return super.onCreateDialog(savedInstanceState)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return super.onCreateDialog(savedInstanceState)
        }

        val pattern = TemporaryPatternPreferences(context).notificationPermitPattern
        val log = BookmarkPermitDialogLog(context)
        log.logPermitDialogShow(pattern)

        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_notification_permission, null)
        view.findViewById<View>(R.id.text_ok).setOnClickListener {
            log.logPermitDialogClick(pattern)
            callback?.invoke()
            dismiss()
        }
        view.findViewById<ImageView>(R.id.image_notification_permit)
            .setImageDrawable(ContextCompat.getDrawable(context, pattern.imgResId))

        return AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN).setView(view).create()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, fragmentManager: FragmentManager, callback: () -> Unit) {
            val preferences = DarkModeSuggestPreferences(context)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return
            }

            val isPermitted = NotificationManagerCompat.from(context).areNotificationsEnabled()
            if (isPermitted) {
                return
            }

            // Recorded before the due check, so every call that passes the version and permission
            // gates counts as a visit, even when nothing is shown.
            preferences.recordBookmarkVisit()

            if (!preferences.isPermitDialogDue) {
                return
            }

            preferences.incrementCountShownNotificationPermitDialog()

            val dialog = NotificationPermitDialog()
            dialog.callback = callback
            dialog.show(fragmentManager, NotificationPermitDialog::class.java.simpleName)
        }
    }
}
