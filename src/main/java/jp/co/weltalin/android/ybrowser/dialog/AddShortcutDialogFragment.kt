/*
 * Collects a title and URL for a home-screen shortcut in a dialog, or pins the shortcut at once
 * when a stored preference says the dialog is hidden. The companion addShortcut is the entry
 * point: it either calls UrlShortcut.pin with the item's URL, title and favicon, or shows this
 * fragment with the item in its argument bundle. onCreateDialog reads the item back, prefills both
 * fields and routes the OK button to saveShortcut. saveShortcut validates the fields, may store
 * the hide preference, and hands a new BookmarkItem to the host activity if it implements
 * ShortcutListener.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.shortcut.UrlShortcut
import textwatcher.ErrorClearingTextWatcher
import com.google.android.material.textfield.TextInputLayout
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class AddShortcutDialogFragment : DialogFragment() {

    /**
     * These three views are assigned only in onCreateDialog, and saveShortcut reads them, so
     * saveShortcut must run only after the dialog is built; its only caller is the OK button,
     * which satisfies this.
     */
    private lateinit var inputLayoutShortcutTitle: TextInputLayout
    private lateinit var inputLayoutShortcutUrl: TextInputLayout
    private lateinit var checkBoxNotShowAgain: CheckBox

    /**
     * The host activity implements this, not a caller-set field; notifyListener casts
     * requireActivity, so an activity without it still gets the preference saved and the dialog
     * closed, but no callback.
     */
    interface ShortcutListener {
        fun onShortcutConfirmed(item: BookmarkItem, title: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        // From API 33 the typed getParcelable is used, and below it the deprecated untyped one;
        // both read the key that addShortcut writes.
        val item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("arg_bookmark_data", BookmarkItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<BookmarkItem>("arg_bookmark_data")
        }

        // addShortcut accepts a null item, and a null item lands here; the result is the
        // superclass's default dialog, with no fields or buttons wired.
        item ?: return super.onCreateDialog(savedInstanceState)
        return AlertDialog.Builder(requireContext(), R.style.SettingAlertDialogStyleN).let {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_shortcut_n, null)

            inputLayoutShortcutTitle = view.findViewById(R.id.text_input_shortcut_title)
            // Each field's watcher is bound to its own layout, the same layout on which
            // saveShortcut sets an error.
            inputLayoutShortcutTitle.editText?.addTextChangedListener(ErrorClearingTextWatcher(inputLayoutShortcutTitle))
            // A null title or URL is shown as an empty field, which saveShortcut then rejects as
            // required.
            inputLayoutShortcutTitle.editText?.setText(item.title ?: "")

            inputLayoutShortcutUrl = view.findViewById(R.id.text_input_shortcut_url)
            inputLayoutShortcutUrl.editText?.addTextChangedListener(ErrorClearingTextWatcher(inputLayoutShortcutUrl))
            inputLayoutShortcutUrl.editText?.setText(item.url ?: "")

            checkBoxNotShowAgain = view.findViewById(R.id.checkbox_setup_shortcut)

            val dialog = it
                .setView(view)
                .setPositiveButton(R.string.button_ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create()

            // Replace the default click handling so the dialog stays open on validation errors
            dialog.setOnShowListener {
                // getButton returns the button only after the dialog is shown, so the click
                // handler is attached here rather than right after create().
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener {
                        saveShortcut(item)
                    }
            }

            dialog
        }
    }

    private fun saveShortcut(item: BookmarkItem) {
        // Trimming means a title of only spaces counts as empty and fails the required check.
        val title = inputLayoutShortcutTitle.editText?.text.toString().trim()
        val url = inputLayoutShortcutUrl.editText?.text.toString().trim()

        // The checks run in order and stop at the first failure, so with both fields empty only
        // the title shows an error.
        when {
            title.isEmpty() -> {
                inputLayoutShortcutTitle.error = getString(R.string.bookmark_input_warning_required)
            }

            url.isEmpty() -> {
                inputLayoutShortcutUrl.error = getString(R.string.bookmark_input_warning_required)
            }

            // A non-empty URL that UrlUtils.isNotHttpUrl rejects gets the invalid-URL message
            // instead of the required one.
            UrlUtils.isNotHttpUrl(url) -> {
                inputLayoutShortcutUrl.error = getString(R.string.error_invalid_url)
            }

            else -> {
                // The hide choice is stored only on a successful save; Cancel or a validation
                // error leaves the preference unchanged.
                if (checkBoxNotShowAgain.isChecked) {
                    AppPreferences(requireContext()).hideCreateShortcutDialog()
                }

                // The listener gets the URL as edited. The title is cut to 30 characters, so a
                // 45-character title keeps its first 30.
                notifyListener(BookmarkItem.createBookmark(title, url, item.favicon), title.take(30))
                dismiss()
            }
        }
    }

    /**
     * Both arguments are nullable and return early, though the only shown caller passes non-null
     * values.
     */
    private fun notifyListener(item: BookmarkItem?, title: String?) {
        item ?: return
        title ?: return
        (requireActivity() as? ShortcutListener)?.onShortcutConfirmed(item, title)
    }

    companion object {
        @JvmStatic
        fun addShortcut(item: BookmarkItem?, activity: FragmentActivity) {
            val preferences = AppPreferences(activity)
            // Once hidden, no dialog is shown; a null item pins with an empty URL and empty title.
            if (preferences.isCreateShortcutDialogHidden) {
                val url = item?.url ?: ""
                val title = item?.title ?: ""
                UrlShortcut.pin(
                    activity,
                    url,
                    title,
                    item?.favicon
                )
            } else {
                AddShortcutDialogFragment().apply {
                    arguments = bundleOf(
                        "arg_bookmark_data" to item
                    )
                }.show(activity.supportFragmentManager, null)
            }
        }
    }
}
