/*
 * Routes a download request from the browser. It drops null URLs, asks for confirmation above 100
 * MiB, sends data URLs to an in-app decoder, and sends other URLs to DownloadController. When
 * DownloadHandler can build an open intent, a custom dialog first lets the user choose between
 * downloading and opening. Storage permission is checked right before each actual download. If it
 * is missing, a DownloadPermissionRequest holding a PermissionCallback is posted on the default
 * EventBus, and that callback later resumes the download or runs the denial handling, which may
 * close the tab and point the user to app settings.
 */
package jp.co.weltalin.android.ybrowser.download

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import app.browser.DownloadPermissionRequest
import org.greenrobot.eventbus.EventBus

import jp.co.weltalin.android.commonbrowser.util.DownloadHandler
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.DownloadController
import jp.co.weltalin.android.ybrowser.YBrowserDownloadActivity
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.preference.PermissionPreferences
import jp.co.weltalin.android.ybrowser.ult.BookmarkDownloadDialogLogger
import jp.co.weltalin.android.ybrowser.util.AppSettingsIntent
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils

object DownloadStarter {

    @JvmStatic
    fun startDownload(
        fragmentActivity: FragmentActivity,
        tabId: Long,
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        // A null URL is only logged; no dialog, snackbar or download follows.
        if (url == null) {
            ErrorLogger().logError("downloadStart: url is null")
            return
        }
        // Large files need a confirmation before the download starts
        if (contentLength > 100 * 1024 * 1024/*bytes*/) {
            // The confirm lambda repeats the small-file call with the same arguments, so both
            // branches continue through one path.
            val dialog = SimpleDialogCreator.simpleDialog(
                fragmentActivity,
                R.string.dialog_confirm_download_large_file_title,
                R.string.dialog_confirm_download_large_file_message,
                R.string.button_ok,
                R.string.button_cancel,
                {
                    handleDownload(fragmentActivity, tabId, url, userAgent, contentDisposition, mimeType, contentLength)
                })
            dialog.show()
        } else {
            handleDownload(fragmentActivity, tabId, url, userAgent, contentDisposition, mimeType, contentLength)
        }
    }

    private fun handleDownload(
        fragmentActivity: FragmentActivity,
        tabId: Long,
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLen: Long
    ) {
        // Data URLs bypass the open/download choice and the URL download path; they are decoded
        // in-app after their own permission check.
        if (URLUtil.isDataUrl(url)) {
            downloadAsyncFromDataUrl(fragmentActivity, url, tabId)
            return
        }

        // A non-null intent means the content can be opened directly, so the user is offered a
        // choice. A null intent falls through to the permission check and download.
        val launchIntent = DownloadHandler().createOpenIntent(fragmentActivity, url, contentDisposition, mimeType)
        if (launchIntent != null) {
            val logger = BookmarkDownloadDialogLogger(fragmentActivity.applicationContext)
            val inflater = LayoutInflater.from(fragmentActivity)
            val rootView = inflater.inflate(R.layout.view_download_alert_dialog, null)
            val titleView = rootView.findViewById<TextView>(R.id.text_title)
            // The safe calls mean a layout lacking one of these ids still shows the dialog, just
            // without that text or action.
            titleView?.text = url
            val builder = AlertDialog.Builder(
                fragmentActivity, R.style.SettingAlertDialogStyleN
            ).setView(rootView)
            // The dialog is created before the listeners are attached because both click handlers
            // need it in order to dismiss it.
            val dialog = builder.create()
            val downloadView = rootView.findViewById<TextView>(R.id.text_download)
            downloadView?.setOnClickListener { view -> logAndStartDownload(logger, fragmentActivity, tabId, url, userAgent, contentDisposition, mimeType, contentLen, dialog, view) }
            val openView = rootView.findViewById<TextView>(R.id.text_open)
            openView?.setOnClickListener { view -> openDownloadedFile(logger, fragmentActivity, launchIntent, dialog, view) }
            dialog.show()
            // This is logged once when the dialog appears, before the user picks either action.
            logger.logPlayClick()
            return
        }

        requestStoragePermissionAndDownload(fragmentActivity, tabId, url, userAgent, contentDisposition, mimeType, contentLen)
    }

    /**
     * It travels inside DownloadPermissionRequest so the code that receives the permission result
     * can resume or abandon the download. The denied branch takes a BrowserPresenter so the tab
     * can be inspected and closed.
     */
    interface PermissionCallback {
        fun onPermissionGranted()
        fun onPermissionDenied(browserManager: BrowserPresenter)
    }

    /**
     * Holds every argument of a URL download so that, once permission is granted,
     * startDownloadWithSnackbar can run without checking the permission again.
     */
    class UrlPermissionCallback(
        private val fragmentActivity: FragmentActivity,
        private val url: String,
        private val userAgent: String?,
        private val contentDisposition: String?,
        private val mimeType: String?,
        private val contentLength: Long,
        private val tabId: Long
    ) : PermissionCallback {
        override fun onPermissionGranted() {
            DownloadStarter.startDownloadWithSnackbar(fragmentActivity, url, userAgent, contentDisposition, mimeType, contentLength)
        }

        override fun onPermissionDenied(browserManager: BrowserPresenter) {
            DownloadStarter.onDeniedStoragePermission(fragmentActivity, browserManager, url, tabId)
        }
    }

    /**
     * When permission is granted, this re-enters downloadAsyncFromDataUrl, which checks the
     * permission again before decoding.
     */
    class DataUrlPermissionCallback(
        private val fragmentActivity: FragmentActivity,
        private val url: String,
        private val tabId: Long
    ) : PermissionCallback {
        override fun onPermissionGranted() {
            DownloadStarter.downloadAsyncFromDataUrl(fragmentActivity, url, tabId)
        }

        override fun onPermissionDenied(browserManager: BrowserPresenter) {
            DownloadStarter.onDeniedStoragePermission(fragmentActivity, browserManager, url, tabId)
        }
    }

    /**
     * Used as the click handler of the dialog's download action. The permission check or request
     * happens before the dialog is dismissed.
     */
    fun logAndStartDownload(
        logger: BookmarkDownloadDialogLogger,
        fragmentActivity: FragmentActivity,
        tabId: Long,
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long,
        dialog: AlertDialog,
        view: View
    ) {
        logger.logDownloadClick()
        requestStoragePermissionAndDownload(fragmentActivity, tabId, url, userAgent, contentDisposition, mimeType, contentLength)
        dialog.dismiss()
    }

    private fun requestStoragePermissionAndDownload(
        fragmentActivity: FragmentActivity,
        tabId: Long,
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        // With permission held, the download starts at once; otherwise the arguments are kept in a
        // callback until the permission result arrives.
        if (PermissionUtils.hasStoragePermission(fragmentActivity)) {
            startDownloadWithSnackbar(fragmentActivity, url, userAgent, contentDisposition, mimeType, contentLength)
        } else {
            // Both request paths post the same permission array and the same request code, so they
            // differ only by callback type.
            EventBus.getDefault().post(
                DownloadPermissionRequest(
                    UrlPermissionCallback(fragmentActivity, url, userAgent, contentDisposition, mimeType, contentLength, tabId),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    101
                )
            )
        }
    }

    private fun downloadAsyncFromDataUrl(fragmentActivity: FragmentActivity, url: String, tabId: Long) {
        if (PermissionUtils.hasStoragePermission(fragmentActivity)) {
            // The start snackbar appears before decoding begins, so the user sees it even when the
            // decode later fails.
            SnackbarUtils.showSnackbarWithAction(fragmentActivity, R.string.snackbar_download_start, R.id.snackbar_place)
            // This listener touches snackbars, so it is only invoked from the main-thread observer
            // below.
            val listener: (Boolean) -> Unit = { isComplete ->
                if (isComplete) {
                    SnackbarUtils.showDownloadCompleted(fragmentActivity) { fragmentActivity.startActivity(YBrowserDownloadActivity.intentFactory.createIntent(fragmentActivity)) }
                } else {
                    SnackbarUtils.showSnackbarWithAction(fragmentActivity, R.string.download_failed, R.id.snackbar_place)
                }
            }
            // Decoding and recording run on the io scheduler. The Boolean result is delivered on
            // the main thread, where it chooses the completed or failed snackbar.
            Single.create { emitter -> downloadDataUrlAsync(fragmentActivity, url, emitter) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isComplete -> invokeCallback(listener, isComplete) }
                .addTo(CompositeDisposable())
        } else {
            EventBus.getDefault().post(
                DownloadPermissionRequest(
                    DataUrlPermissionCallback(fragmentActivity, url, tabId),
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    101
                )
            )
        }
    }

    /**
     * A null result from the decoder emits false. Otherwise the file is recorded as a completed
     * download stamped with the current time, and true is emitted.
     */
    private fun downloadDataUrlAsync(fragmentActivity: FragmentActivity, url: String, emitter: SingleEmitter<Boolean>) {
        val beaconData = ContextMenuDownloadHandler(fragmentActivity).downloadDataUrl(dataUrl = url)
        if (beaconData == null) {
            emitter.onSuccess(false)
            return
        }
        DownloadController(fragmentActivity)
            .addCompletedDownload(url, beaconData.filePath, System.currentTimeMillis(), beaconData.mimeType)
        emitter.onSuccess(true)
    }

    private fun startDownloadWithSnackbar(fragmentActivity: FragmentActivity, url: String, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        SnackbarUtils.showSnackbarWithAction(fragmentActivity, R.string.snackbar_download_start, R.id.snackbar_place)
        // The length is passed on as text, so 1048576 becomes "1048576" and -1 becomes "-1".
        DownloadController(fragmentActivity).download(fragmentActivity, url, userAgent, contentDisposition, mimeType, contentLength.toString())
    }

    private fun onDeniedStoragePermission(fragmentActivity: FragmentActivity, browserManager: BrowserPresenter, url: String, tabId: Long) {
        // The tab is closed only if it still shows this URL and has no back or forward history,
        // meaning it holds nothing but the download.
        val removeTabIfNeeded = {
            if (browserManager.getCurrentUrl() == url && !browserManager.canGoBack() && !browserManager.canGoForward()) {
                browserManager.closeTab(tabId)
            }
        }
        val preferences = PermissionPreferences(fragmentActivity)
        // The flag is read before it may be set below. The first time the permission is found
        // permanently denied, the user gets the snackbar and the flag is stored; on any later
        // denial the flag is already true, so the settings dialog appears instead.
        val shouldShowDialog = preferences.shouldNotAskStoragePermission
        if (!shouldShowDialog && PermissionUtils.isWriteStoragePermanentlyDenied(fragmentActivity)) {
            preferences.setShouldNotAskStoragePermission()
        }

        if (shouldShowDialog) {
            // The positive button opens app settings and leaves the tab open. The negative button
            // shows the same snackbar as the else branch and may close the tab.
            AlertDialog.Builder(fragmentActivity)
                .setTitle(R.string.permission_storage_denied).setMessage(R.string.please_allow_access_permission)
                .setPositiveButton(R.string.move_to_settings) { _, _ ->
                    fragmentActivity.startActivity(AppSettingsIntent.create(fragmentActivity))
                }
                .setNegativeButton(R.string.do_not_setting) { _, _ ->
                    SnackbarUtils.showSnackbarWithAction(fragmentActivity, R.string.snackbar_download_request_permission, R.id.snackbar_place)
                    removeTabIfNeeded()
                }.show()
        } else {
            SnackbarUtils.showSnackbarWithAction(fragmentActivity, R.string.snackbar_download_request_permission, R.id.snackbar_place)
            removeTabIfNeeded()
        }
    }

    /**
     * Logs the view action and tries to launch the open intent; when no app can handle it, a short
     * toast is shown. The dialog is dismissed in both cases.
     */
    private fun openDownloadedFile(
        logger: BookmarkDownloadDialogLogger,
        fragmentActivity: FragmentActivity,
        launchIntent: Intent,
        dialog: AlertDialog,
        view: View
    ) {
        logger.logDownloadViewLog()
        try {
            fragmentActivity.startActivity(launchIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(fragmentActivity, R.string.file_streaming_error, Toast.LENGTH_SHORT).show()
        }
        dialog.dismiss()
    }

    private fun invokeCallback(listener: (Boolean) -> Unit, isComplete: Boolean) {
        listener.invoke(isComplete)
    }
}
