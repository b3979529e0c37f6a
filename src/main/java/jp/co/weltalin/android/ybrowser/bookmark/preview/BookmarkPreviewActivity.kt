/*
 * Shows a preview of the bookmarks in an HTML file before they are imported, and returns the
 * chosen path to the caller when the user confirms. onCreate takes the path from saved state or
 * the launching intent and asks the view model to load it. The view model's previewState then
 * drives the screen: Loading dims the import button and shows the spinner, Success fills in the
 * counts and list and records the path, and Failure opens the error dialog. The document picker
 * starts a new load with the selected URI, and filePath is saved so a recreated activity reloads
 * the same file.
 */
package jp.co.weltalin.android.ybrowser.bookmark.preview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.bookmark.BookmarkPreviewLogger

class BookmarkPreviewActivity: AppCompatActivity() {

    /**
     * Obtained through viewModels(), so the same instance and its LiveData values survive
     * configuration changes.
     */
    private val viewModel: BookmarkPreviewViewModel by viewModels()
    private lateinit var logger: BookmarkPreviewLogger
    /**
     * Set from the intent or saved state, then replaced only when a Success state arrives; it is
     * what import returns and what onSaveInstanceState stores.
     */
    private var filePath: String? = null

    /**
     * Registered as a field initializer so registration happens before the activity starts; the
     * callback gets null when the user backs out of the picker.
     */
    private val filePicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) {
        onFileSelected(it)
    }

    private fun onReselectClick(view: View) {
        // The text/html filter limits which documents the picker offers; the selection comes back
        // through onFileSelected.
        filePicker.launch(arrayOf("text/html"))
        logger.clickPreviewReselect()
    }

    private fun onImportClick(view: View) {
        val intent = Intent()
        // Hands back the path from the latest Success, or the intent or saved path if none has
        // arrived yet, under the same "path" key the intent used.
        intent.putExtra("path", filePath)
        setResult(Activity.RESULT_OK, intent)
        finish()
        logger.clickPreviewAdd()
    }

    /**
     * A picked URI is passed to load as its string form, the same parameter type that onCreate
     * passes for a file path.
     */
    private fun onFileSelected(uri: Uri?) {
        if (uri != null) {
            viewModel.load(uri.toString())
        } else {
            // ファイルが選ばれず、viewModelの状態が読み込み中のままならエラーダイアログを表示する。
            // 読み込み中状態でなければ再選択をキャンセルしただけなので何もしない
            if (viewModel.previewState.value == PreviewState.Loading) {
                showErrorDialog()
            }
        }
    }

    private fun showErrorDialog() {
        logger.sendImportErrorView()
        // Going by argument order, the close button finishes the activity and the reselect button
        // reopens the picker, so the user either leaves or tries another file.
        SimpleDialogCreator.simpleDialog(
            this,
            R.string.bookmark_preview_error_title,
            R.string.bookmark_preview_error_message,
            R.string.button_close,
            R.string.bookmark_preview_re_select,
            {finish(); logger.clickImportErrorClose() },
            { filePicker.launch(arrayOf("text/html")); logger.clickImportErrorReselect() }
        ).apply {
            show()
        }
    }

    private fun onCancelClick(view: View) {
        finish()
        logger.clickPreviewCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmark_preview)

        logger = BookmarkPreviewLogger(this)

        // Saved state wins over the intent, so after recreation the last previewed path is loaded
        // rather than the original one.
        filePath = savedInstanceState?.getString("path") ?: intent.getStringExtra("path")

        // リスト
        val adapter = PreviewAdapter(PreviewAdapter.Type.IMPORT_PREVIEW)
        findViewById<RecyclerView>(R.id.recycler_preview_item).adapter = adapter

        // LiveData passes the current value again to the new observer after recreation, so a
        // stored Failure reopens the dialog and a stored Success refills the screen.
        viewModel.previewState.observe(this) { uiState ->
            when (uiState) {
                PreviewState.Failure -> {
                    showErrorDialog()
                }
                is PreviewState.Success -> {
                    val preview = uiState.data
                    findViewById<View>(R.id.button_reselect).visibility = View.VISIBLE
                    // For example, 12 checked and 0 unchecked items show "12" as new and hide both
                    // the existing label and the duplicate message.
                    findViewById<TextView>(R.id.label_new_bookmark).text = getString(R.string.bookmark_preview_new_count, preview.checkedCount)
                    findViewById<TextView>(R.id.label_existing_bookmark).apply {
                        text = getString(R.string.bookmark_preview_existing_count, preview.uncheckedCount)
                        visibility = if (preview.hasUnchecked()) View.VISIBLE else View.GONE
                    }
                    findViewById<View>(R.id.loading).visibility = View.GONE
                    // 重複部分のメッセージ
                    findViewById<TextView>(R.id.text_message).visibility =
                        if (preview.hasUnchecked()) View.VISIBLE else View.GONE

                    // インポートボタン
                    findViewById<View>(R.id.button_import_bookmark).apply {
                        isEnabled = true
                        alpha = 1f
                    }

                    // Keeps the path from the view model so later imports and saved state refer to
                    // the file that was actually previewed.
                    filePath = preview.path

                    // 一覧更新
                    adapter.submitList(preview.items)

                    logger.sendViewLog()

                    // Sent on every Success delivery, including ones redelivered after recreation.
                    ScreenLogger.builder().screenName(ScreenName.BOOKMARK_LIST_PREVIEW).context(this).sendScreenView()
                }
                PreviewState.Loading -> {
                    findViewById<View>(R.id.button_reselect).visibility = View.GONE
                    findViewById<TextView>(R.id.label_new_bookmark).text = getString(R.string.bookmark_preview_new)
                    findViewById<TextView>(R.id.label_existing_bookmark).apply {
                        text = getString(R.string.bookmark_preview_existing)
                        visibility = View.VISIBLE
                    }
                    findViewById<View>(R.id.loading).visibility = View.VISIBLE
                    // 重複部分のメッセージ
                    findViewById<TextView>(R.id.text_message).visibility = View.GONE

                    // インポートボタン
                    findViewById<View>(R.id.button_import_bookmark).apply {
                        isEnabled = false
                        // Together with isEnabled=false, the 0.4 alpha dims the button until a
                        // Success state restores it to 1.
                        alpha = 0.4f
                    }
                }
                else -> {}
            }
        }

        viewModel.filenameLiveData.observe(this) {
            findViewById<TextView>(R.id.text_filename).text = it
        }

        findViewById<View>(R.id.text_cancel).setOnClickListener {
            onCancelClick(it)
        }

        findViewById<View>(R.id.button_reselect).setOnClickListener {
            onReselectClick(it)
        }

        findViewById<View>(R.id.button_import_bookmark).setOnClickListener {
            onImportClick(it)
        }

        // This runs on every onCreate, including recreation into the retained view model, and
        // uses the last previewed path, or the intent's path if none. A missing path becomes an
        // empty string.
        viewModel.load(filePath ?: "")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate ahead of the intent extra.
        outState.putString("path", filePath)
    }
}
