/*
 * Exports bookmarks through the system create-document picker without any layout of its own.
 * onCreate opens the picker for an HTML file named from a prefix, the current date and a suffix.
 * onActivityResult then runs BookmarkExporter on the chosen URI on an IO thread while a progress
 * dialog is shown. On success the activity returns RESULT_OK and finishes. A false result or an
 * exception shows an error dialog, and dismissing it returns RESULT_CANCELED and finishes. The
 * subscription is kept in a CompositeDisposable that is cleared in onDestroy.
 */
package jp.co.weltalin.android.ybrowser.bookmark.bookmark_export

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.listener.SecondListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.dialog.CommonDialogFragment
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BookmarkExportSafActivity: AppCompatActivity(), SecondListener {

    /**
     * Formats the date as eight digits, year then month then day, for the middle of the suggested
     * file name.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    private val disposables = CompositeDisposable()

    private lateinit var progressDialog: ProgressDialog

    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context, BookmarkExportSafActivity::class.java).apply {
                action = Intent.ACTION_VIEW
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val fileName = getString(R.string.bookmark_export_filename_prefix)
            .plus(dateFormat.format(Date()))
            .plus(getString(R.string.bookmark_export_filename_suffix))

        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            // Asks the picker to offer only documents stored on the device.
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            type = "text/html"
            putExtra(Intent.EXTRA_TITLE, fileName)
        }

        // The picker is launched only on first creation. After the activity is recreated, the
        // earlier picker's result still arrives with request code 109, so launching again would
        // open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(intent, 109)
        }

        // The progress dialog is built on every onCreate but shown only once the export
        // subscribes.
        progressDialog = ProgressDialog(this).apply {
            setCancelable(false)
            setMessage(resources.getString(R.string.bookmark_export_progress_string))
        }

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops any pending export callbacks, so they do not run against the destroyed
        // activity.
        disposables.dispose()
    }

    private fun showProgressDialog() {
        progressDialog.show()
    }

    private fun showErrorDialog() {
        CommonDialogFragment.create(this)
            .setMessageRes(R.string.error_unknown)
            .setTitleRes(R.string.error_unknown_title)
            .setPositiveButtonRes(R.string.button_ok)
            .setRequestCode(49)
            .showInActivity(this)
    }

    private fun dismissProgressDialog() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    override fun finish() {
        super.finish()
        // Zero animations let the activity close without a visible transition.
        overridePendingTransition(0, 0)
    }

    override fun onDismissed(requestCode: Int) {
        when (requestCode) {
            // Request code 49 belongs to the error dialog, so dismissing it ends the activity as
            // cancelled.
            49 -> {
                setResult(Activity.RESULT_CANCELED, null)
                finish()
            }
        }
    }

    /**
     * Called when the file's path is selected and I have the file path
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        if (requestCode != 109) return
        // A cancelled picker finishes without calling setResult, so the caller sees the activity's
        // default cancelled result.
        if (resultCode != Activity.RESULT_OK || resultData == null) {
            finish()
            return
        }

        val uri = resultData.data ?: run {
            finish()
            return
        }

        val exporter = BookmarkExporter(this)
        // doOnSubscribe shows the progress dialog on the calling main thread before the IO work
        // starts. doFinally dismisses it after either success or error. A false return is handled
        // like a thrown exception, except that only the exception is logged.
        val disposable = Single.fromCallable { exporter.exportToUri(uri) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showProgressDialog() }
            .doFinally { dismissProgressDialog() }
            .subscribe(
                { isSuccess ->
                    if (isSuccess) {
                        setResult(Activity.RESULT_OK, null)
                        finish()
                    } else {
                        showErrorDialog()
                    }
                },
                {
                    ErrorLogger.d(it)
                    showErrorDialog()
                }
            )

        disposable.addTo(disposables)
    }
}
