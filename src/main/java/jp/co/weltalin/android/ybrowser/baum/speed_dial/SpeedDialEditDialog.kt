/*
 * Lets the user edit a speed dial's title and URL in a dialog and reports the outcome under the
 * fragment result key edit_speed_dial. The companion show() packs the item's fields into the
 * fragment arguments, and onCreateDialog() reads them back to build the AlertDialog. Once the
 * dialog is shown, setupButtons() takes over the OK button, whose click runs saveSpeedDial(). OK
 * stays disabled while either field is empty, and the two watchers keep that state current. A
 * rejected URL leaves the dialog open with an error on the URL field.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import com.google.android.material.textfield.TextInputLayout
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class SpeedDialEditDialog: DialogFragment() {

    companion object {
        private val TAG = SpeedDialEditDialog::class.simpleName
        /**
         * Does nothing when speedDialItem is null. The values travel in the arguments bundle so
         * onCreateDialog() can rebuild the dialog from them, and the favicon key is left out when
         * the item has none.
         */
        fun show(activity: FragmentActivity, speedDialItem: SpeedDialItem?, priority: Int) {
            speedDialItem ?: return
            val dialog = SpeedDialEditDialog()
            val args = Bundle().apply {
                putLong("speed_dial_id", speedDialItem.id)
                putString("speed_dial_title", speedDialItem.title)
                putString("speed_dial_url", speedDialItem.url)
                putInt("speed_dial_priority", priority)
                speedDialItem.favicon?.also {
                    putParcelable("speed_dial_favicon", it)
                }
            }
            dialog.arguments = args
            dialog.show(activity.supportFragmentManager, TAG)
        }

        private fun saveSpeedDial(
            id: Long,
            editTitle: EditText?,
            editUrl: EditText?,
            favicon: Bitmap?,
            priority: Int?,
            inputUrl: TextInputLayout,
            dialog: SpeedDialEditDialog,
            view: View
        ) {
            // The fourth argument records only whether a favicon exists; the bitmap itself is
            // attached on the next line.
            val item = SpeedDialItem(id, editTitle?.text.toString(), editUrl?.text.toString(), favicon != null, priority ?: 0)
            favicon?.also { item.favicon = it }
            if (!UrlUtils.hasAsciiOnlyPath(item.url)) {
                inputUrl.error = dialog.getString(R.string.error_invalid_url)
                return
            }
            // A successful update puts the edited item itself under the key speed_dial_id, and a
            // failed one sends an empty bundle, so a listener can tell the two apart by that key.
            val result = if (SpeedDialDBHelper.getInstance(dialog.requireContext()).updateSpeedDial(item)) bundleOf("speed_dial_id" to item) else bundleOf()
            dialog.setFragmentResult("edit_speed_dial", result)
            dialog.dismissAllowingStateLoss()
        }

        private fun setupButtons(
            alertDialog: AlertDialog,
            editTitle: EditText?,
            editUrl: EditText?,
            id: Long,
            favicon: Bitmap?,
            priority: Int?,
            inputUrl: TextInputLayout,
            dialog: SpeedDialEditDialog,
            dialogInterface: DialogInterface
        ) {
            // getButton() gives null until the dialog has been shown, which is why this runs from
            // the show listener.
            val okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) ?: return
            okButton.isEnabled = !(editTitle?.text.isNullOrEmpty() || editUrl?.text.isNullOrEmpty())
            // Replacing the button's own click listener stops the AlertDialog from dismissing
            // itself on OK, so saveSpeedDial() decides when to close.
            okButton.setOnClickListener {
                saveSpeedDial(id, editTitle, editUrl, favicon, priority, inputUrl, dialog, it)
            }
            // each watcher checks the text of the other field
            editTitle?.addTextChangedListener(SpeedDialTitleWatcher(okButton, editUrl))
            editUrl?.addTextChangedListener(SpeedDialUrlWatcher(okButton, editTitle))
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The -1 and empty-string fallbacks apply only when arguments is null; priority then stays
        // null and saveSpeedDial() stores 0.
        val speedDialId = arguments?.getLong("speed_dial_id") ?: -1L
        val speedDialTitle = arguments?.getString("speed_dial_title") ?: ""
        val speedDialUrl = arguments?.getString("speed_dial_url") ?: ""
        val speedDialFavicon = arguments?.getParcelable<Parcelable>("speed_dial_favicon") as? Bitmap
        val speedDialPriority = arguments?.getInt("speed_dial_priority")
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_speed_dial_edit, null)
        val editTitle = view.findViewById<TextInputLayout>(R.id.text_input_speed_dial_title).editText?.apply {
            setText(speedDialTitle)
            // Puts the cursor after the existing title.
            setSelection(text?.length ?: 0)
            requestFocus()
        }
        val inputUrl = view.findViewById<TextInputLayout>(R.id.text_input_speed_dial_url)
        val editUrl = inputUrl.editText?.apply {
            setText(speedDialUrl)
        }
        val alertDialog = AlertDialog.Builder(requireActivity(), R.style.SettingAlertDialogStyleN)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        alertDialog.setOnShowListener {
            setupButtons(alertDialog, editTitle, editUrl, speedDialId, speedDialFavicon, speedDialPriority, inputUrl, this, it)
        }
        alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return alertDialog
    }
}
