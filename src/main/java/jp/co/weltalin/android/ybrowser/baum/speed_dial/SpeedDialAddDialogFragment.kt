/*
 * Asks the user for a title, and for a URL when none is known, before a speed dial entry is added,
 * then hands the result to a callback. showIfNeeded calls the callback at once when the user has
 * turned the dialog off. Otherwise it passes the title, URL and favicon to show through the
 * fragment arguments. onCreateDialog reads them back and builds the form, and OK calls the
 * callback and closes the dialog.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.google.android.material.textfield.TextInputLayout

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.UrlUtils

/**
 * The callback is kept only on this instance, not in arguments, so an instance recreated by the
 * system has the no-op default and closes itself in onCreate.
 */
class SpeedDialAddDialogFragment : DialogFragment() {

    /**
     * Must be set before the fragment is shown; show and showIfNeeded both set it.
     */
    var onAddSpeedDial: (title: String, url: String, favicon: Bitmap?) -> Unit =
            { _: String, _: String, _: Bitmap? -> }

    companion object {
        private val TAG = SpeedDialAddDialogFragment::class.simpleName

        /**
         * ダイアログに title と url 選択させる時
         */
        fun show(fragmentActivity: FragmentActivity, bundle: Bundle = Bundle(), onAddSpeedDial: (title: String, url: String, favicon: Bitmap?) -> Unit) {
            val dialogFragment = SpeedDialAddDialogFragment()
            dialogFragment.arguments = bundle
            dialogFragment.onAddSpeedDial = onAddSpeedDial
            dialogFragment.show(fragmentActivity.supportFragmentManager, TAG)
        }

        /**
         * ダイアログを表示するか判断して
         * [isSpeedDialAddDialogHidden]がtrueの場合にはこのまま保存して終わる
         * [isSpeedDialAddDialogHidden]がfalseの場合にはダイアログを表示する
         */
        fun showIfNeeded(fragmentActivity: FragmentActivity, title: String?, inputUrl: String, favicon: Bitmap?, onAddSpeedDial: (title: String, url: String, favicon: Bitmap?) -> Unit) {
            if (AppPreferences(fragmentActivity).isSpeedDialAddDialogHidden) {
                // A null title falls back to the default title string; the URL and favicon are
                // passed on unchanged.
                val _title = title ?: fragmentActivity.getString(R.string.speed_dial_title_default)
                onAddSpeedDial(_title, inputUrl, favicon)
            } else {
                // These keys must match the ones read in onCreateDialog.
                show(
                    fragmentActivity,
                    bundleOf(
                        "speed_dial_title" to title,
                        "speed_dial_url" to inputUrl,
                        "speed_dial_favicon" to favicon
                    ),
                    onAddSpeedDial
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated without its callback, OK would save nothing, so the dialog is closed instead.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments become empty strings, so a missing URL switches the dialog to URL
        // entry.
        val title = arguments?.getString("speed_dial_title") ?: ""
        val url = arguments?.getString("speed_dial_url") ?: ""
        val favicon = arguments?.getParcelable<Bitmap>("speed_dial_favicon")

        // 現在のURLが無いときはユーザにURL入力させたい
        val shouldEditUrl = url.isEmpty()

        val inflater = LayoutInflater.from(requireContext())
        val view = inflater.inflate(R.layout.dialog_speed_dial_add, null)

        val titleEdit = view.findViewById<EditText>(R.id.edit_title)
        titleEdit.setText(title)
        titleEdit.setSelection(titleEdit.text?.length ?: 0)
        titleEdit.requestFocus()

        val urlText = view.findViewById<TextView>(R.id.text_current_url)
        // With a known URL, the user sees it read-only and may turn the dialog off. Without one,
        // only the URL field is shown, so the never-show box and the URL check never apply
        // together.
        urlText.visibility = if (shouldEditUrl) View.GONE else View.VISIBLE
        urlText.text = url

        val neverShowCheck = view.findViewById<CheckBox>(R.id.check_never_show)
        neverShowCheck.visibility = if (shouldEditUrl) View.GONE else View.VISIBLE

        val formText = view.findViewById<TextInputLayout>(R.id.text_input_speed_dial_url)
        formText.visibility = if (shouldEditUrl) View.VISIBLE else View.GONE
        val formEdit = formText.editText
        // The field is filled even when hidden, so when it is not shown, onPositiveClick reads
        // back the URL that was passed in.
        formEdit?.setText(url)

        val context = requireActivity()

        // The positive button gets no listener here. onDialogShow replaces its click handler, so a
        // failed URL check keeps the dialog open instead of the AlertDialog closing it.
        val dialog = AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .create()

        fun onPositiveClick(view: View) {
            // The preference is stored only when the box was shown and ticked.
            if (neverShowCheck.visibility == View.VISIBLE && neverShowCheck.isChecked) {
                // ダイアログ非表示
                AppPreferences(requireContext()).isSpeedDialAddDialogHidden = true
            }
            val inputUrl = formEdit?.text.toString()
            // Only typed URLs are checked. A failure marks the field with an error and returns
            // without calling the callback.
            if (shouldEditUrl && !UrlUtils.hasAsciiOnlyPath(inputUrl)) {
                val error = getString(R.string.error_invalid_url)
                formText.error = error
                return
            }
            onAddSpeedDial(titleEdit.text.toString(), inputUrl, favicon)
            // Closes the dialog even if the host's state has already been saved.
            dismissAllowingStateLoss()
        }

        fun onDialogShow(di: DialogInterface) {
            // Buttons exist only once the dialog is shown, which is why this runs from the show
            // listener. OK starts enabled only when the title has text, and the watchers then
            // update it on each edit.
            val btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            btn?.run {
                isEnabled = titleEdit.text.isNotEmpty()

                setOnClickListener {
                    onPositiveClick(it)
                }

                titleEdit.addTextChangedListener(TitleTextWatcher(btn, titleEdit))
                formEdit?.addTextChangedListener(UrlTextWatcher(btn, formEdit))
            }
        }

        dialog.setOnShowListener {
            onDialogShow(it)
        }
        // Opens the keyboard with the dialog, so the focused title field can be typed into at
        // once.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }
}
