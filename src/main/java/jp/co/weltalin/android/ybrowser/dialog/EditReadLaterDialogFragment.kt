/*
 * Lets the user rename a read-later entry in a dialog. showDialog creates the fragment, sets the
 * listener directly on that instance and puts the data in its argument bundle. onCreateDialog
 * reads the data back, prefills the title with the cursor at the end, and on show routes OK to
 * saveTitle and focuses the field. saveTitle rejects a blank title, closes without a callback when
 * the title is unchanged, and otherwise writes the new title and notifies the listener.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import textwatcher.ErrorClearingTextWatcher
import com.google.android.material.textfield.TextInputLayout
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData

class EditReadLaterDialogFragment : DialogFragment() {

    /**
     * The listener is held in a plain field, not in the arguments; while null, saveTitle still
     * updates the data and dismisses, but notifies nobody.
     */
    private var listener: ReadLaterListener? = null

    interface ReadLaterListener {
        fun onTitleChanged(
            fragment: EditReadLaterDialogFragment,
            readLaterData: YBrowserReadLaterData?
        )
    }

    companion object {
        fun showDialog(
            fragmentManager: FragmentManager,
            data: YBrowserReadLaterData,
            listener: ReadLaterListener
        ) {
            EditReadLaterDialogFragment().apply {
                setReadLaterListener(listener)
                arguments = bundleOf(
                    "extra_readlater_data" to data
                )
            }.show(fragmentManager, null)
        }
    }

    fun setReadLaterListener(listener: ReadLaterListener?) {
        this.listener = listener
    }

    private fun saveTitle(
        textInputLayout: TextInputLayout,
        readLaterData: YBrowserReadLaterData?
    ) {
        // Without an EditText the method returns with no error shown, and the dialog stays open.
        val editText = textInputLayout.editText ?: return
        val text = editText.text.toString()

        val title = text.trim()

        when {
            title.isEmpty() -> {
                textInputLayout.error =
                    resources.getString(R.string.read_later_input_warning_required)
            }
            // The trimmed input is compared with the stored title, so stored "News" and typed "
            // News " close the dialog with no callback.
            title == readLaterData?.title -> {
                dismiss()
            }
            else -> {
                // The new title is set on the object read from the arguments, and that same object
                // is passed to the listener.
                readLaterData?.title = title
                listener?.onTitleChanged(this@EditReadLaterDialogFragment, readLaterData)
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The key matches the one showDialog writes; the data may be null, and each use below
        // allows for that.
        val readLaterData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("extra_readlater_data", YBrowserReadLaterData::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<YBrowserReadLaterData>("extra_readlater_data")
        }

        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.dialog_edit_read_later_title,
            null
        )

        val inputLayout = view.findViewById<TextInputLayout>(R.id.text_input_read_later_title)
        inputLayout.editText?.apply {
            setText(readLaterData?.title)
            // Puts the cursor after the prefilled text, e.g. position 6 for "Recipe", or 0 when
            // there is no title.
            setSelection(readLaterData?.title?.length ?: 0)
            addTextChangedListener(ErrorClearingTextWatcher(inputLayout))
        }

        return AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .create().apply {
                // Buttons exist only once the dialog is shown, so OK is rewired here to validate
                // before any dismissal.
                setOnShowListener {
                    getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                        saveTitle(inputLayout, readLaterData)
                    }
                    inputLayout.editText?.let {
                        // Whenever the field gains focus, the window is asked to keep the soft
                        // keyboard visible; the requestFocus call just below triggers this as soon
                        // as the dialog appears.
                        it.setOnFocusChangeListener { _, hasFocus ->
                            if (hasFocus) {
                                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                            }
                        }
                        it.requestFocus()
                    }
                }
            }
    }
}
