/*
 * Runs a bookmark file import off the main thread behind a modal progress dialog, then reports the
 * outcome. The dialog and the importer are built once in init, so both exist before any import
 * starts. On success a RESULT_OK BookmarkImportEvent goes to the default EventBus. On a false
 * result or a thrown error, an error dialog is shown instead, and RESULT_CANCELED is posted only
 * when the user dismisses it.
 */
package jp.co.weltalin.android.ybrowser.bookmark.bookmark_import

import android.annotation.SuppressLint
import android.content.Context
import androidx.appcompat.app.AlertDialog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.BookmarkImportEvent
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import org.greenrobot.eventbus.EventBus

class BookmarkImport(private val context: Context) {
    private val progressDialog: AlertDialog
    private val importer: BookmarkImporter

    private fun dismissProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun postCanceledEvent() {
        EventBus.getDefault().post(BookmarkImportEvent(BookmarkImportEvent.Result.RESULT_CANCELED))
    }

    private fun postSuccessEvent() {
        EventBus.getDefault().post(BookmarkImportEvent(BookmarkImportEvent.Result.RESULT_OK))
    }

    /**
     * Reached from the subscribe callbacks, which observeOn moves to the main thread, so the
     * dialog is built on the UI thread.
     */
    private fun showErrorDialogUnknownError() {
        SimpleDialogCreator.simpleDialog(
                context,
                R.string.bookmark_import_error_title,
                R.string.error_unknown,
                negativeId = null
        ).apply {
                setOnDismissListener {
                    postCanceledEvent()
                }
        }.show()
    }

    private fun showProgressDialog() {
        progressDialog.show()
    }

    init {
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // only dismissProgressDialog closes it.
        progressDialog = AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
            .setView(R.layout.dialog_import_bookmark_progress)
            .setCancelable(false)
            .create()
        importer = BookmarkImporter(context)
    }
    @SuppressLint("CheckResult")
    private fun startBookmarkImport(filePath: String): Disposable {
        // importFile runs on the io scheduler. doOnSubscribe shows the dialog as the chain is
        // subscribed, on the thread that calls importBookmarks. doFinally dismisses it after the
        // success or error callback has run, and also on dispose.
        return Single.fromCallable<Boolean> { importer.importFile(filePath) }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showProgressDialog() }
            .doFinally { dismissProgressDialog() }
            .subscribe(
                Consumer<Boolean> { isSuccess ->
                    if (isSuccess) {
                        postSuccessEvent()
                    } else {
                        showErrorDialogUnknownError()
                    }
                },
                Consumer<Throwable> { e ->
                    jp.co.weltalin.android.ybrowser.util.ErrorLogger.d(e)
                    showErrorDialogUnknownError()
                }
            )
    }

    /**
     * Disposing the returned Disposable dismisses the progress dialog through doFinally and posts
     * no event.
     */
    fun importBookmarks(filePath: String): Disposable {
        return startBookmarkImport(filePath)
    }
}
