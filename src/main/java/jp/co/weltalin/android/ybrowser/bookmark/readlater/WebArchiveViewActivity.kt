/*
 * Shows a saved read-later page from its local HTML file in a WebView and offers a popup menu of
 * actions on it. onCreate reads the read-later record from the launching intent, loads the file,
 * and wires the toolbar and popup. If the record or its HTML path is missing, onCreate returns
 * right after setContentView and nothing is wired. Open-new-tab and delete end the activity with a
 * result, either the URL or a deleted flag, for the caller that started it through makeIntent.
 * Screenshot, PDF and share work on the WebView in place and report through activitySnackbar; http
 * links tapped in the page open in the main browser activity.
 */
package jp.co.weltalin.android.ybrowser.bookmark.readlater

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import java.io.File
import jp.co.weltalin.android.commonbrowser.util.WebViewConfigurer
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.TabConfigHolder
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterData
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterManager
import jp.co.weltalin.android.ybrowser.constant.MimeTypeExtension
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.screenshot_share.FullScreenshotDialog
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotShareActivity
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotTaker
import jp.co.weltalin.android.ybrowser.search_by_camera.util.CameraBitmapGenerator
import jp.co.weltalin.android.ybrowser.ult.PrintPdfSnackbarLogger
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.SavePdfUtils
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class WebArchiveViewActivity : AppCompatActivity() {
    /**
     * Set in onCreate from the snackbar_place view, and used by the PDF success message, the
     * screenshot dialog and the trimming result handler.
     */
    private lateinit var activitySnackbar: ScreenshotSnackbar

    /**
     * Explicit ACTION_VIEW intent to the main browser activity, with the URL as data and NEW_TASK
     * added; only startMainActivity uses it.
     */
    private fun makeOpenBrowserIntent(url: String): Intent {
        val intent = Intent(this, YBrowserBrowserMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        return intent
    }

    /**
     * onCreate assigns this client after WebViewConfigurer.configure, so it is the one in effect
     * for link handling.
     */
    private fun makeWebViewClient() = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            webView: WebView,
            navigatingUrl: String
        ): Boolean {
            // URLs that UrlUtils reports as not http stay in this WebView, since returning false
            // lets it load them. Http links open in the main browser instead, and this WebView
            // does not navigate.
            return if (UrlUtils.isNotHttpUrl(navigatingUrl)) {
                false
            } else {
                startMainActivity(navigatingUrl)
                true
            }
        }

        // Request-based overload: it turns the request URL into a string and hands it to the
        // string overload, so both entry points follow the same http/non-http rule.
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url.toString()
            return shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Null data does nothing. On OK, the manager is asked whether the record is still a read-later
     * item. If it is, the activity finishes with RESULT_OK and is_deleted set to true, and this
     * method removes nothing itself. If it is not, a can_not_delete_memo snackbar appears over the
     * web view. Cancel does nothing.
     */
    private fun onClickDelete(readLaterData: YBrowserReadLaterData?) {
        readLaterData?.let { data ->
            SimpleDialogCreator.simpleDialog(
                this,
                R.string.read_later_delete_title,
                R.string.read_later_delete,
                R.string.button_ok,
                R.string.button_cancel,
                {
                    if (YBrowserReadLaterManager.getInstance(this).isReadLater(data)) {
                        val intent = Intent()
                        intent.putExtra(INTENT_EXTRA_KEY_IS_DELETED, true)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        SnackbarUtils.showSnackbarInView(this, R.string.can_not_delete_memo, R.id.web_view_archive)
                    }
                },
                {}
            ).show()
        }
    }

    /**
     * A null URL leaves the activity open; otherwise the URL goes back to the caller under
     * INTENT_EXTRA_KEY_URL with RESULT_OK.
     */
    private fun onClickOpenNewTab(url: String?) {
        url?.let {
            val intent = Intent()
            intent.putExtra(INTENT_EXTRA_KEY_URL, it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * A failed save ends silently. On success, a snackbar's action opens the PDF chooser through
     * pdfChooserLauncher. logPrintShow runs once per shown message, and logPrintClick runs only
     * when its action is tapped.
     */
    private fun onClickPrintPdf() {
        findViewById<WebView>(R.id.web_view_archive)?.let { webView ->
            val logger = PrintPdfSnackbarLogger(this)
            SavePdfUtils.saveAsPdf(this, webView) { isSuccess ->
                if (!isSuccess) return@saveAsPdf
                activitySnackbar.showMessageResource(
                    R.string.print_pdf_success, R.string.display_file_download, {
                        logger.logPrintClick()
                        pdfChooserLauncher.launch(ShareIntentFactory.createPdfChooserIntent())
                    }
                )
                logger.logPrintShow()
            }
        }
    }

    /**
     * Without storage permission, this only requests it under the SUBMENU_SCREENSHOT request code.
     * With permission, the dialog gets trimmingLauncher so that a trimmed image comes back to this
     * activity's handler.
     */
    private fun onClickScreenshot() {
        if (PermissionUtils.hasStoragePermission(this)) {
            findViewById<WebView>(R.id.web_view_archive)?.let { webView ->
                FullScreenshotDialog(webView, activitySnackbar, trimmingLauncher).show(supportFragmentManager, null)
            }
        } else {
            PermissionUtils.requestWriteStoragePermission(this, PermissionUtils.PermitType.SUBMENU_SCREENSHOT.requestCode)
        }
    }

    /**
     * The progress dialog is shown before capture starts and is dismissed only in onSuccess, which
     * then opens the share screen for the cached file path.
     */
    private fun onClickShare() {
        findViewById<WebView>(R.id.web_view_archive)?.let { webView ->
            val progressDialog = ScreenshotTaker.createProgressDialog(this)
            val savedCacheDirListener: ScreenshotTaker.OnSavedCacheDirListener = object :
                ScreenshotTaker.OnSavedCacheDirListener {
                override fun onSuccess(path: String) {
                    progressDialog.dismiss()
                    startActivity(
                        ScreenshotShareActivity.createIntent(this@WebArchiveViewActivity, path, true)
                    )
                }
            }
            progressDialog.show()
            ScreenshotTaker.captureScreenshot(this, webView, false, savedCacheDirListener)
        }
    }

    /**
     * Goes through IntentHelper.startActivitySafely rather than startActivity directly.
     */
    private fun startMainActivity(url: String) {
        IntentHelper.startActivitySafely(this, makeOpenBrowserIntent(url))
    }

    /**
     * Both launchers are registered as property initializers, so registration happens while the
     * activity is constructed, before it starts, as the Activity Result API requires. Results
     * other than RESULT_OK, or without a data URI, are ignored; otherwise the URI is opened as a
     * PDF.
     */
    private val pdfChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        result.data?.data?.let { uri ->
            IntentHelper.openFileUri(this, uri, MimeTypeExtension.PDF.mimeType)
        }
    }

    /**
     * Expects the trimmed image's file path in the "path" extra. If the bitmap cannot be loaded
     * (null), the handler stops; otherwise share options are shown for that file and bitmap.
     */
    private val trimmingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        result.data?.getStringExtra("path")?.let { filePath ->
            CameraBitmapGenerator.getBitmapFromImagePath(this, filePath) { bitmap ->
                bitmap ?: return@getBitmapFromImagePath

                ScreenshotTaker.showShareOptions(this, filePath, activitySnackbar, bitmap, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_archive_view)

        // API 33 and above use the typed getParcelableExtra; older versions use the generic form.
        // A missing record ends onCreate early.
        val readLaterData =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(READLATER_DATA, YBrowserReadLaterData::class.java)
            } else {
                intent.getParcelableExtra<YBrowserReadLaterData>(READLATER_DATA)
            } ?: return
        val path = readLaterData.htmlPath ?: return
        val title = readLaterData.title
        val url = readLaterData.url
        val webPageUri = Uri.fromFile(File(path)).toString()
        findViewById<View>(R.id.snackbar_place).also {
            activitySnackbar = ScreenshotSnackbar(it)
        }

        findViewById<WebView>(R.id.web_view_archive)?.also { webView ->
            webView.loadUrl(webPageUri)
            val prefs = AppPreferences(this)
            WebViewConfigurer.configure(this, webView, TabConfigHolder(prefs).config)

            webView.webViewClient = makeWebViewClient()

            // ローカルファイルにアクセスするときに必要なので、一応つけとく
            webView.settings.allowFileAccess = true
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The built-in title is hidden because text_web_archive_title shows the record's title.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<TextView>(R.id.text_web_archive_title).text = title
        findViewById<View>(R.id.button_back).setOnClickListener { onBackPressed() }

        // Popup
        layoutInflater.inflate(
            R.layout.layout_web_archive_more_option, null
        ).let { popupView ->
            val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Being both outside-touchable and focusable lets a touch outside the popup dismiss
            // it, and the popup takes focus while open.
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true

            // One logger serves the whole popup. Each item logs its click first, then runs its
            // action, then dismisses the popup.
            val logger = WebArchivePopupMenuLogger(this)
            popupView.findViewById<TextView>(R.id.text_open_new_tab).setOnClickListener {
                logger.sendOpenNewTabClickLog()
                onClickOpenNewTab(url)
                popupWindow.dismiss()
            }
            popupView.findViewById<TextView>(R.id.text_screenshot).setOnClickListener {
                logger.sendScreenshotClickLog()
                onClickScreenshot()
                popupWindow.dismiss()
            }
            popupView.findViewById<TextView>(R.id.text_print_pdf).setOnClickListener {
                logger.sendPrintPdfClickLog()
                onClickPrintPdf()
                popupWindow.dismiss()
            }
            popupView.findViewById<TextView>(R.id.text_share).setOnClickListener {
                logger.sendShareClickLog()
                onClickShare()
                popupWindow.dismiss()
            }
            popupView.findViewById<TextView>(R.id.text_delete).setOnClickListener {
                logger.sendDeleteClickLog()
                onClickDelete(readLaterData)
                popupWindow.dismiss()
            }

            // The view log is sent each time the menu opens, and the popup is anchored below the
            // more-options button.
            findViewById<View>(R.id.img_more_option).setOnClickListener { view ->
                logger.sendViewLog()
                popupWindow.showAsDropDown(view)
            }
        }
    }

    companion object {
        /**
         * Private key, so callers must build the intent with makeIntent.
         */
        private const val READLATER_DATA = "readlater_data"
        /**
         * Result extra keys that the starting activity reads from this activity's RESULT_OK
         * result.
         */
        const val INTENT_EXTRA_KEY_URL = "url"
        const val INTENT_EXTRA_KEY_IS_DELETED = "is_deleted"

        @JvmStatic
        fun makeIntent(context: Context, data: YBrowserReadLaterData): Intent {
            val intent = Intent(context, WebArchiveViewActivity::class.java)
            intent.putExtra(READLATER_DATA, data)
            return intent
        }
    }
}
