/*
 * Shows a dialog for adding a new bookmark or editing an existing one, built from the fragment's
 * argument Bundle. BookmarkArguments reads that Bundle and supplies the bookmark item and the list
 * of parent folders. ViewController fills the form from it, runs the folder dropdown and checks
 * and trims the input. onCreateDialog wires the two together, and its OK handler calls
 * saveBookmark, which hands the result to the add or edit invoker. Any dismissal finishes the host
 * activity.
 */
package jp.co.weltalin.android.ybrowser.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListPopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import textwatcher.ErrorClearingTextWatcher
import app.binding.ModifiedBookmarkDialogBinding
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.AddBookmarkInvoker
import jp.co.weltalin.android.ybrowser.bookmark.EditBookmarkInvoker
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.bookmark.utils.BookmarkFolderNameGenerator
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.BookmarkDownloadDialogLogger
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.KeyboardUtils
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class BookmarkInfoDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateDialog before ViewController is constructed, because ViewController's
     * init block reads the binding straight away.
     */
    private lateinit var binding: ModifiedBookmarkDialogBinding
    private var analytics: BookmarkDownloadDialogLogger? = null

    /**
     * Built once per dialog. Its constructor attaches error-clearing watchers, sets up the
     * dropdown and fills the fields. selectedFolderIndex is a position in the list returned by
     * getParentFolders.
     */
    private inner class ViewController(private val dataManager: BookmarkArguments) {
        private var selectedFolderIndex: Int = 0

        init {
            binding.textInputBookmarkTitle.editText?.addTextChangedListener(
                ErrorClearingTextWatcher(binding.textInputBookmarkTitle)
            )
            binding.textInputBookmarkUrl.editText?.addTextChangedListener(
                ErrorClearingTextWatcher(binding.textInputBookmarkUrl)
            )
            binding.textInputFolderName.editText?.addTextChangedListener(
                ErrorClearingTextWatcher(binding.textInputFolderName)
            )
            val context = requireContext()
            // The callback fills the folder name only while the field is still empty, so it never
            // overwrites text the user has already typed.
            BookmarkFolderNameGenerator.generateUniqueFolderName(context) { generatedName ->
                binding.textInputFolderName.editText?.let { editText ->
                    val currentText = editText.text
                    if (currentText.isNullOrEmpty()) {
                        editText.setText(generatedName)
                    }
                }
            }
            setupFolderDropdown()
            populateFields()
        }

        /**
         * Trims every character with a code of 32 or less from both ends. It first walks start
         * forward, then end backward. Example: "  ab \n" moves start to 2, then end steps past
         * '\n' and ' ' to 3, giving "ab". An empty or all-blank text ends with start > end and
         * returns "".
         */
        fun trimText(editText: EditText?): String {
            if (editText == null) return ""
            val text = editText.text.toString()
            var start = 0
            var end = text.length - 1

            var trimmed = false
            while (start <= end) {
                val startChar = if (!trimmed) text[start] else text[end]
                val isWhitespace = startChar.code <= 32
                when {
                    !trimmed && !isWhitespace -> {
                        trimmed = true
                    }
                    !trimmed && isWhitespace -> {
                        start++
                    }
                    trimmed -> {
                        if (isWhitespace) {
                            end--
                        } else {
                            break
                        }
                    }
                }
            }
            return text.subSequence(start, end + 1).toString()
        }

        /**
         * The dropdown is set up before this runs. The folder label and index are therefore chosen
         * independently of any click on the list.
         */
        private fun populateFields() {
            val item = dataManager.buildBookmarkItem()

            binding.textInputBookmarkTitle.editText?.setText(item.title)
            binding.textInputBookmarkUrl.editText?.setText(item.url)
            selectFolderOf(item)
        }

        private fun hideFolderNameInput() {
            binding.labelInputFolderName.visibility = View.GONE
            binding.textInputFolderName.visibility = View.GONE
            binding.textInputFolderName.setErrorEnabled(false)
        }

        /**
         * This works because a click on a row copies row.title into textBookmarkFolder. Any folder
         * whose title equals the add-folder string also counts as new.
         */
        private fun isNewFolderSelected(): Boolean =
                binding.textBookmarkFolder.text == getString(R.string.bookmark_add_folder)

        /**
         * If several folders match, the last one wins. If none match, the index stays 0 and the
         * label is left unchanged.
         */
        private fun selectFolderOf(item: BookmarkItem) {
            val folders = dataManager.getParentFolders()
            val parentFolder = item.parentFolder
            folders.forEachIndexed { index, folder ->
                if (folder.id == parentFolder) {
                    selectedFolderIndex = index
                    binding.textBookmarkFolder.text = folder.title
                }
            }
        }

        private fun setupFolderDropdown() {
            val context = requireContext()
            val folders = dataManager.getParentFolders()
            // The adapter gets its own list from getParentFolders. saveBookmark later indexes a
            // second list built the same way, so row positions line up only because both lists
            // come from the same arguments in the same order.
            val adapter = BookmarkFolderAdapter(context, folders)

            val listPopupWindow = ListPopupWindow(requireContext()).apply {
                width = resources.getDimensionPixelSize(R.dimen.bookmark_folder_dropdown_list_width)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                setDropDownGravity(Gravity.START)
                // With fewer than seven rows the popup anchors to the folder label. With seven or
                // more it anchors to the title input.
                val anchor = if (adapter.count < 7) {
                    binding.textBookmarkFolder
                } else {
                    binding.textInputBookmarkTitle
                }
                anchorView = anchor
                isModal = true
                setAdapter(adapter)
                setOnItemClickListener { _, _, position, _ ->
                    val row = adapter.getItem(position)
                    binding.textBookmarkFolder.text = row.title
                    selectedFolderIndex = position
                    if (row.title == getString(R.string.bookmark_add_folder)) {
                        showFolderNameInput()
                    } else {
                        hideFolderNameInput()
                    }
                    dismiss()
                }
            }
            binding.textBookmarkFolder.setOnClickListener {
                listPopupWindow.show()
            }
        }

        private fun showFolderNameInput() {
            binding.labelInputFolderName.visibility = View.VISIBLE
            binding.textInputFolderName.visibility = View.VISIBLE
        }

        fun getSelectedFolderIndex(): Int = selectedFolderIndex

        fun getFolderNameInput(): String = trimText(binding.textInputFolderName.editText)

        fun getTitleInput(): String = trimText(binding.textInputBookmarkTitle.editText)

        fun getUrlInput(): String = trimText(binding.textInputBookmarkUrl.editText)

        /**
         * Title and URL errors are set first. validateFolderName is the left operand of the final
         * expression, so it always runs too and every invalid field shows its error at once. An
         * empty URL reports "required" rather than "invalid".
         */
        fun validateInputs(): Boolean {
            val title = getTitleInput()
            val url = getUrlInput()
            val requiredMessage = getString(R.string.bookmark_input_warning_required)
            val invalidUrlMessage = getString(R.string.error_invalid_url)

            var isValid = true
            if (title.isEmpty()) {
                binding.textInputBookmarkTitle.error = requiredMessage
                isValid = false
            }
            if (url.isEmpty()) {
                binding.textInputBookmarkUrl.error = requiredMessage
                isValid = false
            }
            else if (UrlUtils.isNotHttpUrl(url)) {
                binding.textInputBookmarkUrl.error = invalidUrlMessage
                isValid = false
            }
            return validateFolderName() && isValid
        }

        /**
         * Checks the folder name only while the add-folder row is selected. For example, a
         * 45-character name fails against the 40 limit.
         */
        fun validateFolderName(): Boolean {
            if (!isNewFolderSelected()) {
                return true
            }
            val name = getFolderNameInput()
            if (name.isEmpty()) {
                binding.textInputFolderName.error =
                        getString(R.string.bookmark_input_warning_required)
                return false
            }
            if (name.length > BOOKMARK_FOLDER_NAME_MAX_LENGTH) {
                binding.textInputFolderName.error =
                        getString(R.string.error_bookmark_folder_name_too_long)
                return false
            }
            return true
        }

        /**
         * Called only when an existing bookmark is edited. Gaining focus opens the keyboard, and
         * the requestFocus below triggers that immediately.
         */
        fun setupTitleFocus() {
            binding.textInputBookmarkTitle.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    val editText = v as? EditText
                    val context = context ?: return@OnFocusChangeListener
                    editText?.let { KeyboardUtils.showKeyboard(context, it) }
                }
            }
            binding.textInputBookmarkTitle.editText?.requestFocus()
        }
    }

    /**
     * Captures all Bundle values once, at construction. Missing strings fall back as follows:
     * title and url become null, folderName becomes "", parentFolderId becomes -1, folderId
     * becomes 0.
     */
    private inner class BookmarkArguments(argument: Bundle) {
        private val bookmark = argument.getParcelable<BookmarkItem>("updateData")
        private val title: String? = argument.getString("title")
        private val url: String? = argument.getString("url")
        private val folderId: Long = argument.getLong("folderId", 0L)
        private val favicon: Bitmap? = argument.getParcelable<Bitmap>("favicon")
        private val folderLevel: Int = argument.getInt("folderLevel")
        private val folderName: String = argument.getString("folderName", "")
        private val parentFolderId: Long = argument.getLong("parentFolderId", -1L)

        /**
         * When "updateData" is present, the stored item is overwritten with the argument values
         * and returned, so every call updates and returns the same instance. Otherwise a new
         * bookmark is created on each call.
         */
        fun buildBookmarkItem(): BookmarkItem {
            val item = bookmark?.apply {
                setUrl(this@BookmarkArguments.url ?: "")
                setTitle(this@BookmarkArguments.title ?: "")
                parentFolder = this@BookmarkArguments.folderId
                folderName = this@BookmarkArguments.folderName
                parentFolderId = this@BookmarkArguments.parentFolderId
            } ?: BookmarkItem.createBookmark(this.title, this.url, this.favicon, this.folderId)
            return item
        }

        /**
         * Returns a fresh list on every call. The add-folder entry is appended last, and only when
         * the depth check on folderLevel passes. It carries folderId as its parent.
         */
        fun getParentFolders(): MutableList<BookmarkItem> {
            val folders = this@BookmarkInfoDialogFragment.arguments?.getParcelableArrayList<BookmarkItem>(
                "parent_folders"
            ) ?: emptyList()
            val mutableFolders = folders.toMutableList()

            if (BookmarkManager.checkDepthLimit(folderLevel)) {
                val addFolderString = getString(R.string.bookmark_add_folder)
                mutableFolders.add(BookmarkItem.createFolder(addFolderString, folderId))
            }
            return mutableFolders
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        analytics = BookmarkDownloadDialogLogger(requireActivity())
        // The binding is inflated before the null checks return early.
        binding = ModifiedBookmarkDialogBinding.inflate(layoutInflater)

        if (activity == null) {
            ErrorLogger().logError("BookmarkInfoDialogFragment activity is null!")
            return super.onCreateDialog(savedInstanceState)
        }

        val arguments = arguments ?: run {
            ErrorLogger().logError("BookmarkInfoDialogFragment: arguments is null")
            return super.onCreateDialog(savedInstanceState)
        }

        val dataManager = BookmarkArguments(arguments)
        val bookmarkItem = dataManager.buildBookmarkItem()
        // Update title based on bookmark state
        binding.textTitle.setText(
            if (bookmarkItem.isUnset()) R.string.bookmark_add_dialog_title 
            else R.string.bookmark_edit
        )
        // The controller is built before the dialog exists. Its init block fills the fields and
        // may start the folder-name generation.
        val controller = ViewController(dataManager)
        if (bookmarkItem.isUnset()) {
            analytics?.logViewLog()
        }
        // The never-show option is offered only when a new bookmark is being added.
        binding.checkNeverConfirm.visibility = if (bookmarkItem.isUnset())
            View.VISIBLE else View.GONE

        val dialog = AlertDialog.Builder(
            activity,
            R.style.SettingAlertDialogStyleN
        ).apply {
            setView(binding.root)
            // The buttons get null listeners here. The positive button's listener is replaced in
            // the show listener, so a failed validation leaves the dialog open instead of
            // auto-dismissing it.
            setPositiveButton(R.string.button_ok, null)
            setNegativeButton(R.string.cancel, null)
        }.create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                // The preference is written before validation runs, so it is saved even if
                // saveBookmark then rejects the input.
                if (binding.checkNeverConfirm.isChecked) {
                    AppPreferences(requireContext()).setBookmarkAddDialogNeverShow(true)
                }
                saveBookmark(activity, controller, dataManager.getParentFolders(), dataManager.buildBookmarkItem())
            }

            if (!bookmarkItem.isUnset()) {
                controller.setupTitleFocus()
            }
        }

        return dialog
    }

    /**
     * Does nothing unless validation passes. The title is cut to 100 characters, not rejected: a
     * 150-character title is saved as its first 100. The folder index picks an item from the
     * freshly built folders list.
     */
    private fun saveBookmark(
        activity: FragmentActivity,
        controller: ViewController,
        folders: MutableList<BookmarkItem>,
        bookmark: BookmarkItem
    ) {
        if (!controller.validateInputs()) return
        val title = controller.getTitleInput().take(BOOKMARK_TITLE_MAX_LENGTH)
        bookmark.setTitle(title)
        bookmark.setUrl(controller.getUrlInput())
        val folderIndex = controller.getSelectedFolderIndex()
        val folderItem = folders[folderIndex]
        // This runs for every selected folder, not only a new one, so an existing folder item's
        // title is replaced by whatever the hidden name field holds.
        folderItem.setTitle(
            controller.getFolderNameInput())  // folder name to be created, replaces displayed name.
        // A root folder gives an empty name. An item with id -1 takes the typed name just stored
        // in its title. Any other folder uses the label shown in the dialog.
        val folderName = when {
            BookmarkItem.isRootId(folderItem.id) -> ""
            folderItem.id == -1L -> folderItem.title.toString()
            else -> binding.textBookmarkFolder.text.toString()
        }
        bookmark.folderName = folderName
        bookmark.parentFolderId = folderItem.parentFolder

        // Whether the bookmark is unset decides between adding and editing. Only the add path logs
        // the OK click.
        if (bookmark.isUnset()) {
            analytics?.logOkClick()
            AddBookmarkInvoker(activity, bookmark, folderItem).addBookmark()
        } else {
            EditBookmarkInvoker(activity, bookmark, folderItem).editBookmark()
        }
    }

    /**
     * Every dismissal, including cancel, finishes the host activity with RESULT_CANCELED.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.let {
            it.setResult(Activity.RESULT_CANCELED, null)
            it.finish()
        }
    }

    /**
     * The title limit truncates in saveBookmark. The folder-name limit rejects the input in
     * validateFolderName.
     */
    companion object {
        private const val BOOKMARK_TITLE_MAX_LENGTH = 100
        private const val BOOKMARK_FOLDER_NAME_MAX_LENGTH = 40
    }
}
