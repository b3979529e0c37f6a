package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.ActivityYbrowserBinding
import com.google.android.material.appbar.AppBarLayout
import intents.IntentUrlExtractor
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.HeaderView
import jp.co.weltalin.android.ybrowser.browser.searchlink.SearchLinkViewModel
import jp.co.weltalin.android.ybrowser.browser.security.BannerBraraLiaView
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.common.abtest.AbTestLoader
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSuggestPattern
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuHelper
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultSettingBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.login.LoggedInBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.login.LoginSuggestBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.preference.AnnouncementPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.SettingsPreference
import jp.co.weltalin.android.ybrowser.preference.TemporaryPatternPreferences
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.search_by_camera.util.CameraBitmapGenerator
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment
import jp.co.weltalin.android.ybrowser.ult.MainActivityReceiverRegister
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.util.IntentHelper2
import jp.co.weltalin.android.ybrowser.util.KeyboardUtils
import jp.co.weltalin.android.ybrowser.util.UrlUtils2
import jp.co.weltalin.android.ybrowser.version_check.UpdateInfoFetcher

class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener, ContextMenuDialog.ItemClickListener, AddShortcutDialogFragment.ShortcutListener,
    SnackbarDisplay {
    companion object Statics {
        var isActive = false

        private fun isAvailable(context: Context): Boolean {
            return false
        }

        fun createIntent(context: Context, action: String?): Intent {
            val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            // With a null action, the intent keeps no action and opens the activity by its class
            // alone.
            if (action != null) {
                intent.action = action
            }
            // Replaces any earlier flags. NEW_TASK lets the intent be started from a non-Activity
            // context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK // flags 情報を追加
            return intent
        }
    }

    private lateinit var mainLogger: MainLogger
    private lateinit var browserManager: BrowserPresenter
    private lateinit var settingsPreference: SettingsPreference
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var footerAddressBar: HeaderView
    private lateinit var webViewArea: View
    private val browserViewModel: BrowserMainActivityViewModel by viewModels()
    private lateinit var loggedInDialog: LoggedInBottomSheetDialogFragment
    private lateinit var loginSuggestDialog: LoginSuggestBottomSheetDialogFragment
    private lateinit var bookmarkManager: BookmarkManager
    private var searchLinkViewModel: SearchLinkViewModel? = null
    private var announcement: Announcement? = null
    private var defaultBrowserSuggestPattern: DefaultBrowserSuggestPattern? = null
    private var currentTitle = ""
    private var bannerBraraLiaView: BannerBraraLiaView? = null
    private var screenshotSnackbar: ScreenshotSnackbar? = null
    private lateinit var binding: ActivityYbrowserBinding
    private val finishing = AtomicBoolean()
    private lateinit var receiverRegister: MainActivityReceiverRegister
    private val defaultSettingLauncher: ActivityResultLauncher<Intent>

    /**
     * スピードダイヤルの追加失敗をスナックバーで知らせる
     */
    private fun restoreTabs() {
        mainLogger.sendAddSpeeddialShowLog(false)
        showSnackbarWithAction(R.string.speed_dial_add_failure, R.string.confirm_title) {
            mainLogger.sendAddSpeeddialClickLog(false)
            BaumActivity.launchFrom(this, BaumActivity.From.BROWSER_SNACKBAR, BaumActivityViewModel.RankType.SPEED_DIAL)
            // Closes this screen once the Baum screen has been launched from the snackbar action.
            finish()
        }
    }

    /**
     * 画像の表示設定を切り替える。必要なら確認ダイアログを表示する
     */
    private fun switchImagesHidden() {
        val imageSetting = settingsPreference.isLoadsImagesAutomatically()
        val internalPreferences = InternalPreferences(this)
        // The confirmation is shown at most once. The flag is cleared as soon as it is shown,
        // whether or not the user confirms.
        if (imageSetting && internalPreferences.shouldShowHiddenImageDialog()) {
            val dialog = createSimpleDialog(R.string.setting_read_image, R.string.setting_read_img_desc) {
                // Reads the setting again when confirmed, rather than reusing imageSetting
                // captured before the dialog opened.
                setImageHidden(!settingsPreference.isLoadsImagesAutomatically())
            }
            dialog.show()
            internalPreferences.setShowHiddenImageDialog(false)
        } else {
            setImageHidden(!imageSetting)
        }
    }

    /**
     * URLに応じてプルダウン更新の有効・無効を切り替える
     * @param url
     */
    private fun openUrl(url: String?) {
        if (url == null) {
            return
        }
        // Turning the setting off always disables pull-to-refresh. When it is on, only image
        // search URLs with a fragment disable it. A null URL leaves the current state untouched.
        if (!settingsPreference.isPullDownRefreshEnabled()) {
            swipeLayout.isEnabled = false
            return
        }
        swipeLayout.isEnabled = true
        if (UrlUtils2.isImageSearchWithFragment(url)) {
            swipeLayout.isEnabled = false
        }
    }

    /**
     * タブ一覧から戻ったときに選ばれたURLを開く
     */
    private fun onTabListResult(result: ActivityResult) {
        // Only result code 105 opens a URL; any other code, including a cancel, leaves the page as
        // it is.
        if (result.resultCode == 105) {
            val intent = result.data ?: return
            // Any exception from reading the extras or opening the URL is discarded. The URL may
            // be null here.
            runCatching {
                val url = intent.getStringExtra("tab_list_url")
                // With "open_current" missing or false, the URL goes to a new tab rather than the
                // current one.
                if (intent.getBooleanExtra("open_current", false)) {
                    loadUrl(url)
                } else {
                    browserManager.openTab(url)
                }
            }
        }
    }

    /**
     * ページ内検索を非表示にします
     */
    private fun hideFindInPageIfShown() {
        val activeView = getActiveFindInPageView()
        if (!activeView.isShowing) {
            return
        }
        activeView.close()
    }

    /**
     * コンテキストメニューで選ばれた項目を処理する
     */
    private fun handleContextMenuMessage(msg: Message?) {
        if (msg?.data == null) {
            return
        }
        val url = msg.data["url"] as? String
        val title = msg.data["title"] as? String
        // Without a URL there is nothing to act on; a missing title is replaced by an empty string
        // below.
        if (url.isNullOrEmpty()) {
            return
        }
        // msg.obj must be a Map carrying the WebView the menu came from; anything else ends
        // handling.
        val cmenuInfo = msg.obj as? Map<*, *> ?: return
        // A non-null value that is not a WebView throws here instead of ending quietly like the
        // casts above.
        val webView  = cmenuInfo["EXTRA_CONTEXT_MENU_WEBVIEW"] as WebView?
        val currentWebView = browserManager.getCurrentWebView()
        // The menu was opened for this exact WebView instance; if the current tab changed in the
        // meantime, or the map has no WebView, the choice is dropped.
        if (currentWebView !== webView) {
            return
        }
        when (msg.arg1) {
            R.id.context_menu_open_new_tab -> browserManager.openTabAndSelect(url)
            R.id.context_menu_open_background -> browserManager.openTabInBackground(url)
            R.id.context_menu_share_link -> IntentHelper2.shareText(this, url, title ?: "")
            R.id.context_menu_copy_link -> {
                if (settingsPreference.isTapToSearchEnabled()) {
                    ClipboardUtils.copyToClipboard(this, url)
                } else {
                    browserManager.showSnackbar(url, R.string.snackbar_copied_url)
                }
            }
            R.id.context_menu_add_bookmark_link -> addBookmarkIfNeeded(title, url, null)
            R.id.context_menu_copy_text -> if (settingsPreference.isTapToSearchEnabled()) {
                ClipboardUtils.copyToClipboard(this, title ?: "")
            } else {
                browserManager.showSnackbar(title ?: "", R.string.snackbar_copied_text)
            }
            else -> {}
        }
    }

    /**
     * トリミングした画像のパスからビットマップを読み込む
     */
    private fun onTrimmingResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) {
            return
        }
        val path = result.data?.getStringExtra("path")
        if (path != null) {
            CameraBitmapGenerator.getBitmapFromImagePath(this, path) { bitmap ->
                onTrimmingBitmapLoaded(bitmap, path)
            }
        }
    }

    /**
     * 設定に応じてホーム画面へ遷移し、画面を閉じる
     */
    private fun exitToHome() {
        YBrowserApplication.setFrExtra(null)
        YBrowserApplication.setFrResult(false)
        if (!SettingsPreference(this).isTabRestorationEnabled()) {
            browserManager.restoreTabs()
        }
        if (settingsPreference.isNewEntryV1DisplayAtLaunch()) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            // The home intent is started before finish(), so the launcher comes to the front
            // instead of the previous task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        finish()
    }

    /**
     * src が data URL でタイトルとURLのあるリンクは ContextMenuDialog を、
     * それ以外は ContextMenuHelper でメニューを表示する
     *
     * @param msg リンクの url、src、title を含む Message
     */
    private fun handleLinkMessage(msg: Message) {
        val url = msg.data["url"] as String?
        val imgUrl = msg.data["src"] as String?
        val title = msg.data["title"] as String?
        if (URLUtil.isDataUrl(imgUrl) && !title.isNullOrBlank() && !url.isNullOrBlank()) {
            val dialog = ContextMenuDialog()
            dialog.arguments = ContextMenuDialog.createArguments(url, browserManager.canAddTab(), bookmarkManager.canAddUrl(url))
            // A failure to show, such as after the state is saved, is swallowed and no menu
            // appears.
            runCatching {
                dialog.show(supportFragmentManager, "ANCHOR_TYPE")
            }
            return
        }
        ContextMenuHelper().showContextMenuFromMessage(this, msg, getCurrentTitle2())
    }

    private fun applyAddressBarState(state: CustomizeSettingFragment.AddressBarState?) {
        // A null state is stored as given; desktop mode is switched off whenever the address bar
        // state is applied.
        SettingsPreference(this).setAddressBarState(state)
        applyDesktopMode(false)
        applySettings()
    }

    /**
     * Intentから値を取得して保持する
     */
    private fun readUrlFromIntent(intent: Intent?) {
        currentTitle = IntentUrlExtractor.extractUrl(intent)
    }

    /**
     * キーボードとページ内検索を閉じ、ログイン状態に応じたボトムシートを表示する
     */
    private fun dispatchPendingResume() {
        val decorView = window.decorView
        KeyboardUtils.hideKeyboard(this, decorView)
        hideFindInPageIfShown()
        if (browserViewModel.isLoggedIn) {
            // Any exception while showing the sheet is discarded, so resume continues without it.
            runCatching {
                // The isAdded check stops the same sheet instance from being added twice. Because
                // showNow commits at once, a repeated call sees it as added.
                if (!loggedInDialog.isAdded) {
                    loggedInDialog.setAnnouncement(announcement)
                    loggedInDialog.showNow(supportFragmentManager, LoggedInBottomSheetDialogFragment::class.java.name)
                }
            }
        } else {
            runCatching {
                if (!loginSuggestDialog.isAdded) {
                    loginSuggestDialog.setAnnouncement(announcement)
                    loginSuggestDialog.showNow(supportFragmentManager, LoginSuggestBottomSheetDialogFragment::class.java.name)
                }
            }
        }
    }

    /**
     * アドレスバーが設定に基づいて配置する。
     * @param state 設定のAddressBarState
     */
    private fun updateLoadingUi(state: CustomizeSettingFragment.AddressBarState) {
        // A state that is neither top nor bottom hides both progress views and the footer bar.
        findViewById<View>(R.id.layout_progress_loading).visibility =
            if (state.isTop()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_header_progress_new_footer).visibility =
            if (state.isBottom()) View.VISIBLE else View.GONE
        // While the expanded flag is set, the app bar stays collapsed and the bottom padding is 0
        // whatever the state. Otherwise a top bar expands the app bar, and a bottom bar reserves
        // the footer height.
        val expanded = if (browserManager.isExpandedFlag()) false else state.isTop()
        appBarLayout.setExpanded(expanded, false)
        footerAddressBar.visibility =
            if (state.isBottom()) View.VISIBLE else View.GONE
        val height = if (browserManager.isExpandedFlag()) 0 else resources.getDimensionPixelSize(state.footerHeightDimenRes)
        // Keeps the current top padding; left and right padding are always reset to 0.
        webViewArea.setPadding(0, webViewArea.paddingTop, 0, height)
    }

    /**
     * バージョンチェック
     */
    private fun checkForUpdates() {
        val updateInfoUrl = BrowserParams.getUpdateXmlUrl(this)
        val preference = AnnouncementPreferences(this)
        // fetchIfNeeded decides whether to fetch; the dialog is shown only through its callback.
        UpdateInfoFetcher(preference, updateInfoUrl).fetchIfNeeded { showVersionCheck(this, it) }
    }

    /**
     * ABテストを読み込み、必要ならデフォルトブラウザ設定のボトムシートを表示する
     */
    private fun onAbTestLoaded(list: List<*>?) {
        AbTestLoader.load(this)
        val patternPreferences = TemporaryPatternPreferences(this)
        // The skip flag covers a single call. For example, if it is set, this call clears it and
        // shows nothing, and the next call shows the sheet.
        if (patternPreferences.shouldSkipSuggest()) {
            patternPreferences.resetSkipSuggest()
        } else {
            DefaultSettingBottomSheetDialogFragment.show(this, defaultSettingLauncher, defaultBrowserSuggestPattern)
        }
    }
}
