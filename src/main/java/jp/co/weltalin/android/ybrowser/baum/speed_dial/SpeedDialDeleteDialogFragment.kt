/*
 * Shows a confirmation dialog for deleting one speed dial item. The companion `show` packs the
 * item's id and title into the fragment arguments. `onCreateDialog` reads them back to fill a
 * simple alert layout, and the OK button starts an asynchronous delete through SpeedDialDBHelper.
 * When that delete reports a non-null result, a fragment result under "delete_speed_dial" is set
 * on the parent fragment manager.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.disposables.CompositeDisposable
import jp.co.weltalin.android.ybrowser.R

/**
 * よくみるページのアイテムを削除するDialogFragment
 */
class SpeedDialDeleteDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // deleteId is null only when the fragment has no arguments; if the key were missing,
        // getLong would give 0, so the dialog relies on show() supplying both keys.
        val deleteId = arguments?.getLong("speed_dial_id")
        val deleteTitle = arguments?.getString("speed_dial_title")
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_simple_alert_dialog, null)
        view.findViewById<TextView>(R.id.text_title).apply {
            text = deleteTitle
        }
        view.findViewById<TextView>(R.id.text_message).apply {
            text = getString(R.string.speed_dial_delete)
        }
        return AlertDialog.Builder(requireActivity(), R.style.SettingAlertDialogStyleN)
            .setView(view)
            .setPositiveButton(R.string.ok) { _, _ ->
                deleteSpeedDialItem(deleteId)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    /**
     * A null id means there is nothing to delete, so no database call is made and no fragment
     * result is ever set.
     */
    private fun deleteSpeedDialItem(deleteId: Long?) {
        if (deleteId == null) {
            return
        }

        val context = requireContext()
        val results = parentFragmentManager // the dismissed dialog has left its manager when the delete answers
        val dbHelper = SpeedDialDBHelper.getInstance(context)
        CompositeDisposable().add(
            dbHelper.deleteAsync(deleteId) { onDeleteResult(results, deleteId, it) }
        )
    }

    /**
     * deletedId cannot be null here, because deleteSpeedDialItem returns early on null; that is
     * what lets the cast to Long succeed.
     */
    private fun onDeleteResult(results: FragmentManager, deletedId: Long?, result: Boolean?) {
        if (result != null) {
            // Listeners receive the deleted id on success and -100 on failure; a null result sets
            // nothing, so no listener hears about that attempt.
            results.setFragmentResult(
                "delete_speed_dial",
                bundleOf("speed_dial_id" to if (result) deletedId as Long else -100L)
            )
        }
    }

    companion object {
        fun show(fragmentActivity: FragmentActivity, speedDialItem: SpeedDialItem?) {
            // With a null item no dialog is shown at all.
            val item = speedDialItem ?: return

            val dialog = SpeedDialDeleteDialogFragment()
            val args = Bundle()
            args.putLong("speed_dial_id", item.id)
            args.putString("speed_dial_title", item.title)
            dialog.arguments = args

            dialog.show(fragmentActivity.supportFragmentManager, "SpeedDialDeleteDialogFragment")
        }
    }
}
