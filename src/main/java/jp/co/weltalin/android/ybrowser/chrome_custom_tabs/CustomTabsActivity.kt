/*
 * Hosts a single-page browser screen for links handed over through the Custom Tabs protocol. The
 * incoming intent's network URL loads into one `NestedScrollWebView`, set up in `onCreate`. Two
 * listeners drive the shared `pageUrl` and `pageTitle` fields that the header, share, context-menu
 * and "open in browser" actions read. Page events are routed by their own parts: the
 * `WebViewClient` feeds progress, errors and external-URL hand-off; the `WebChromeClient` feeds
 * titles and file uploads; and the long-press context menu is turned into custom dialogs. Results
 * come back through `onActivityResult` request codes, the two activity-result launchers, the
 * permission callback and the EventBus `EventReceiver`. `EventReceiver` is registered in
 * `onCreate` and unregistered in `onDestroy`.
 */
package jp.co.weltalin.android.ybrowser.chrome_custom_tabs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import java.util.Locale

import jp.co.weltalin.android.commonbrowser.Tab
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.commonbrowser.util.UrlClassifier
import jp.co.weltalin.android.commonbrowser.util.WebViewConfigurer
import jp.co.weltalin.android.ybrowser.BookmarkManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.SelectionState
import jp.co.weltalin.android.ybrowser.YBrowserApplication
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity
import jp.co.weltalin.android.ybrowser.YBrowserDownloadActivity
import jp.co.weltalin.android.ybrowser.YBrowserReadLaterManager
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkAutoBackup
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkInfoDialogLauncher
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.CustomActionModeHandler
import jp.co.weltalin.android.ybrowser.browser.ErrorView
import jp.co.weltalin.android.ybrowser.browser.GoogleMapsLauncher
import jp.co.weltalin.android.ybrowser.browser.WebViewScrollController
import jp.co.weltalin.android.ybrowser.browser.event.ReadLaterEvent
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent
import jp.co.weltalin.android.ybrowser.constant.MimeTypeExtension
import jp.co.weltalin.android.ybrowser.context_dialog.contact.ContextMenuIconItem
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuHelper
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.TranslateBottomSheet
import jp.co.weltalin.android.ybrowser.login.LoginStatusChecker
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.preference.PermissionPreferences
import jp.co.weltalin.android.ybrowser.screenshot_share.FullScreenshotDialog
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotTaker
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.SearchUrlBuilder
import jp.co.weltalin.android.ybrowser.search.YJASearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.util.CameraBitmapGenerator
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import jp.co.weltalin.android.ybrowser.touchicon.TouchIconLoader
import jp.co.weltalin.android.ybrowser.translation.TranslateSite
import jp.co.weltalin.android.ybrowser.ult.LoadedUrlLogger
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.ult.PrintPdfSnackbarLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger
import jp.co.weltalin.android.ybrowser.ult.VassistInstallDialogLogger
import jp.co.weltalin.android.ybrowser.util.AppSettingsIntent
import jp.co.weltalin.android.ybrowser.util.EventBusHelper
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.QueueingHandler
import jp.co.weltalin.android.ybrowser.util.ReadAloudUtils
import jp.co.weltalin.android.ybrowser.util.SavePdfUtils
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.TabLifeManager
import jp.co.weltalin.android.ybrowser.util.UrlUtils
import jp.co.weltalin.android.ybrowser.util.UserAgentType
import jp.co.weltalin.android.ybrowser.util.WebViewHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import auth.AuthManager
import app.binding.CustomTabsBinding
import app.browser.LoginStateEvent
import app.browser.ReloadSettingsEvent
import app.ult.logs.CustomTabsLog
import kc.TranslateSiteSelectDialog
import filechooser.FileChooserHelper
import actionmode.BrowserConfig
import app.bookmark.BookmarkUpdater
import jp.co.weltalin.android.ybrowser.browser.TabConfigHolder
import web.scroll.NestedScrollWebView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements `ContextMenuImageItemClickListener` so the image context dialog can report the chosen
 * action back through `onContextMenuImageItemClick`.
 */
class CustomTabsActivity : AppCompatActivity(), ContextMenuImageItemClickListener {

    private lateinit var binding: CustomTabsBinding

    /**
     * Its login state is refreshed each time a `LoginStateEvent` arrives on the bus.
     */
    private lateinit var lCookieHolder: LoginStateTracker
    private lateinit var bookmarkManager: BookmarkManager
    private lateinit var loginChecker: LoginStatusChecker
    /**
     * Set from `onReceivedTitle` and again from `onPageFinished`. It stays null until the first
     * title arrives, so sharing before then passes a null title.
     */
    private var pageTitle: String? = null
    /**
     * Holds the URL of the current main-frame load. It is assigned at startup and in every
     * `onPageStarted`. `onReceivedError` compares against it to tell main-page failures from
     * sub-resource failures, and `openInBrowser` uses it as its default argument.
     */
    private var pageUrl: String? = null
    private lateinit var webView: NestedScrollWebView
    private lateinit var errorIndication: ErrorView
    private lateinit var logger: CustomTabsLog
    private lateinit var loadedUrlLogger: LoadedUrlLogger
    private lateinit var settingsPreference: AppPreferences
    private lateinit var urlClassifier: UrlClassifier
    private lateinit var activitySnackbar: ScreenshotSnackbar
    private lateinit var actionModeHandler: CustomActionModeHandler
    private lateinit var uploadHandler: FileChooserHelper
    /**
     * Remembers an image share or download chosen while storage permission was missing.
     * `onRequestPermissionsResult` replays it once the grant arrives. It is not reset afterwards,
     * so the last pending action persists in this field.
     */
    private var pendingContextAction: SelectionState? = null
    /**
     * Lives for the whole activity, so the same instance is both registered and unregistered with
     * `EventBusHelper`.
     */
    private val eventReceiver: EventReceiver = EventReceiver()
    private val contextMenuHelper = ContextMenuHelper()

    /**
     * Receives the file picked after the "saved as PDF" snackbar action and opens that URI with
     * the PDF MIME type. Cancelled or data-less results do nothing.
     */
    private val pickFileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult

        result.data?.data?.let { uri ->
            IntentHelper.openFileUri(this, uri, MimeTypeExtension.PDF.mimeType)
        }
    }

    /**
     * Receives the cropped screenshot from the trimming screen. The path comes from the "path"
     * extra, and a null decoded bitmap silently ends the flow.
     */
    private val trimmingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult

        result.data?.getStringExtra("path")?.let { imagePath ->
            CameraBitmapGenerator.getBitmapFromImagePath(this, imagePath) { bitMap ->
                if (bitMap == null) return@getBitmapFromImagePath
                // Shows the trimmed screenshot through the activity's snackbar so the user can act
                // on the saved image.
                ScreenshotTaker.showTrimmedResult(this, imagePath, activitySnackbar, bitMap, true)
            }
        }
    }

    /**
     * Paused in `onPause` and resumed in `onResume`. Its only consumer is the message built in
     * `onContextMenuIconClick`, which carries what = 1001 and the chosen menu id in `arg1`.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : QueueingHandler() {
        override fun processMessage(message: Message) {
            // Result of requestFocusNodeHref
            if (message.what == 1001) {
                // Once `requestFocusNodeHref` has filled the message's data bundle with "url" and
                // "title", the message is handed to `handleNodeHref`.
                handleNodeHref(message)
            }
        }
    }

    companion object {
        /**
         * Only these three hit-test types open a context dialog. Any other long-press result, such
         * as plain text or an editable field, makes `onContextMenuEvent` return without inflating
         * a menu.
         */
        private val allowedContextTypes = listOf(
            WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE,
            WebView.HitTestResult.IMAGE_TYPE,
            WebView.HitTestResult.SRC_ANCHOR_TYPE
        )

        /**
         * Re-targets an incoming intent at this activity, copying its action, data URI and every
         * extra. The Custom Tabs exit-animation bundle that `onCreate` reads is one of those
         * extras.
         */
        fun start(context: Context, intent: Intent) {
            val customIntent = Intent(context, CustomTabsActivity::class.java).apply {
                action = intent.action
                data = intent.data
                putExtras(intent)
            }
            context.startActivity(customIntent)
        }
    }

    override fun finish() {
        // The try block swallows any exception from `stopLoading`, including an uninitialized
        // `webView`. The `finally` block guarantees `super.finish()` still runs.
        try { webView.stopLoading() } catch (e: Exception) { } finally { super.finish() }
    }

    /**
     * Uses the old request-code route alongside the two launchers. Code 1331 comes from
     * `startFileChooserActivity` and code 1332 from `onReadLaterEvent`.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // File chooser of the web page
        if (1331 == requestCode) {
            // Returns early so an upload result is handled only by the file-chooser helper and
            // never reaches the `when` below.
            uploadHandler.getResultHandler().onActivityResult(this, resultCode, data)
            return
        }
        // A successful login from `AuthManager`'s request is broadcast app-wide before normal
        // result handling continues.
        if (requestCode == AuthManager.REQUEST_LOGIN && AuthManager.getInstance().isLoggedIn(this)) {
            YBrowserApplication.notifyLogin()
        }

        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // On `RESULT_OK` the code backs up bookmarks if needed, confirms with a snackbar, and
            // then fetches the touch icon for the returned "updateData" item. The favicon is
            // written on the IO dispatcher so the database update stays off the main thread. An
            // item without a URL returns from the method before any icon is loaded.
            102 -> if (resultCode == Activity.RESULT_OK) {
                BookmarkAutoBackup(this).startBackupIfNeed()
                activitySnackbar.showMessage(R.string.snackbar_add_bookmark)
                data?.getParcelableExtra<BookmarkItem>("updateData")?.let { bookmarkItem ->
                    val touchIconUrl = bookmarkItem.url ?: return
                    TouchIconLoader.loadIcon(this, touchIconUrl) { bitmap: Bitmap ->
                        lifecycleScope.launch(Dispatchers.IO) {
                            BookmarkUpdater(this@CustomTabsActivity).updateFavicon(bookmarkItem.id, bitmap)
                        }
                    }
                }
            }
            // Any result for this code clears the keep-screen-on window flag, whatever the result
            // code.
            601 -> window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Loads the "url" extra returned by the bookmark screen opened from a read-later
            // event.
            1332 -> data?.getStringExtra("url")?.let { loadUrlInWebView(it) }
        }
    }

    /**
     * Back is handled in layers. A fragment back stack is popped first, then WebView history is
     * walked, and the screen closes only when both are empty.
     */
    override fun onBackPressed() {
        with(supportFragmentManager) {
            if (backStackEntryCount > 0) {
                popBackStack()
                return
            }
        }

        when {
            webView.canGoBack() -> webView.goBack()
            else -> finish()
        }
    }

    override fun onContextMenuImageItemClick(clickedMenuId: Int, bundle: Bundle) {
        // Only the dialog's positive button acts. The menu id and the image, referer and link URLs
        // come from the dialog's argument bundle.
        if (clickedMenuId == DialogInterface.BUTTON_POSITIVE && bundle != null) {
            val selectedItemId = bundle.getInt("ARG_MENU_ITEM_ID")
            val imgUrl = bundle.getString("ARG_IMG_URL")
            val refererUrl = bundle.getString("ARG_REFERER_URL")
            // Falls back to the image URL when the dialog has no link URL, so "open in browser" on
            // a bare image opens the image itself.
            val url = bundle.getString("url") ?: imgUrl
            when (selectedItemId) {
                R.id.yb_menu_context_open_browser -> openInBrowser(url)
                R.id.yb_menu_context_search_by_camera -> CameraSearchActivity.startWithClearCache(
                    this,
                    CameraSearchFrom.LONG_TAP_CUSTOM_TABS,
                    imgUrl,
                    refererUrl
                )
                // Saving or sharing an image needs storage permission. Without it the choice is
                // parked in `pendingContextAction`, and the same request code is later used in
                // `onRequestPermissionsResult` to resume it.
                R.id.yb_menu_context_share_image,
                R.id.ycb_menu_context_download_image -> {
                    if (PermissionUtils.hasStoragePermission(applicationContext)) {
                        downloadOrCacheImage(selectedItemId, bundle)
                    } else {
                        pendingContextAction = SelectionState(selectedItemId, bundle)
                        PermissionUtils.requestWriteStoragePermission(
                            this,
                            PermissionUtils.PermitType.DOWNLOAD_IMG.requestCode
                        )
                    }
                }
            }
        }
    }

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CustomTabsBinding.inflate(layoutInflater)
        settingsPreference = AppPreferences(this)
        urlClassifier = UrlClassifier(this)

        // The calling app's package name is read from the Custom Tabs exit-animation bundle. When
        // that bundle is absent, `Bundle.EMPTY` makes `packageName` null for the logger.
        val bundle = intent.extras?.getBundle("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE") ?: Bundle.EMPTY
        val packageName: String? = bundle.getString("android:activity.packageName")
        logger = CustomTabsLog(this, packageName)
        loadedUrlLogger = LoadedUrlLogger(this)
        logger.sendViewLog()
        uploadHandler = FileChooserHelper { _, _, _ -> }
        bookmarkManager = BookmarkManager.getInstance(this)
        loginChecker = LoginStatusChecker(this)
        lCookieHolder = LoginStateTracker(this)

        // Must run before any WebView is constructed. It makes the WebView draw the whole document
        // rather than just the visible part, which full-page capture such as the screenshot and
        // PDF menu items relies on.
        WebView.enableSlowWholeDocumentDraw()
        setContentView(binding.root)
        val snackBarContainer = findViewById<View>(R.id.snackbar_place)
        activitySnackbar = ScreenshotSnackbar(snackBarContainer)
        val mode = CustomActionModeHandler.From.CUSTOM_TABS
        // Text-selection actions from the WebView's action mode land here. Search and copy both
        // end in `openInBrowser`: search directly, copy through the snackbar action.
        val callback = object : CustomActionModeHandler.ActionCallback {
            override fun onSearchWithYahoo(query: String, frCode: String) {
                val url = SearchUrlBuilder(this@CustomTabsActivity)
                    .setQuery(query)
                    .setFrSource(frCode)
                    .build()
                openInBrowser(url)
            }

            override fun onReadAloud(sentence: String) {
                ReadAloudUtils.readAloud(
                    this@CustomTabsActivity,
                    sentence,
                    VassistInstallDialogLogger.From.ACTION_MODE_CUSTOM_TABS
                )
            }

            override fun onTranslate(sentence: String) {
                val translateSelectSite: TranslateSite = settingsPreference.getTranslateSite()
                // When the stored translate site asks for a choice, a site-selection dialog opens.
                // Otherwise the sentence goes straight to a bottom sheet for that site.
                when (translateSelectSite.shouldShowTranslateSiteSelectDialog()) {
                    true -> TranslateSiteSelectDialog.show(supportFragmentManager, sentence)
                    false -> TranslateBottomSheet.show(supportFragmentManager, sentence, translateSelectSite)
                }
            }

            override fun onCopy(query: String) {
                copyToClipboard(query)
            }
        }
        actionModeHandler = CustomActionModeHandler(this, mode, callback)
        binding.textCustomTabsSearchBox.setOnClickListener { onSearchClick() }
        binding.imageCustomTabsSearchCamera.setOnClickListener { onCameraSearchClick() }
        binding.imageCustomTabsSearchVoice.setOnClickListener { onVoiceSearchClick() }

        val settings: BrowserConfig = TabConfigHolder(settingsPreference).config
        val progressBar = findViewById<ProgressBar>(R.id.view_header_progress_new)
        val rootView = findViewById<View>(R.id.frame_root)
        // The header is locked in place while the page content itself stays scrollable.
        val scrollController = WebViewScrollController(rootView).apply {
            setHeaderLocked(true)
            setScrollLocked(false)
        }
        val headerView = findViewById<CustomTabsHeaderView>(R.id.view_header)
        headerView.setHeaderItemListener(object : CustomTabsHeaderView.HeaderItemListener {
            override fun onCloseClicked() {
                logger.logCloseClick()
                this@CustomTabsActivity.finish()
            }

            override fun onOtherMenuClicked() {
                logger.logMenuClick()
                showPopupMenu()
            }

            override fun onGoYbrowserClicked() {
                logger.logOpenYbrowserClick()
                openInBrowser()
            }
        })
        headerView.setProgressBar(progressBar)

        val errorViewStub = rootView.findViewById<ViewStub>(R.id.stub_loading)
        // The retry action reads `webView` only when tapped. By then the lateinit field has been
        // assigned further down in `onCreate`.
        errorIndication = ErrorView(errorViewStub, Runnable { webView.reload() })
        errorIndication.inflate()

        val wv = NestedScrollWebView(this, scrollController)
        WebViewConfigurer.configure(this, wv, settings)

        // With multiple windows unsupported, links that target a new window load in this same
        // WebView instead of asking for a new one.
        wv.settings.setSupportMultipleWindows(false)
        wv.setActionModeHandler(actionModeHandler)
        wv.settings.allowFileAccess = true

        wv.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hides the progress bar and forces it to 100. The header's title switches from
                // the loading text to the real page title, and the load is logged with the start
                // time recorded in `onPageStarted`.
                progressBar.visibility = View.GONE
                headerView.setProgress(100)
                pageTitle = view?.title
                headerView.updateUrlInfo(pageUrl, pageTitle)
                loadedUrlLogger.sendLoadedUrlLog(url, LoadedUrlLogger.Type.CUSTOM_TABS)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Every new main-frame load updates `pageUrl`. The header shows the loading string
                // and a not-secure state until the page finishes.
                pageUrl = url
                headerView.updateUrlInfo(
                    pageUrl,
                    getString(R.string.now_loading),
                    Tab.SecurityState.SECURITY_STATE_NOT_SECURE
                )

                loadedUrlLogger.setLoadStartTime(System.currentTimeMillis())

                progressBar.visibility = View.VISIBLE
                headerView.setProgress(0)

                // The loading overlay is shown only when the back/forward list already has at
                // least one entry.
                if (wv.copyBackForwardList().size != 0) {
                    errorIndication.showLoading(wv)
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // The error page appears only when the failing request's URL equals the main page
                // URL. A failed image or script leaves the page visible, and a null request
                // becomes the string "null", which never matches.
                if (request?.url.toString() == pageUrl) {
                    errorIndication.showLoadError(wv, WebViewClient.ERROR_CONNECT)
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Only defers to the default `WebViewClient` handling for certificate errors.
                super.onReceivedSslError(view, handler, error)
            }

            // Returning true stops the WebView from loading the URL. For example, an https Play
            // Store link the classifier matches as `WEB_URL_GOOGLE_PLAY` goes to
            // `handleExternalUrl`. An https link it does not match returns false and loads in
            // place. A URL with a custom scheme is handed to `handleExternalUrl`.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url?.toString() ?: return false
                return when {
                    URLUtil.isNetworkUrl(url) -> {
                        val urlResult = urlClassifier.classify(url)
                        when {
                            !urlResult.isMatch() -> false
                            else -> when (urlResult.getType()) {
                                UrlClassifier.Type.GOOGLE_PLAY_FOR_INSTALL,
                                UrlClassifier.Type.WEB_URL_GOOGLE_MAPS,
                                UrlClassifier.Type.WEB_URL_GOOGLE_PLAY -> handleExternalUrl(url)
                                else -> false
                            }
                        }
                    }
                    // A non-network URL containing "file" anywhere in its text is consumed without
                    // being loaded or handed off.
                    url.contains("file") -> true
                    else -> handleExternalUrl(url)
                }
            }
        }
        wv.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                headerView.setProgress(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                pageTitle = title
                headerView.updateUrlInfo(pageUrl, pageTitle)
            }

            // Returning false for a null callback or null params lets the WebView apply its
            // default of no chooser. Returning true commits this activity to answering the
            // callback through the upload helper.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                val callback = filePathCallback ?: return false
                val params = fileChooserParams ?: return false
                val acceptTypes = params.acceptTypes
                val mimeType = if (acceptTypes != null && acceptTypes.isNotEmpty()) acceptTypes.first() else "*/*"
                val galleryIntent = uploadHandler.createInitialIntent(callback, mimeType)
                val chooserIntent = uploadHandler.createPassThroughIntent()
                startFileChooserActivity(galleryIntent, chooserIntent)
                return true
            }
        }
        wv.settings.javaScriptEnabled = settings.getJavascriptEnabled()
        intent.data?.let { uri ->
            if (uri.toString().startsWith("https://accounts.google.com/")) {
                // Removes the "; wv" WebView marker from the configured user agent, but only when
                // the first URL is a Google accounts page. This happens once at startup.
                wv.settings.userAgentString = settings.getUserAgent()?.replace("; wv", "")
            }
        }

        // The platform context menu is only a hook here. `onContextMenuEvent` shows custom dialogs
        // instead and then clears the menu.
        wv.setOnCreateContextMenuListener { menu, v, _ ->
            if (menu == null || v !is WebView) return@setOnCreateContextMenuListener
            onContextMenuEvent(menu, v)
        }
        findViewById<FrameLayout>(R.id.web_view_container).addView(wv)
        webView = wv

        EventBusHelper.register(eventReceiver)
        // Changes the process-wide default locale, not just this screen's.
        Locale.setDefault(Locale.JAPANESE)
        // Anything other than an http or https URL finishes the activity at once. In that case
        // `applyIntent` below is never reached and nothing loads.
        val pageUrl = intent.data?.toString()?.takeIf { URLUtil.isNetworkUrl(it) } ?: return finish()
        if (!TextUtils.isEmpty(pageUrl)) {
            // The local `pageUrl` shadows the field, so the qualified name is needed to store the
            // start URL before the first `onPageStarted`.
            this@CustomTabsActivity.pageUrl = pageUrl
            webView.loadUrl(pageUrl)
        }
        headerView.applyIntent(this, intent)
    }

    override fun onDestroy() {
        EventBusHelper.unregister(eventReceiver)
        // The guard covers an `onCreate` that stopped before the WebView was assigned. The view is
        // detached from its container before `destroy()` is called.
        if (::webView.isInitialized) {
            findViewById<FrameLayout>(R.id.web_view_container)?.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }

    /**
     * Space pages the WebView down and Shift+Space pages it up, returning true so the key isn't
     * processed further.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            if (event.isShiftPressed) {
                webView.pageUp(false)
            } else {
                webView.pageDown(false)
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        // Returning false suppresses the options panel menu; the header's menu button drives
        // `showPopupMenu` instead.
        return false
    }

    override fun onPause() {
        super.onPause()
        // Pauses the href message handler, turns off WebView notifications and disposes of the
        // error view's resources.
        handler.pause()
        WebViewHelper.disableWebViewNotifications()
        errorIndication.dispose()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A granted result replays whatever triggered the request. A denial of either storage
        // request escalates: the first denial just sets a "don't ask" flag and shows a snackbar.
        // The next denial finds the flag already set and offers a dialog that leads to the app
        // settings screen.
        val isGranted = PermissionUtils.allGranted(grantResults)
        when {
            (isGranted) -> {
                when (requestCode) {
                    PermissionUtils.PermitType.SUBMENU_SCREENSHOT.requestCode -> {
                        FullScreenshotDialog(webView, activitySnackbar, trimmingLauncher).show(
                            supportFragmentManager,
                            null
                        )
                    }
                    PermissionUtils.PermitType.DOWNLOAD_IMG.requestCode -> {
                        // Replays the image action saved in `onContextMenuImageItemClick`. If
                        // nothing was parked, nothing happens.
                        pendingContextAction?.let {
                            downloadOrCacheImage(it.selectedId, it.data)
                        }
                    }
                }
            }
            (requestCode == PermissionUtils.PermitType.SUBMENU_SCREENSHOT.requestCode
                    || requestCode == PermissionUtils.PermitType.DOWNLOAD_IMG.requestCode
                    ) -> {
                with(PermissionPreferences(this@CustomTabsActivity)) {
                    // Holds the flag as it was before this denial, which is what decides between
                    // the snackbar and the settings dialog.
                    val isNotGranted = shouldNotAskStoragePermission
                    // Records the flag after the first denial unless the system already reports a
                    // permanent denial. In that case the flag stays unset and every denial only
                    // gets the snackbar.
                    if (!isNotGranted && !PermissionUtils.isWriteStoragePermanentlyDenied(this@CustomTabsActivity)) {
                        setShouldNotAskStoragePermission()
                    }
                    if (isNotGranted) {
                        AlertDialog.Builder(this@CustomTabsActivity)
                            .setTitle(R.string.permission_storage_denied)
                            .setMessage(R.string.please_allow_access_permission)
                            .setPositiveButton(R.string.move_to_settings) { _, _ ->
                                startActivity(AppSettingsIntent.create(this@CustomTabsActivity))
                            }
                            .setNegativeButton(R.string.do_not_setting) { _, _ ->
                                showSnackbar(R.string.permission_storage_denied)
                            }
                            .show()
                        // Returning here keeps the dialog path from also showing the snackbar
                        // below.
                        return
                    }
                }
                showSnackbar(R.string.permission_storage_denied)
            }
        }
    }

    override fun onResume() {
        // Re-enables the WebView notifications that `onPause` turned off, logs the screen view,
        // re-checks login status and resumes the href handler.
        WebViewHelper.enableWebViewNotifications()
        super.onResume()
        ScreenLogger.builder().setSpaceId("YOUR_SPACE_ID").setScreenName(ScreenName.CUSTOM_TABS).setContext(this)
            .send()
        loginChecker.checkLoginStatus()
        loginChecker.refreshIfNeeded()
        handler.resume()
    }

    /**
     * Bus subscribers live from `onCreate` to `onDestroy`, so they can fire while the activity is
     * paused. Only the settings-reload subscriber is pinned to the main thread; the others use
     * EventBus's default of running on the posting thread.
     */
    inner class EventReceiver {
        @Subscribe
        fun onWebViewEvent(event: WebViewEvent) {
            when (event.command) {
                // Back and forward are guarded by history checks, so at either end of history they
                // do nothing rather than closing the screen.
                WebViewEvent.Command.BACK -> if (webView.canGoBack()) webView.goBack()
                WebViewEvent.Command.FORWARD -> if (webView.canGoForward()) webView.goForward()
                WebViewEvent.Command.RELOAD -> webView.reload()
                else -> {
                }
            }
        }

        @Subscribe
        fun onReadLaterEvent(event: ReadLaterEvent) {
            when (event.command) {
                // Opens the bookmark screen on tab index 3 with request code 1332. The URL it
                // returns is loaded by `onActivityResult`.
                ReadLaterEvent.Command.LAUNCH -> YBrowserBookmarkActivity.Builder(this@CustomTabsActivity)
                    .setTab(3)
                    .getIntent().run { startActivityForResult(this, 1332) }
                else -> {
                }
            }
        }

        @Subscribe
        fun onLoginStateEvent(event: LoginStateEvent) {
            lCookieHolder.refreshState()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onReloadSettingsEvent(event: ReloadSettingsEvent) {
            // Re-runs `WebViewConfigurer` on the existing WebView so changed preferences apply
            // without recreating it.
            applyWebViewSettings()
        }
    }

    private fun onSearchClick() {
        logger.logOmniboxClick()
        startActivity(YJASearchActivity.Builder(this).setCallFrom(CallFrom.CUSTOM_TABS).build())
        // Suppresses the transition animation so the search screen appears without an animation.
        overridePendingTransition(0, 0)
    }

    private fun onCameraSearchClick() {
        logger.logCameraClick()
        CameraSearchActivity.startWithClearCache(
            this,
            CameraSearchFrom.CUSTOM_TABS
        )
    }

    private fun onVoiceSearchClick() {
        logger.logVoiceClick()
        YJASearchActivity.Builder(this@CustomTabsActivity)
            .setCallFrom(CallFrom.CUSTOM_TABS_VOICE)
            .setVoiceSearch(true)
            .setAutoStartVoice(true, null)
            .build().run { startActivity(this) }
        overridePendingTransition(0, 0)
    }

    /**
     * The first toggle made while images are shown opens an explanatory dialog, then that dialog
     * is marked as shown. Only the dialog's positive button flips the setting, based on the
     * preference value at tap time. Every later toggle, and any toggle while images are hidden,
     * flips the setting directly: shown (true) becomes hidden (false), and vice versa.
     */
    private fun switchImagesHidden() {
        val isLoadImg = settingsPreference.isLoadsImagesAutomatically()
        val preferences = InternalPreferences(this)
        if (isLoadImg && preferences.shouldShowHiddenImageDialog()) {
            SimpleDialogCreator.simpleDialog(this, R.string.setting_read_image, R.string.setting_read_img_desc, onPositiveClick = {
                setLoadsImagesAutomatically(!settingsPreference.isLoadsImagesAutomatically())
            }).show()
            preferences.setShowHiddenImageDialog(false)
        } else {
            setLoadsImagesAutomatically(!isLoadImg)
        }
    }

    private fun applyWebViewSettings() {
        // Builds a fresh config from current preferences each time, so user-agent and image
        // changes take effect on the next load.
        WebViewConfigurer.configure(this, webView, TabConfigHolder(settingsPreference).config)
    }

    private fun saveToReadLater() {
        YBrowserReadLaterManager.getInstance(this)
            .showAddDialog(this, webView, activitySnackbar)
    }

    /**
     * Returns true only when another app actually took the URL. Google Maps is tried first.
     * Otherwise the classifier's intent is started if one exists. An unmatched URL, a null intent,
     * a missing handler or a `SecurityException` all return false, letting the WebView load the
     * URL itself.
     */
    private fun handleExternalUrl(url: String): Boolean {
        try {
            if (GoogleMapsLauncher.openInGoogleMaps(this, url)) return true
            val result = urlClassifier.classify(url)
            if (!result.isMatch()) return false
            return try {
                val intent = result.getIntent() ?: return false
                startActivity(intent)
                true
            } catch (ex: ActivityNotFoundException) {
                false
            }
        } catch (ex: SecurityException) {
        }
        return false
    }

    /**
     * Shows the full-page screenshot dialog when storage permission is held. Otherwise it requests
     * permission under the screenshot code, and `onRequestPermissionsResult` opens the dialog
     * after a grant.
     */
    private fun takeFullScreenshot() {
        if (PermissionUtils.hasStoragePermission(this)) {
            FullScreenshotDialog(webView, activitySnackbar, trimmingLauncher)
                .show(supportFragmentManager, null)
            return
        }
        PermissionUtils.requestWriteStoragePermission(this, PermissionUtils.PermitType.SUBMENU_SCREENSHOT.requestCode)
    }

    /**
     * `ContextMenuHelper` does the work asynchronously. On success a download offers a shortcut to
     * the downloads screen, and a share sends the cached file. A share with no path returns
     * silently.
     */
    private fun downloadOrCacheImage(selectedItemId: Int, bundle: Bundle) {
        contextMenuHelper.downloadOrCacheImageAsync(this, selectedItemId, bundle, object : ContextMenuHelper.DownloadCallback {
            override fun onError(messageId: Int) = showSnackbar(messageId)

            override fun onSuccess(type: ContextMenuHelper.DownloadType, path: String?) {
                when (type) {
                    ContextMenuHelper.DownloadType.DOWNLOAD_IMAGE -> activitySnackbar.showResourceWithCallback(
                        R.string.notification_content_info_success,
                        R.string.display_file_download
                    ) {
                        startActivity(YBrowserDownloadActivity.createIntent(this@CustomTabsActivity))
                    }
                    ContextMenuHelper.DownloadType.SHARE_IMAGE -> {
                        val filePath = path ?: return
                        val shareName = getString(R.string.context_menu_share_image)
                        IntentHelper.shareFile(this@CustomTabsActivity, filePath, shareName)
                    }
                    else -> { /** No action on other type. */
                    }
                }
            }
        })
    }

    private fun loadUrlInWebView(url: String?) {
        url ?: return
        this@CustomTabsActivity.webView.loadUrl(url)
    }

    /**
     * The caller has already saved the new user-agent type. This method confirms the mode,
     * rebuilds the settings from preferences and reloads so the page is fetched with the new
     * agent.
     */
    private fun reloadWithUserAgent(isMobile: Boolean) {
        showSnackbar(
            if (isMobile) R.string.snackbar_submenu_mobile else R.string.snackbar_submenu_desktop
        )
        applyWebViewSettings()
        webView.reload()
    }

    /**
     * Links to be bookmarked or shared need the title as well, so the data is fetched
     * asynchronously. The message carries what = 1001 and the menu id in `arg1`, and
     * `requestFocusNodeHref` fills it with "url" and "title" before it reaches `handler`.
     */
    internal fun onContextMenuIconClick(item: ContextMenuIconItem, url: String) {
        when (item.id) {
            R.id.yb_menu_context_open_browser -> openInBrowser(url)
            R.id.ycb_menu_context_add_bookmark_link,
            R.id.ycb_menu_context_share_link -> {
                val message = handler.obtainMessage(1001, item.id, 0)
                webView.requestFocusNodeHref(message)
            }
            R.id.ycb_menu_context_copy_link -> copyToClipboard(url)
        }
    }

    private fun onContextMenuEvent(menu: ContextMenu, webView: WebView) {
        // Skips dialogs while finishing or after state has been saved, when showing a fragment
        // dialog would not be allowed.
        if (isFinishing || supportFragmentManager.isStateSaved) return
        val hitTestResultType = contextMenuHelper.getHitTestType(webView)
        if (hitTestResultType !in allowedContextTypes) return

        // The menu resource is inflated only to collect item definitions. Group visibility picks
        // the image-only items for `IMAGE_TYPE` and the image-link items for
        // `SRC_IMAGE_ANCHOR_TYPE`.
        menuInflater.inflate(R.menu.custom_tabs_contextmenu, menu)
        val url = contextMenuHelper.getHitTestExtra(webView)
        menu.setGroupVisible(R.id.ycb_menu_context_group_image, hitTestResultType == WebView.HitTestResult.IMAGE_TYPE)
        menu.setGroupVisible(R.id.ycb_menu_context_group_image_link, hitTestResultType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)

        when (hitTestResultType) {
            WebView.HitTestResult.IMAGE_TYPE -> contextMenuHelper.apply {
                showContextMenuDialog(this@CustomTabsActivity, collectMenuItems(menu), url, pageUrl)
            }
            WebView.HitTestResult.SRC_ANCHOR_TYPE -> {
                if (!url.isNullOrBlank()) {
                    // Plain links get their own icon dialog, and a blank link URL shows nothing.
                    // The chosen item is routed back through `onContextMenuIconClick`.
                    AnchorContextMenuDialog.show(supportFragmentManager, url) { item, url ->
                        onContextMenuIconClick(item, url)
                    }
                }
            }
            WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> contextMenuHelper.apply {
                showContextMenuDialog(this@CustomTabsActivity, collectMenuItems(menu), url, pageUrl)
            }
        }
        // Emptying the menu after the custom dialog is shown leaves the platform nothing to
        // display, so only the custom dialog appears.
        menu.clear()
    }

    /**
     * Hands the URL to the main browser through `TabLifeManager`, defaulting to the current page.
     * A null URL, such as before any page has started, does nothing.
     */
    private fun openInBrowser(url: String? = pageUrl) {
        url ?: return
        startActivity(TabLifeManager.createIntent(this, Uri.parse(url)))
    }

    private fun copyToClipboard(copiedText: String) {
        ClipboardUtils.copyText(this, copiedText)

        // The double negative keeps the text only when `isNotHttpUrl` is true, so non-URL text
        // becomes a search URL with the copy-snackbar source. For example, copied "weather"
        // becomes a search-results URL. Copied text that passes as an http URL is kept as-is, and
        // the snackbar's search action opens it directly.
        val url = copiedText.takeUnless { !UrlUtils.isNotHttpUrl(it) } ?.let { word ->
            SearchUrlBuilder(this).setQuery(word).setFrSource("ybrowser_and_copy_snack_bar").build()
        } ?: copiedText

        activitySnackbar.showMessageResource(
            R.string.snackbar_copied_text,
            R.string.search,
            View.OnClickListener { onCopiedSnackbarAction(url, it) }
        )
    }

    private fun onCopiedSnackbarAction(url: String, view: View) {
        openInBrowser(url)
        UltEventLogger(this).sendCopySearchSnackbar()
    }

    private fun setLoadsImagesAutomatically(isLoadImg: Boolean) {
        settingsPreference.setLoadsImagesAutomatically(isLoadImg)
        applyWebViewSettings()
        // The message describes the new state: true (images load) uses the "hide image off" text,
        // and false uses "hide image on". The page is reloaded immediately, and the snackbar also
        // offers a manual reload.
        val snackBarTextResId = when (isLoadImg) {
            true -> R.string.hide_image_off
            false -> R.string.hide_image_on
        }
        activitySnackbar.showResourceWithCallback(
            snackBarTextResId,
            R.string.snackbar_reload,
            { webView.reload() }
        )
        webView.reload()
    }

    private fun showPopupMenu() {
        val submenuListener = object : CustomTabsPopupMenu.SubmenuItemListener {
            override fun onClickAction(item: SubmenuItem) {
                when (item) {
                    // Each popup entry maps to one action. Entries not listed here fall through to
                    // the empty branch.
                    SubmenuItem.BACK -> if (webView.canGoBack()) webView.goBack()
                    SubmenuItem.FORWARD -> if (webView.canGoForward()) webView.goForward()
                    SubmenuItem.GO_BROWSER -> openInBrowser()
                    SubmenuItem.SCREENSHOT -> takeFullScreenshot()
                    SubmenuItem.READ_LATER -> saveToReadLater()
                    SubmenuItem.HIDE_IMAGE -> switchImagesHidden()
                    SubmenuItem.SHARE -> {
                        // Sharing needs a current URL. Before any page has started, the entry does
                        // nothing.
                        val shareUrl = pageUrl ?: return
                        val shareIntent = ShareIntentFactory.createShareIntent(this@CustomTabsActivity, shareUrl, pageTitle)
                        startActivity(shareIntent)
                    }
                    SubmenuItem.SWITCH_USER_AGENT -> {
                        // Flips the stored agent type and passes the new value on. For example,
                        // `MOBILE` is saved as `PC`, then `reloadWithUserAgent(false)` shows the
                        // desktop message and reloads.
                        val isMobile = (settingsPreference.getUserAgentType() == UserAgentType.MOBILE)
                        settingsPreference.setUserAgentType(
                            if (isMobile) UserAgentType.PC else UserAgentType.MOBILE
                        )
                        reloadWithUserAgent(settingsPreference.getUserAgentType() == UserAgentType.MOBILE)
                    }
                    SubmenuItem.RELOAD -> webView.reload()
                    SubmenuItem.PRINT_PDF -> {
                        // Clears the menu's "new" badge, then saves the page as a PDF. Only on
                        // success does a snackbar appear, and its action opens a PDF picker whose
                        // result `pickFileLauncher` opens.
                        settingsPreference.clearPrintPdfNewBadge()
                        val logger = PrintPdfSnackbarLogger(this@CustomTabsActivity)
                        SavePdfUtils.saveAsPdf(this@CustomTabsActivity, webView) { isSuccess ->
                            if (!isSuccess) return@saveAsPdf
                            activitySnackbar.showResourceWithCallback(
                                R.string.print_pdf_success,
                                R.string.display_file_download,
                                {
                                    logger.logPrintClick()
                                    pickFileLauncher.launch(ShareIntentFactory.createPickPdfIntent())
                                }
                            )
                            logger.logPrintShow()
                        }
                    }
                    SubmenuItem.DOWNLOAD -> startActivity(YBrowserDownloadActivity.createIntent(this@CustomTabsActivity))
                    else -> { /** No action on other types. */
                    }
                }
            }
        }
        CustomTabsPopupMenu(this, webView, submenuListener).show()
    }

    private fun showSnackbar(resId: Int) {
        activitySnackbar.showMessage(resId)
    }

    /**
     * Tries the helper's gallery intent first and falls back to its generic chooser. Both use code
     * 1331 so `onActivityResult` routes the pick to the upload helper. If neither activity exists,
     * a toast is the only feedback.
     */
    private fun startFileChooserActivity(
        galleryIntent: Intent,
        chooserIntent: Intent
    ) {
        try {
            startActivityForResult(galleryIntent, 1331)
        } catch (e1: ActivityNotFoundException) {
            try {
                startActivityForResult(chooserIntent, 1331)
            } catch (e2: ActivityNotFoundException) {
                Toast.makeText(this, R.string.error_selection_file, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * `arg1` holds the menu id stored by `onContextMenuIconClick`. A missing title becomes an
     * empty string, while a missing or empty URL ends handling.
     */
    private fun handleNodeHref(msg: Message) {
        val data = msg.data ?: return
        val url = data.getString("url") ?: ""
        val title = data.getString("title") ?: ""
        if (url.isEmpty()) return

        when (msg.arg1) {
            R.id.ycb_menu_context_add_bookmark_link -> {
                // Builds an unsaved bookmark from the link's title and URL, with no folder or
                // icon, and opens the add-bookmark dialog for it.
                val dialogData = BookmarkItem.createBookmark(title, url, null)

                BookmarkInfoDialogLauncher.launchForActivity(
                    this,
                    dialogData,
                    BookmarkInfoDialogLauncher.DialogType.ADD
                )
            }
            R.id.ycb_menu_context_share_link -> IntentHelper.shareText(this, url, title)
        }
    }
}
