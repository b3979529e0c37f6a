/*
 * Shows the pickup ranking notification settings as an OK/Cancel alert dialog whose body is a
 * vertical checkbox list driven by PickupRankingSettingDialogAdapter. OK saves the adapter's
 * toggles through applySettings, notifies the target fragment if it is a DialogClickListener, then
 * dismisses. Cancel only cancels the dialog, so unsaved toggles are lost with the adapter.
 */
package jp.co.weltalin.android.ybrowser.setting.notification.pickup

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener.DialogClickListener
import jp.co.weltalin.android.ybrowser.R

class PickupRankingSettingDialogFragment : DialogFragment() {

    private var listener: DialogClickListener? = null

    private fun onCancelClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    private fun onConfirmClick(adapter: PickupRankingSettingDialogAdapter, dialog: DialogInterface, which: Int) {
        // Saving comes before the listener call, so the caller already sees the new settings when
        // notified.
        adapter.applySettings()
        listener?.onClick(dialog, which)
        dialog.dismiss()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the layout cannot be inflated, so the plain DialogFragment dialog is
        // returned instead.
        val context = context ?: return super.onCreateDialog(savedInstanceState)

        val layout = R.layout.dialog_pickup_word_notification_setting
        val view = LayoutInflater.from(context).inflate(layout, null)

        // The listener is set only when the target fragment implements DialogClickListener;
        // otherwise OK still saves but notifies no one.
        val fragment = targetFragment
        if (fragment is DialogClickListener) {
            listener = fragment
        }

        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val adapter = PickupRankingSettingDialogAdapter(context)
        view.findViewById<RecyclerView>(R.id.checkboxes).run {
            layoutManager = manager
            this.adapter = adapter
        }

        return AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
                .setView(view)
                .setPositiveButton(R.string.button_ok) { dialog, which ->
                    onConfirmClick(adapter, dialog, which)
                }
                .setNegativeButton(R.string.button_cancel) { dialog, which ->
                    onCancelClick(dialog, which)
                }
                .create()
    }
}
