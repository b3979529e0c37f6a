package jp.co.weltalin.android.ybrowser

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Message
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.c_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import app.browser.ContextMenuEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkAlertDialogFragment
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkError
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkInfoDialogLauncher
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.browser.BlankPageViewBinder
import jp.co.weltalin.android.ybrowser.browser.BrowserMainActivityViewModel
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.FooterView
import jp.co.weltalin.android.ybrowser.browser.FullscreenVideoHelper
import jp.co.weltalin.android.ybrowser.browser.GeolocationPrompt
import jp.co.weltalin.android.ybrowser.browser.HeaderView
import jp.co.weltalin.android.ybrowser.browser.searchlink.SearchLinkViewModel
import jp.co.weltalin.android.ybrowser.browser.security.BannerBraraLiaView
import jp.co.weltalin.android.ybrowser.common.AudioFocusController2
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSuggestPattern
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuHelper
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.login.LoggedInBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.login.LoginStatusChecker
import jp.co.weltalin.android.ybrowser.login.LoginSuggestBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.notification.announcement.view.CameraSearchSuggestView
import jp.co.weltalin.android.ybrowser.popup.FooterPopupMenu
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotObserver
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.search.FrResolver
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarCoachingLayout
import jp.co.weltalin.android.ybrowser.tab_list.ScreenshotView
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.ult.MainActivityReceiverRegister
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.ult.SearchInPageLog
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.FooterScrollListener
import jp.co.weltalin.android.ybrowser.util.QueueingHandler
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.SoftKeyboardVisibilityListener
import kotlinx.coroutines.q1_2
import receiver.MailRefreshBroadcastReceiver

class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener, ContextMenuDialog.ItemClickListener,
    AddShortcutDialogFragment.ShortcutListener, SnackbarDisplay {

    private lateinit var preferenceHelper: AppInfoPreferences
    private lateinit var settingsPreference: AppPreferences

    private lateinit var ultLogger: SearchInPageLog

    private lateinit var bookmarkManager: BookmarkManager

    private val browserViewModel: BrowserMainActivityViewModel by viewModels()

    private lateinit var appUtil: FooterScrollListener

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var footerView: FooterView
    private lateinit var headerView: HeaderView

    private lateinit var screenshotShare: ScreenshotObserver

    private lateinit var contentFrame: FrameLayout
    private var dialog: c_2? = null

    private val destroyFlag: AtomicBoolean = AtomicBoolean()

    private lateinit var popupWindow: PopupWindow

    private lateinit var canvasApp: Announcement

    private lateinit var footerPopupMenu: FooterPopupMenu

    private var isPendingClose: Boolean = false

    private lateinit var footerAddressBar: HeaderView

    private var currentTitle: String = ""

    private lateinit var job: q1_2
    private lateinit var searchController: FrResolver

    /**
     * Dispatches on message.what. For code 0, obj must be a String or the cast throws. Codes other
     * than -1, 0, 1001 and 1002 are ignored.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : QueueingHandler() {
        override fun processMessage(message: Message) {
            when (message.what) {
                -1 -> browserManager.showError(getString(R.string.error_unknown_title), getString(R.string.error_unknown))
                0 -> loadUrl(message.obj as String)
                1001 -> dispatchContextMessage(message)
                1002 -> dispatchLinkMessage(message)
            }
        }

    }
    private lateinit var tabManager: GeolocationPrompt

    private lateinit var browserManager: BrowserPresenter

    private lateinit var audioControl: AudioFocusController2
    private lateinit var mainLogger: MainLogger

    private lateinit var eventLogger: LoginStateTracker

    private lateinit var activitySnackbar: ScreenshotSnackbar

    private var dialogShowing = false
    private val finishing: AtomicBoolean = AtomicBoolean()

    private lateinit var overlayView: View

    private lateinit var appState: SelectionState

    private lateinit var screenshotView: ScreenshotView
    private lateinit var cameraSearchSuggestView: CameraSearchSuggestView
    private lateinit var selveRex: SelveRex
    private lateinit var receiverRegister: MainActivityReceiverRegister

    private lateinit var defaultBrowserSuggestPattern: DefaultBrowserSuggestPattern

    private lateinit var searchLinkViewModel: SearchLinkViewModel

    private lateinit var webViewArea: View
    private var isFirstLaunch = false

    private var isAddressBarTop = false

    private lateinit var footerVisibilityController: SoftKeyboardVisibilityListener

    private lateinit var cameraSearchLaunchText: View
    private lateinit var cameraSearchButtons: View

    private lateinit var loginManager2: LoginStatusChecker
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var loggedInDialog: LoggedInBottomSheetDialogFragment
    private lateinit var loginManager: LoginSuggestBottomSheetDialogFragment

    private lateinit var campaignEntryButton: View

    private lateinit var bottomView: View
    private lateinit var suggestAddressBarCoachingLayout: SuggestAddressBarCoachingLayout

    private lateinit var bannerBraraLiaView: BannerBraraLiaView

    private lateinit var bookmarkFragment: FullscreenVideoHelper

    private lateinit var speedDialDbHelper: SpeedDialDBHelper

    private lateinit var blankPageViewBinder: BlankPageViewBinder

    private lateinit var mailRefreshBroadcastReceiver: MailRefreshBroadcastReceiver

    private var isDialogShown = false

    private var resumed = false

    private val eventSubscriber = MyEventSubscriber()

    private val disposables = CompositeDisposable()

    /**
     * The result launchers are registered as field initializers, which runs them during
     * construction. The androidx activity-result API requires registration before the activity
     * reaches STARTED.
     */
    private val campaignLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onDefaultBrowserResult(this, result)
    }

    private val defaultSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onCameraResult(this, result)
    }

    private val launcherPdf = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onPdfPicked(this, result)
    }

    private val cameraImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onCameraImageResult(this, result)
    }

    private val imageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onImageResult(this, result)
    }

    /**
     * A null or blank title falls back to the URL; any other title is trimmed. For example, "
     * News " becomes "News". When the add dialog is suppressed the bookmark is stored at once;
     * otherwise the ADD dialog is shown and nothing is stored here.
     */
    private fun addBookmark(title: String?, url: String, favicon: Bitmap?) {
        // タイトルがnullや空文字の場合、URLをタイトルとして扱う
        val finalTitle = if (title != null && !title.isBlank()) title.trim() else url

        // ブックマークアイテムを作成
        val bookmarkItem = BookmarkItem.createBookmark(finalTitle, url, favicon)
        if (settingsPreference.isBookmarkAddDialogNeverShow) {
            // The returned id goes into bookmarkItem before the error check, so on failure the
            // item holds the error code. That item is not used after the early return.
            val bookmarkId = BookmarkManager.getOrCreate(applicationContext).addBookmark(finalTitle, url, favicon, 0)
            bookmarkItem.id = bookmarkId

            // エラーの場合はスナックバーを表示して終了
            if (BookmarkError.isError(bookmarkId.toInt())) {
                SnackbarUtils.showSnackbar(this, R.string.bookmark_add_error)
                return
            }

            observeBookmarks()

            // スナックバーを表示
            activitySnackbar.showResourceWithCallback(R.string.snackbar_add_bookmark, R.string.edit_bookmark) {
                showBookmarkInfoDialog(bookmarkItem, BookmarkInfoDialogLauncher.DialogType.EDIT)
            }

            // The favicon is loaded only after a successful add, because it needs the new bookmark
            // id.
            loadBookmarkFavicon(url, bookmarkItem.id)
        } else {
            showBookmarkInfoDialog(bookmarkItem, BookmarkInfoDialogLauncher.DialogType.ADD)
        }
    }

    /**
     * groupName is passed to addBookmark as the bookmark title. A URL that canAddUrl rejects only
     * shows the "already added" snackbar.
     */
    private fun addBookmarkIfNeeded(groupName: String, url: String, favicon: Bitmap?) {
        if (!bookmarkManager.canAddUrl(url)) {
            activitySnackbar.showResource(R.string.snackbar_already_added_bookmark)
            return
        }

        val listener = object : BookmarkAlertDialogFragment.BookmarkAlertListener {
            override fun onAddBookmarkClicked() {
                addBookmark(groupName, url, favicon)
            }

            override fun onCheckBackupClicked() {
                selectTab(null)
            }
        }
        // The count arrives asynchronously. If the alert dialog is shown, adding is left to the
        // listener's onAddBookmarkClicked; otherwise the bookmark is added straight away. The
        // subscription is kept in disposables.
        val alert = bookmarkManager.getBookmarkCountAsync { count ->
            if (BookmarkAlertDialogFragment.showIfNeeded(this, count, listener)) {
                return@getBookmarkCountAsync
            }
            addBookmark(groupName, url, favicon)
        }

        disposables.add(alert)
    }

    private fun handleContextMenu(iLayer: ContextMenuEvent) {
        // Nothing is added while the activity is finishing or when M0() returns true.
        if (this.isFinishing || this.supportFragmentManager.M0()) {
            return
        }

        val menu = iLayer.contextMenu ?: return
        val view = iLayer.view

        // Views other than WebView get only the default items, with no hit-test handling.
        if (view !is WebView) {
            addDefaultMenu(menu)
            return
        }

        val ex = ContextMenuHelper()
        val context = ex.getHitTestType(view)

        // Unknown targets and text fields get no items at all, not even the default ones.
        if (context == WebView.HitTestResult.UNKNOWN_TYPE || context == WebView.HitTestResult.EDIT_TEXT_TYPE) {
            return
        }

        addDefaultMenu(menu)

        val url = ex.getHitTestExtra(view)

        // grouping
        menu.setGroupVisible(R.id.ycb_menu_context_group_tel, context == WebView.HitTestResult.PHONE_TYPE)
        menu.setGroupVisible(R.id.ycb_menu_context_group_mail, context == WebView.HitTestResult.EMAIL_TYPE)
        menu.setGroupVisible(R.id.ycb_menu_context_group_geo, context == WebView.HitTestResult.GEO_TYPE)
        menu.setGroupVisible(R.id.ycb_menu_context_group_image, context == WebView.HitTestResult.IMAGE_TYPE)
        menu.setGroupVisible(R.id.ycb_menu_context_group_image_link, context == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)

        when (context) {
            WebView.HitTestResult.PHONE_TYPE -> addTelMenu(menu, url)
            WebView.HitTestResult.GEO_TYPE -> addGeoMenu(menu, url)
            WebView.HitTestResult.EMAIL_TYPE -> addImageMenu(menu, url)

            WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                // The open-in-new-window and background items are hidden when no more tabs can be
                // added.
                val isNewTabVisible = browserManager.canAddTab()
                menu.findItem(R.id.ycb_menu_context_open_new_window).isVisible = isNewTabVisible
                menu.findItem(R.id.ycb_menu_context_open_background).isVisible = isNewTabVisible

                addLinkMenu(menu, view, url)
            }

            WebView.HitTestResult.SRC_ANCHOR_TYPE -> {
                // A null link URL is logged, and the default items added above remain in the menu.
                if (url == null) {
                    ErrorLogger().logError("extra is null")
                    return
                }

                val dialog = ContextMenuDialog()
                val args = ContextMenuDialog.createArguments(url, browserManager.canAddTab(), bookmarkManager.canAddUrl(url))
                dialog.arguments = args

                // Any Throwable from show is swallowed, so a failed show does not crash the
                // activity. menu.clear() still runs afterwards.
                try {
                    dialog.show(this@YBrowserBrowserMainActivity.supportFragmentManager, "ANCHOR_TYPE")
                } catch (ignored: Throwable) {
                }

                // The native menu is emptied so that only the dialog presents link actions.
                menu.clear()
            }
        }
    }

    companion object {

        /**
         * This value lives in the companion object, so it is shared by every instance in the
         * process and survives activity recreation. isReady reads it, and setMainFlag writes it.
         */
        private var MAIN_FLAG = false

        /**
         * Converting milliseconds to milliseconds leaves the value unchanged, so this is 200.
         */
        private val DELAY_UPDATE_MAIL_COUNT_MILLIS = TimeUnit.MILLISECONDS.toMillis(200L)

        private fun isAvailable(context: Context): Boolean {
            return false
        }

        fun createIntent(context: Context, action: String?): Intent {
            val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            if (action != null) {
                intent.action = action
            }

            // This assignment replaces any existing flags rather than adding to them. NEW_TASK is
            // required by Android when starting an activity from a non-activity Context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            return intent
        }

        val isReady: Boolean
            get() {
                return MAIN_FLAG
            }

        fun setMainFlag(v: Boolean) {
            MAIN_FLAG = v
        }

        private fun launchCameraSearch(activity: YBrowserBrowserMainActivity, isPermissionRequest: Boolean, from: String?, url: String?) {
            // A new AppPreferences is built from the activity rather than using
            // settingsPreference.
            val isSupported = AppPreferences(activity).isSupportedCameraSearch

            // カメラ検索がサポートされていない場合はアクティビティ起動しない
            if (!isSupported) {

                return
            }

            // LONG_TAP_PR marks a launch that came through a permission request; LONG_TAP is used
            // otherwise.
            CameraSearchActivity.startWithClearCache(
                activity,
                if (isPermissionRequest) CameraSearchFrom.LONG_TAP_PR else CameraSearchFrom.LONG_TAP,
                from,
                url
            )

            // The long-tap log is written only when the address bar is at the top. The launch
            // happens either way.
            if (activity.isAddressBarTop) {
                activity.mainLogger.logCameraSearchLongTap()
            }

        }
    }
}
