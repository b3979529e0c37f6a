package dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import jp.co.weltalin.android.ybrowser.R

/**
 * The carrier devices' first-launch consent. It cannot be dismissed without an answer: accepting
 * calls [ConsentListener.onAccepted], declining [ConsentListener.onDeclined].
 */
object ConsentDialog {

    interface ConsentListener {
        fun onAccepted()

        fun onDeclined()
    }

    @JvmStatic
    fun show(activity: Activity, listener: ConsentListener): AlertDialog {
        return AlertDialog.Builder(activity)
            .setTitle(R.string.consent_dialog_title)
            .setMessage(R.string.consent_dialog_message)
            .setCancelable(false)
            .setPositiveButton(R.string.consent_dialog_accept) { _, _ -> listener.onAccepted() }
            .setNegativeButton(R.string.consent_dialog_decline) { _, _ -> listener.onDeclined() }
            .show()
    }
}
