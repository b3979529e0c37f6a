/*
 * Parses the automatic bookmark backup file on an IO thread and shows its top-level items in a
 * read-only preview list. If parsing throws, or the result is not a folder with children, an error
 * dialog is shown instead. onCreate sets up the adapter and the close button, then subscribes, and
 * the views are filled on the main thread. The subscription is kept in disposables and disposed in
 * onDestroy. The logger is assigned before the subscription and the click listener, because both
 * of them use it.
 */
package jp.co.weltalin.android.ybrowser.bookmark.confirm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import bookmark.BookmarkNode
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkAutoBackup
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkBackupNotifier
import jp.co.weltalin.android.ybrowser.bookmark.bookmark_import.BookmarkParser
import jp.co.weltalin.android.ybrowser.bookmark.preview.PreviewAdapter
import jp.co.weltalin.android.ybrowser.bookmark.preview.PreviewItemMapper
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.ult.BookmarkLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.bookmark.BookmarkPreviewLogger

class BookmarkBackupConfirmActivity : AppCompatActivity(R.layout.activity_bookmark_backup_confirm) {

    private val previewMapper = PreviewItemMapper()
    private lateinit var logger : BookmarkPreviewLogger
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action is checked against a literal string. Only an intent carrying it dismisses the
        // backup-complete notification and logs the click. Launcher.start sets no action, so
        // launches through it skip this branch.
        if (intent.action == "ACTION_NOTIFICATION_BOOKMARK_COMPLETE") {
            BookmarkBackupNotifier.cancelNotification(this)
            BookmarkLogger(this).logBackupCompleteClick()
        }

        logger = BookmarkPreviewLogger(this)

        // The adapter is attached empty and is only filled through submitList once parsing
        // succeeds.
        val adapter = PreviewAdapter(PreviewAdapter.Type.BACKUP_CONFIRM)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_preview_item)
        recyclerView.adapter = adapter

        findViewById<View>(R.id.button_close).setOnClickListener {
            onCloseClicked(it)
        }

        // The parse runs on Schedulers.io(). The result is observed on the main thread because the
        // callbacks change views.
        Single.fromCallable { createBackupSource() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A root that is not a folder, or a folder with zero children, is treated as a
                    // failure. It shows the same dialog as a thrown parse exception.
                    if (it is BookmarkNode.BookmarkFolder && it.childCount != 0) {
                        findViewById<View>(R.id.loading).visibility = View.GONE
                        findViewById<TextView>(R.id.text_filename).text = BookmarkAutoBackup.getBackupFileName(this)
                        findViewById<TextView>(R.id.text_create_date).text = BookmarkAutoBackup.getLastBackupTimeText(this)
                        // The count text comes from countItems(true) on the root. It can therefore
                        // differ from the number of rows listed below.
                        findViewById<TextView>(R.id.text_count).text = getString(R.string.bookmark_confirm_count_format, it.countItems(true))
                        val list = mutableListOf<BookmarkNode?>()
                        // Only the direct children of the root are collected. getChild may yield
                        // null, and those entries are dropped before mapping. For example, 5
                        // children with 1 null gives 4 preview rows.
                        for (i in 0 until it.childCount) {
                            list.add(it.getChild(i))
                        }
                        adapter.submitList(list.filterNotNull().map { item -> previewMapper.fromImportedItem(item) })

                        logger.sendPreviewCancelView()

                        ScreenLogger.builder()
                                .screenName(ScreenName.BOOKMARK_LIST_CONFIRM)
                                .context(this)
                                .send()
                    } else {
                        showErrorDialog()
                    }
                }, {
                    showErrorDialog()
                }
        )
                .addTo(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a parse that finishes late from touching the views of a destroyed
        // activity.
        disposables.dispose()
    }

    private fun onCloseClicked(view: View) {
        logger.clickPreviewCancel()
        finish()
    }

    private fun createBackupSource(): BookmarkNode {
        return BookmarkParser(this).parseFile(BookmarkAutoBackup.getBackupFileLocation(this))
    }

    private fun showErrorDialog() {
        logger.sendImportErrorCloseView()
        // Hides group_loading so the dialog is not shown over the spinner. The dialog's close
        // action finishes the activity.
        findViewById<View>(R.id.group_loading).visibility = View.GONE
        SimpleDialogCreator.simpleDialog(this, R.string.bookmark_preview_error_title, R.string.bookmark_confirm_error_message, R.string.button_close, null, {
            finish()
            logger.clickImportErrorClose()
        }).show()
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, BookmarkBackupConfirmActivity::class.java)
            context.startActivity(intent)
        }
    }

}
