package jp.co.weltalin.android.ybrowser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import auth.AuthManager
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkAutoBackup
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkInfoDialogLauncher
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.GeolocationPrompt
import jp.co.weltalin.android.ybrowser.browser.event.ReadLaterEvent
import jp.co.weltalin.android.ybrowser.common.AudioFocusController2
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSuggestPattern
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.mail.MailCountCoroutineWorker
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.setting.TextSizeSettingBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsActivity
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.ult.PrintPdfSnackbarLogger
import jp.co.weltalin.android.ybrowser.ult.SearchInPageLog
import jp.co.weltalin.android.ybrowser.ult.UltMenuLogger
import jp.co.weltalin.android.ybrowser.util.IntentHelper2
import jp.co.weltalin.android.ybrowser.util.SavePdfUtils
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.UserAgentType
import jp.co.weltalin.android.ybrowser.util.VolumeKeyBehaviorType
import org.greenrobot.eventbus.EventBus
import speeddial.SpeedDialEvent
import state.BrowserState

class YBrowserBrowserMainActivity : AppCompatActivity(),
    AddShortcutDialogFragment.ShortcutListener, ContextMenuDialog.ItemClickListener,
    ContextMenuImageItemClickListener, SnackbarDisplay {

    companion object {
        private fun isAvailable(context: Context): Boolean {
            return false
        }

        /**
         * A null action leaves the intent without one. setFlags replaces any existing flags with
         * NEW_TASK only, which lets a non-activity context start this screen.
         */
        fun createIntent(context: Context, action: String?): Intent {
            val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            if (action != null) {
                intent.setAction(action)
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        /**
         * This flag is shared process-wide and changes only through setFlag.
         */
        fun isActive(): Boolean = active

        fun setFlag(flag: Boolean) { active = flag }

        private var active = false
    }

    private var mainLogger: UltMenuLogger? = null

    private var dialog: AlertDialog? = null

    private var selveRex: SelveRex? = null

    private var defaultBrowserSuggestPattern: DefaultBrowserSuggestPattern? = null

    private var popupWindow: PopupWindow? = null

    private var ultLogger: SearchInPageLog? = null

    private var eventLogger: LoginStateTracker? = null

    private var swipeLayout: SwipeRefreshLayout? = null

    private var contentFrame: FrameLayout? = null

    private lateinit var settingsPreference: AppPreferences

    private lateinit var browserManager: BrowserPresenter

    private val finishing = AtomicBoolean()
    private val destroyFlag = AtomicBoolean()

    private var currentTitle = ""

    private lateinit var audioControl: AudioFocusController2

    private var isFirstLaunch = false

    private var bookmarkManager: BookmarkManager? = null

    private var browserState: BrowserState? = null

    private var dialogShowing = false

    private lateinit var appState: SelectionState

    private lateinit var activitySnackbar: ScreenshotSnackbar

    private var tabManager: GeolocationPrompt? = null

    private lateinit var campaignLauncher: ActivityResultLauncher<Intent>

    private lateinit var defaultSettingLauncher: ActivityResultLauncher<Intent>

    private lateinit var launcherPdf: ActivityResultLauncher<Intent>

    private fun showUserAgentSnackbar(isMobileAgentEnabled: Boolean) {
        showSnackbar(
            if (isMobileAgentEnabled) R.string.snackbar_submenu_mobile
            else R.string.snackbar_submenu_desktop
        )
        browserManager.applyNewTabPolicy()
    }

    private fun handleFullscreenToggle(isFullscreen: Boolean) {
        val callback = RecoveryCallback<Boolean>(isFullscreen, this)
        // Default restore is tried only when the launch intent is not a supported shortcut action.
        // The failure report covers only a restore that never started, not one that fails later.
        val isSupportedAction = ShortcutIntentHandler.isSupportedAction(intent)
        val shouldTryDefaultRestore = !isSupportedAction
        val started = browserManager.restoreTabsFromFile(shouldTryDefaultRestore, callback)
        if (!started) {
            reportRestoreFailure()
        }
    }

    private fun handleSubmenuItem(menuItem: SubmenuItem) {
        when (menuItem) {
            SubmenuItem.SHARE -> {
                val intentHelper = IntentHelper2
                val url = getCurrentUrl()
                val title = browserManager.currentTitle
                intentHelper.shareText(this, url, title ?: "")
            }
            SubmenuItem.BOOKMARK -> selectTab(null)
            SubmenuItem.DOWNLOAD -> {
                val intent = YBrowserDownloadActivity.createIntent(this)
                startActivity(intent)
            }
            SubmenuItem.READ_LATER -> {
                val busInstance = EventBus.getDefault()
                val event = ReadLaterEvent.create()
                busInstance.post(event)
            }
            SubmenuItem.RELOAD -> browserManager.resumeCurrentTab()
            SubmenuItem.FULLSCREEN -> applyDesktopMode(true)
            SubmenuItem.SHUTDOWN -> dismissSelveRex()
            SubmenuItem.SETTINGS -> {
                val url = getCurrentUrl()

                // An empty URL, including a presenter that reports none, opens no settings screen.
                if (!url.isEmpty()) {
                    val intent = YBrowserSettingsActivity.createIntent(this, url, getCurrentTitle())
                    startActivity(intent)
                }
            }
            SubmenuItem.FIND_IN_PAGE -> refreshFindInPage()
            SubmenuItem.SWITCH_USER_AGENT -> {
                // Any type other than MOBILE, PC included, switches to MOBILE. The snackbar reads
                // the stored value back rather than using nextType.
                val prev = settingsPreference.userAgentType
                val wasMobile = prev == UserAgentType.MOBILE
                val nextType = if (wasMobile) UserAgentType.PC else UserAgentType.MOBILE
                settingsPreference.userAgentType = nextType
                val isMobileAgentEnabled = settingsPreference.userAgentType == UserAgentType.MOBILE
                showUserAgentSnackbar(isMobileAgentEnabled = isMobileAgentEnabled)
            }
            SubmenuItem.SCREENSHOT -> takeFullScreenshot()
            SubmenuItem.SPEEDDIAL -> {
                val busInstance = EventBus.getDefault()
                val event = SpeedDialEvent()
                busInstance.post(event)
            }
            SubmenuItem.SHORTCUT -> addSearchBookmark()
            SubmenuItem.HIDE_IMAGE -> showImageSettingDialog()
            SubmenuItem.ADD_BOOKMARK -> onStarClick()
            SubmenuItem.TEXT_SIZE -> {
                val companionTemp = TextSizeSettingBottomSheetDialogFragment.Companion
                val currentUrl = browserManager.currentUrl
                // The callback gets the chosen size as a percentage, which is passed straight to
                // the footer menu.
                val listener1: (Int) -> Unit = { textSizePercent ->
                    browserManager.applyNewTabPolicy()
                    footerPopupMenu.setSiteTextPercent(textSizePercent)
                }

                companionTemp.show(this, currentUrl, listener1)
            }
            SubmenuItem.HELP -> openHelper()
            SubmenuItem.PRINT_PDF -> {
                // The new badge is cleared even when there is no web view and nothing is saved.
                settingsPreference.clearPrintPdfNewBadge()
                val logger = PrintPdfSnackbarLogger(this)
                val activeWeb = browserManager.getCurrentWebView()
                val saveCallback = object : Function1<Boolean, Unit> {
                    override fun invoke(success: Boolean) {
                        // A failed save shows no snackbar and logs nothing.
                        if (!success) {
                            return
                        }

                        val activity = this@YBrowserBrowserMainActivity

                        // Opens the download folder from the snackbar action
                        val dismissListener = object : View.OnClickListener {
                            override fun onClick(view: View) {
                                logger.logSnackbarClick()
                                // The launcher is read at click time, so it must already be
                                // initialised by then.
                                val launcher = activity.launcherPdf
                                val fileIntent = ShareIntentFactory.createFileDownloadIntent()
                                launcher.launch(fileIntent)
                            }
                        }

                        SnackbarUtils.showSnackbarWithAction(
                            activity,
                            R.string.print_pdf_success,
                            R.id.snackbar_place,
                            R.string.display_file_download,
                            dismissListener
                        )

                        logger.logSnackbarView()
                    }
                }
                if (activeWeb != null) {
                    SavePdfUtils.saveAsPdf(this, activeWeb, saveCallback)
                }
            }
            else -> Unit
        }
    }

    private fun shareImage(imagePath: String) {
        val imageShareTitle = getString(R.string.context_menu_share_image)
        val imageShareText = getString(R.string.context_menu_share_image_text)

        IntentHelper2
            .shareFileWithTitle(this, imagePath, imageShareTitle, imageShareText)
    }

    override fun onItemSelected(id: Int) {
        // Without a current web view the selection is dropped.
        val activeWebView = browserManager.getCurrentWebView() ?: return
        val hrefMap = HashMap<String, Any>()
        hrefMap.put("EXTRA_CONTEXT_MENU_WEBVIEW", activeWebView)

        // The web view is stored in the map so the handler knows which view the href belongs to.
        // arg1 carries the selected menu id.
        val msg = handler.obtainMessage(1001, id, 0, hrefMap)

        // The WebView fills the message data with the focused node's href and then sends it to the
        // handler.
        activeWebView.requestFocusNodeHref(msg)
    }

    override fun onShortcutConfirmed(data: BookmarkItem, newTitle: String) {
        // A bookmark without a URL creates no shortcut.
        val linkUrl = data.url ?: return

        createShortcut(newTitle, linkUrl)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode

        val action = event.action

        val volumeKeyBehaviorType = settingsPreference.volumeType

        // With CHANGE_VOLUME every key passes through, so the system keeps changing the volume.
        if (volumeKeyBehaviorType == VolumeKeyBehaviorType.CHANGE_VOLUME) {
            return super.dispatchKeyEvent(event)
        }

        if (action == KeyEvent.ACTION_DOWN) {
            // Volume key presses are consumed so the system volume does not change. The mapped
            // action runs once per press, on release.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true
            }
        } else if (action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // A behaviour type without a branch here still consumes the key, so it does
                // nothing at all.
                when (volumeKeyBehaviorType) {
                    VolumeKeyBehaviorType.SCROLL -> browserManager.scrollPageUp()
                    VolumeKeyBehaviorType.SWITCH_TAB -> browserManager.selectPreviousTab()
                    VolumeKeyBehaviorType.MOVE_HISTORY -> browserManager.goBackIfPossible()
                    VolumeKeyBehaviorType.ZOOM -> browserManager.resumeTabs()
                    else -> Unit
                }
                return true
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                when (volumeKeyBehaviorType) {
                    VolumeKeyBehaviorType.SCROLL -> browserManager.scrollPageDown()
                    VolumeKeyBehaviorType.SWITCH_TAB -> browserManager.selectNextTab()
                    VolumeKeyBehaviorType.MOVE_HISTORY -> browserManager.goForwardIfPossible()
                    VolumeKeyBehaviorType.ZOOM -> browserManager.pauseTabs()
                    else -> Unit
                }
                return true
            }
        }

        // Non-volume keys, and actions other than down or up, go to the default dispatch.
        return super.dispatchKeyEvent(event)
    }

    override fun finish() {
        // Stored data is cleared before loading is stopped. A failure to stop is swallowed so
        // super.finish() always runs.
        clearStoredData()

        try {
            browserManager.stopWebLoading()
        } catch (ignored: Exception) {
        } finally {
            super.finish()
        }
    }

    /**
     * Never null; empty when the presenter has no title.
     */
    fun getCurrentTitle(): String {
        val current = browserManager.currentTitle
        return current ?: ""

    }

    /**
     * Never null; empty when the presenter has no URL. Callers test for empty rather than null.
     */
    fun getCurrentUrl(): String {
        val current = browserManager.currentUrl
        return current ?: ""

    }

    /**
     * Throws if called before the launcher is registered.
     */
    fun getSearchLauncher(): ActivityResultLauncher<Intent> {
        return campaignLauncher
    }

    fun getSettingsLauncher(): ActivityResultLauncher<Intent> {
        return defaultSettingLauncher
    }

    val browserSuggestPattern: DefaultBrowserSuggestPattern?
        get() = defaultBrowserSuggestPattern

    fun setDialog(dialog: AlertDialog) {
        this.dialog = dialog
    }

    /**
     * Request code 1331 is handed to the presenter for every result code, cancels included, and
     * returns before the shared handling below. 803, 801 and 601 run their step and then fall
     * through to it.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            1331 -> {
                browserManager.onActivityResult(this, resultCode, intent)
                return
            }

            803 -> {
                MailCountCoroutineWorker.scheduleMailCount(
                    this
                )
                YBrowserApplication.clearFrExtra()
            }

            801 -> {
                // The mail count is scheduled only when login is available; otherwise the extra is
                // left uncleared.
                if (AuthManager.getInstance().isLoginAvailable(this)) {
                    MailCountCoroutineWorker.scheduleMailCount(
                        this
                    )
                    YBrowserApplication.clearFrExtra()
                }
            }

            601 -> window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // Any non-OK result stops here, after super has seen it, so the search text, bookmark and
        // URL branches below run only for RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent)

            // A cancelled 301 request gives up the audio focus. On success the search intent is
            // handled instead.
            if (requestCode == 301) {
                audioControl.abandonFocus()
            }

            return
        }

        // 検索窓をセット
        if (intent != null && intent.hasExtra("EXTRA_SEARCH")) {
            val activeHeaderView = getActiveHeaderView()

            val intentStringExtra = intent.getStringExtra("EXTRA_SEARCH")

            if (intentStringExtra != null) {
                activeHeaderView.setSearchWordText(intentStringExtra)
            }
        }

        if (requestCode == 301) {
            if (intent != null) {
                handleSearchIntent(intent)
            }
        } else if (requestCode == 102) {
            BookmarkAutoBackup(this).startBackupIfNeed()

            if (intent != null) {
                val bookmarkItem = intent.getParcelableExtra<BookmarkItem>("updateData")

                if (bookmarkItem != null) {
                    activitySnackbar.showResourceWithCallback(
                        R.string.snackbar_add_bookmark,
                        R.string.edit_bookmark
                    ) {
                        showBookmarkDialog(
                            bookmarkItem,
                            BookmarkInfoDialogLauncher.DialogType.EDIT
                        )
                    }

                    // Bookmarks are refreshed before the URL check, so an item without a URL still
                    // shows up and only its favicon load is skipped.
                    observeBookmarks()

                    val bookmarkUrl = bookmarkItem.url ?: return

                    loadBookmarkFavicon(bookmarkUrl, bookmarkItem.id)
                }
            }
        } else if (requestCode == 101) {
            handleUrlIntent(intent)
        } else if (requestCode == 103) {
            observeBookmarks()
        } else if (requestCode == 104) {
            // A missing "url" extra, or a missing result intent, loads nothing.
            val data1 = intent?.getStringExtra("url")
            if (data1 != null) {
                loadUrl(data1)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

}
