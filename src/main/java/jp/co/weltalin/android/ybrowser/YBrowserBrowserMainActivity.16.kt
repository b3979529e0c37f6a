package jp.co.weltalin.android.ybrowser

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.PermissionRequest
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import app.binding.ActivityYbrowserBinding
import app.browser.DownloadPermissionRequest
import app.browser.HeaderExpandDispatcher
import events.ShortcutEvent
import events.SpeedDialAddEvent
import events.SubmenuEvent
import app.browser.VisibilityState
import app.util.PackageCheck
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.event.ScreenShotTabEvent
import jp.co.weltalin.android.ybrowser.browser.event.SearchEvent
import jp.co.weltalin.android.ybrowser.browser.event.SecurityCheckPopupEvent
import jp.co.weltalin.android.ybrowser.browser.event.ShareEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabEvent
import jp.co.weltalin.android.ybrowser.browser.security.SecurityCheckBottomSheet
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSuggestPattern
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.tab_list.TabScreenshotCache
import jp.co.weltalin.android.ybrowser.touchicon.TouchIconLoader
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.util.IntentHelper2
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory
import jp.co.weltalin.android.ybrowser.util.UrlUtils2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent

class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener, AddShortcutDialogFragment.ShortcutListener,
    SnackbarDisplay {

    private var overlayView: View? = null
    private var binding: ActivityYbrowserBinding? = null
    private var isShowing = false
    private var isStarted = false
    private var webViewContainer: FrameLayout? = null
    private lateinit var activitySnackbar: ScreenshotSnackbar
    private var popupWindow: PopupWindow? = null
    private var defaultBrowserSuggestPattern: DefaultBrowserSuggestPattern? = null
    private lateinit var mainLogger: MainLogger
    private var mainScreenController: MainScreenController? = null
    private var browserPresenter: BrowserPresenter? = null
    private var coverView: View? = null
    private var isInitialized = false
    private var appInfoPreferences: AppInfoPreferences? = null
    private val firstLayoutDone = AtomicBoolean()
    private val firstResumeDone = AtomicBoolean()
    private val settingsLauncher: ActivityResultLauncher<Intent>
    private val loginLauncher: ActivityResultLauncher<Intent>
    private val tabListLauncher: ActivityResultLauncher<Intent>

    companion object {
        // 対応されているか
        private fun isSupported(context: Context): Boolean {
            return false
        }

        // アプリを開く
        fun createIntent(context: Context, action: String?): Intent {
            return Intent(context, YBrowserBrowserMainActivity::class.java).apply {
                // A null action leaves the intent without an action.
                action?.let { setAction(it) }
                // Assigning flags replaces any existing flags. NEW_TASK lets the intent be started
                // from a non-activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        // The flag lives in the companion object, so it is shared by every instance of this
        // activity.
        fun isReady(): Boolean = isActive

        fun setFlag(flag: Boolean) {
            isActive = flag
        }
    }

    inner class MyEventSubscriber {
        private var geolocationPermissionRequest: HeaderExpandDispatcher? = null
        private var browserEventSource: DownloadPermissionRequest? = null
        private var permissionRequest: PermissionRequest? = null

        // 共有イベント
        @Subscribe
        fun onShareEvent(shareEvent: ShareEvent) {
            val title = browserManager.currentTitle
            val url = currentUrl

            // With no current URL there is nothing to share, so every share target is skipped.
            if (url.isEmpty()) {
                return
            }

            // Targets other than the listed ones fall through to the no-op branch.
            when (shareEvent.to) {
                ShareEvent.To.TWITTER, ShareEvent.To.FACEBOOK, ShareEvent.To.LINE -> {
                    val target = shareEvent.to.packageName
                    if (PackageCheck.isPackageInstalled(this@YBrowserBrowserMainActivity, target)) {
                        IntentHelper2.openMarketPage(this@YBrowserBrowserMainActivity, target)
                    } else {
                        IntentHelper2.startActivitySafely(
                            context = this@YBrowserBrowserMainActivity,
                            intent = ShareIntentFactory.createPackageIntent(url, title, target)
                        )
                    }
                }
                ShareEvent.To.OTHER -> {
                    IntentHelper2.startActivitySafely(
                        this@YBrowserBrowserMainActivity,
                        ShareIntentFactory.createShareIntent(this@YBrowserBrowserMainActivity, url, title)
                    )
                }
                else -> { /* NOP */ }
            }
        }

        // 検索ダイアログ・画面の起動
        @Subscribe
        fun onSearchEvent(searchEvent: SearchEvent) {
            when (searchEvent.from) {
                // Header View
                SearchEvent.From.BUTTON_HEADER_SEARCH_NETWORK -> {
                    onBannerRefresh()
                }
                SearchEvent.From.TITLE_BAR -> {
                    // Only the home page opens the search result with the header hint. On any
                    // other URL the search is closed and nothing else happens.
                    if (!UrlUtils2.isYahooHomePage(currentUrl)) {
                        onSearchClosed()
                        return
                    }
                    // 検索結果画面を開く
                    showSearchResult(CallFrom.TITLE_BAR_PLACE_HOLDER, headerView.currentHint)
                }
                SearchEvent.From.TITLE_BAR_IN_PROGRESS -> {
                    mainLogger.sendSearchBoxTapLog()
                    onSearchClosed()
                }
                SearchEvent.From.OTHER -> {
                    showSearchBox(CallFrom.OTHER, searchEvent.triggerRect)
                }
                // カメラ画面へ
                SearchEvent.From.BUTTON_HEADER_CAMERA_SEARCH_LAUNCHER -> {
                    mainLogger.sendHeaderCameraClickLog()
                    CameraSearchActivity.startActivity(this@YBrowserBrowserMainActivity, CameraSearchFrom.OMNI_BOX)
                }
                SearchEvent.From.BUTTON_HEADER_SEARCH_VOICE -> {
                    mainLogger.sendHeaderVoiceClickLog()
                    showSearchBox(CallFrom.OTHER, searchEvent.triggerRect)
                }
                else -> { /* NOP */ }
            }
        }

        // タブイベント
        @Subscribe
        fun onTabEvent(tabEvent: TabEvent) {
            when (tabEvent.command) {
                // タブ選択
                TabEvent.Command.SELECT -> {
                    // The cached screenshot of the target tab is drawn before the tab switch, so
                    // the image covers the change. When the cache holds no bitmap for this id, the
                    // screenshot view is left as is.
                    TabScreenshotCache.getScreenshot(activity, tabEvent.id, null)
                        ?.let { bitmap ->
                            imageScreenShot.setBitmap(bitmap, true)
                        }
                    browserManager.selectTabById(tabEvent.id)
                }
                // タブ移動
                TabEvent.Command.MOVE -> {
                    (tabEvent.toIndex ?: return).let { toIndex ->
                        browserManager.setTabScrollPosition(tabEvent.id, toIndex)
                    }
                }
                // タブを閉じる
                TabEvent.Command.CLOSE -> {
                    browserManager.closeTab(tabEvent.id)
                    // 描画し直し
                    refreshTabs()
                }
                // Unlike CLOSE, this closes whichever tab is current, with no id needed; both
                // redraw the tab list afterwards.
                TabEvent.Command.CLOSE_CURRENT -> {
                    browserManager.closeCurrentTab()
                    // 描画し直し
                    refreshTabs()
                }
                else -> { /* NOP */ }
            }
        }

        @Subscribe
        fun onShortcutEvent(shortcutEvent: ShortcutEvent) {
            forwardAddSearchBookmark()
        }

        @Subscribe
        fun onSpeedDialAddEvent(speedDialAddEvent: SpeedDialAddEvent) {
            // When the speed dial is over its limit, the icon is not loaded and the flow goes to
            // forwardRestoreTabs instead. Otherwise the icon for the current URL is loaded and
            // handed to the callback.
            if (SpeedDialDBHelper.getInstance(this@YBrowserBrowserMainActivity).isOverLimit()) {
                forwardRestoreTabs()
            } else {
                TouchIconLoader.loadIcon(
                    this@YBrowserBrowserMainActivity,
                    currentUrl,
                    SpeedDialIconCallback(this@YBrowserBrowserMainActivity)
                )
            }
        }

        // フッターサブメニューイベント
        @Subscribe
        fun onSubmenuEvent(event: SubmenuEvent) {
            // The state is refreshed before the footer menu reads browserManager.footerMenuState
            // below.
            forwardRefreshState()

            activitySnackbar.hide()
            mainLogger.sendFooterSubmenuClickLog()

            footerPopupMenu.applyState(
                browserManager.footerMenuState,
                UrlUtils2.isAboutBlank(currentUrl)
            )
        }

        // セキュリティ関連ダイアログ
        @Subscribe
        fun onSecurityCheckPopupEvent(event: SecurityCheckPopupEvent) {
            val url = currentUrl
            // The loading flag is read at the moment the sheet opens and is not updated
            // afterwards.
            SecurityCheckBottomSheet.show(this@YBrowserBrowserMainActivity, url, event, browserManager.isLoadingVisible)
            // The log flag is true only for SECURE; every other popup event logs false.
            mainLogger.sendSecurityBalloonShowLog(event == SecurityCheckPopupEvent.SECURE)
        }

        // EventBusで受け取った例外をスレッドの例外ハンドラに渡す
        @Subscribe
        fun onSubscriberExceptionEvent(event: SubscriberExceptionEvent) {
            // EventBus reports an exception thrown inside a subscriber as a
            // SubscriberExceptionEvent instead of letting it propagate. Handing it to the thread's
            // uncaught-exception handler makes such failures surface like any other crash instead
            // of only being logged.
            Thread.currentThread().apply { uncaughtExceptionHandler.uncaughtException(this, event.throwable) }
        }

        // スクリーンショットを使ったタブ画面表示処理のコントロール
        @Subscribe
        fun onScreenShotTabEvent(event: ScreenShotTabEvent) {
            when (event.command) {
                // タブ表示
                ScreenShotTabEvent.Command.SHOW -> {
                    imageScreenShot.visibility = View.VISIBLE
                    // The screenshot stays visible while onResumeDelayed is deferred 3000 ms. The
                    // callback goes through the view's message queue, so it runs on the main
                    // thread.
                    imageScreenShot.postDelayed({ onResumeDelayed() }, 3000)
                }
                // タブ非表示
                ScreenShotTabEvent.Command.HIDE -> {
                    refreshMainLogger()
                }
                else -> {
                    // NOP
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Subscribe
        fun onSuggestSearchByCameraEvent(visibilityState: VisibilityState) {
            val maskView = findViewById<View>(R.id.frame_help_suggest_search_by_camera)
            maskView.run {
                visibility = if (visibilityState.isShown) View.VISIBLE else View.GONE
                if (visibilityState.isShown) {
                    // 初期は透明にしておく
                    setAlpha(0f)
                    ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 300 // milliseconds
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener { animator -> maskView.alpha = animator.animatedValue as Float }
                        start()
                    }

                    setAddressBarTop(true)
                    mainLogger.sendSuggestSearchByCameraShowLog()
                }

                // 背景部分をタップしたときの処理
                setOnTouchListener { _, event -> handleCameraTouch(event) }
            }
        }
    }
}
