package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.PermissionRequest
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.binding.ActivityYbrowserBinding
import app.browser.DownloadPermissionRequest
import app.browser.HeaderExpandDispatcher
import app.browser.LoginStateEvent
import app.browser.PermissionRequestEvent
import app.browser.ReloadSettingsEvent
import app.browser.SearchCallSource
import app.browser.SharedHolder
import app.browser.WebViewUri
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.behavior.WebAreaBehavior
import jp.co.weltalin.android.ybrowser.browser.BlankPageViewBinder
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.GeolocationPrompt
import jp.co.weltalin.android.ybrowser.browser.event.HeaderExpandEvent
import jp.co.weltalin.android.ybrowser.browser.event.HistoryEvent
import jp.co.weltalin.android.ybrowser.browser.event.HomeEvent
import jp.co.weltalin.android.ybrowser.browser.event.LifeCycleEvent
import jp.co.weltalin.android.ybrowser.browser.event.LoginEvent
import jp.co.weltalin.android.ybrowser.browser.event.SelveRexEvent
import jp.co.weltalin.android.ybrowser.browser.event.ReadLaterEvent
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.mail.MailCountUpdater
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.selverex.SelveRexSettingActivity
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment
import jp.co.weltalin.android.ybrowser.setting.enums.HomepageSettingContents
import jp.co.weltalin.android.ybrowser.setting.navigation.HomeSettingFragment
import jp.co.weltalin.android.ybrowser.touchicon.IconDownloader
import jp.co.weltalin.android.ybrowser.ult.SearchInPageLog
import jp.co.weltalin.android.ybrowser.ult.UltMenuLogger
import app.mail.MailCountHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Browser screen that implements the context-menu, snackbar and shortcut callbacks, and takes bus
 * events through the inner subscriber class below.
 */
class YBrowserBrowserMainActivity : AppCompatActivity(),
    ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener,
    SnackbarDisplay,
    AddShortcutDialogFragment.ShortcutListener {

    private var dialogShowing = false

    private lateinit var overlayView: View
    private lateinit var blankPageViewBinder: BlankPageViewBinder
    private lateinit var speedDialDBHelper: SpeedDialDBHelper
    private var restored = false
    private lateinit var binding: ActivityYbrowserBinding
    private var recreating = false
    private lateinit var webViewContainer: FrameLayout
    private lateinit var searchInPageLog: SearchInPageLog
    private lateinit var mainLogger: UltMenuLogger
    private lateinit var mainActivityController: MainActivityController
    private lateinit var geolocationPrompt: GeolocationPrompt
    private lateinit var rootView: View
    private lateinit var contentView: View
    private lateinit var browserManager: BrowserPresenter
    private var initialized = false
    private lateinit var appInfoPreferences: AppInfoPreferences

    private val finishing = AtomicBoolean(false)
    private val destroyFlag = AtomicBoolean(false)

    /**
     * The companion values belong to the class, not an instance, so ready is shared by every
     * instance and outlives activity recreation within the process.
     */
    companion object {
        private var ready = false

        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context. A null
        // action leaves the intent's action unset.
        fun createIntent(context: Context, action: String?): Intent {
            val intent = Intent(context, YBrowserBrowserMainActivity::class.java)
            action?.let { intent.action = action }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }

        fun setFlag(value: Boolean) {
            ready = value
        }

        fun isReady(): Boolean {
            return ready
        }

        private fun isSupported(context: Context): Boolean {
            return false
        }
    }

    private inner class MyEventSubscriber {
        private var browserEventSource: DownloadPermissionRequest? = null
        private var geolocationPermissionRequest: HeaderExpandDispatcher? = null
        private var permissionRequest: PermissionRequest? = null

        @Subscribe
        fun onHeaderExpandEvent(event: HeaderExpandEvent) {
            // This cast throws if webViewArea's params are not CoordinatorLayout params. The
            // behavior may be null, so every use of it below is null-safe.
            val params = webViewArea.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as WebAreaBehavior?
            val currentWebView = browserManager.currentWebView
            when (event.command) {
                // CANCEL hands applyBehavior a null web view.
                HeaderExpandEvent.Command.CANCEL -> applyBehavior(behavior, null)
                HeaderExpandEvent.Command.CLOSE -> {
                    when (settingsPreference.addressBarState) {
                        CustomizeSettingFragment.AddressBarState.TOP -> {
                            appBarLayout.setExpanded(false, true)
                            // The header is collapsing, so the offset drops to 0. The bottom
                            // padding then comes from the behavior, or 0 if there is none.
                            setHeaderOffset(0)
                            behavior?.setSearchLinkVisible(false)
                            if (event.webViewScroll) {
                                applyBehavior(behavior, currentWebView)
                            }
                            webViewArea.setPadding(
                                0,
                                webViewArea.paddingTop,
                                0,
                                behavior?.computePadding() ?: 0
                            )
                        }
                        CustomizeSettingFragment.AddressBarState.BOTTOM -> {
                            // The scroll listener is disabled before the footer is pushed down by
                            // the full header-and-footer height.
                            footerScrollChangeListener.disable()
                            webViewArea.setPadding(0, 0, 0, 0)
                            findViewById<View>(R.id.linear_footer_area).translationY =
                                resources.getDimensionPixelSize(R.dimen.header_and_footer_height)
                                    .toFloat()
                        }
                        else -> {}
                    }
                }
                HeaderExpandEvent.Command.EXPAND -> {
                    // This runs for every bar state, so the footer stays hidden even when the
                    // BOTTOM branch returns early.
                    setFooterVisible(false)
                    when (settingsPreference.addressBarState) {
                        CustomizeSettingFragment.AddressBarState.TOP -> {
                            appBarLayout.setExpanded(true, true)
                            val offset =
                                if (settingsPreference.addressBarState.isTop) headerView.bottom else 0
                            setHeaderOffset(offset)
                            if (event.webViewScroll) {
                                applyBehavior(behavior, currentWebView)
                            }
                        }
                        CustomizeSettingFragment.AddressBarState.BOTTOM -> {
                            // ソフトキーボードが表示された場合はアドレスバー表示は行わない
                            if (bottomBarState?.isKeyboardVisible() == true) return
                            // The translation is reset before the scroll listener re-decides
                            // whether it is enabled.
                            findViewById<View>(R.id.linear_footer_area).translationY = 0f
                            footerScrollChangeListener.updateEnabled()
                        }
                        else -> {}
                    }
                }
                HeaderExpandEvent.Command.DEPEND_ON_BAR -> {
                    // The bar snaps open only if more than half the header is showing. With a
                    // header_height of 57px, the integer half is 28, so bottom 29 expands and
                    // bottom 28 collapses.
                    appBarLayout.setExpanded(
                        appBarLayout.bottom > resources.getDimensionPixelSize(R.dimen.header_height) / 2,
                        true
                    )
                    if (event.webViewScroll) {
                        applyBehavior(behavior, currentWebView)
                    }
                }
            }
        }

        @Subscribe
        fun onHistoryEvent(event: HistoryEvent) {
            val history = BrowsingHistoryManager.getInstance(getActivity())
            // An event for an unknown tab id is dropped.
            val tab = browserManager.findTab(event.tabId) ?: return
            val url = tab.url
            when (event.from) {
                HistoryEvent.From.RECEIVED_ICON -> {
                    // Favicons are stored only for tabs with a URL. The title and visit paths
                    // below pass the URL on even when it is null.
                    if (url == null) return
                    val icon = event.favicon ?: return
                    // The icon is scaled to the icon size before saving, not stored as received.
                    history.saveFavicon(url, IconDownloader.scaleToIconSize(icon))
                }
                HistoryEvent.From.RECEIVED_TITLE -> {
                    history.recordVisit(
                        this@YBrowserBrowserMainActivity,
                        url,
                        event.title,
                        event.isIncreaseVisits
                    )
                }
                HistoryEvent.From.RECEIVED_TOUCH_ICON -> {
                    IconDownloader.resetBookmarkTag(browserManager.currentWebView)
                }
                HistoryEvent.From.UPDATE_VISITED_HISTORY -> {
                    history.recordVisitAsync(
                        this@YBrowserBrowserMainActivity,
                        url,
                        event.isIncreaseVisits
                    )
                }
            }
        }

        @Subscribe
        fun onHomeEvent(event: HomeEvent) {
            when (event.action) {
                HomeEvent.Action.SETTING -> {
                    val intent = HomeSettingFragment.createIntent(
                        getActivity(),
                        getCurrentTitle2(),
                        getCurrentTitle()
                    )
                    startActivity(intent)
                }
                HomeEvent.Action.BLANK_PAGE -> {
                    loadUrl(HomepageSettingContents.BLANK_PAGE.getUrl(getActivity()))
                }
                HomeEvent.Action.SIMPLE_TOP -> {
                    loadUrl(HomepageSettingContents.SIMPLE_TOP.getUrl(getActivity()))
                }
                HomeEvent.Action.Y_TOP -> {
                    loadUrl(HomepageSettingContents.Y_TOP.getUrl(getActivity()))
                }
            }
        }

        @Subscribe
        fun onLaunchSearchEvent(event: SearchCallSource) {
            when (event.from) {
                // Voice-window and voice-shortcut sources use startSearchWithRect. Every other
                // source uses plain startSearch.
                CallFrom.WIDGET_PORTAL_SEARCH_VOICE_WINDOW,
                CallFrom.WIDGET_SEARCH_VOICE_WINDOW,
                CallFrom.EXTERNAL_VOICE,
                CallFrom.TAB_LIST_VOICE,
                CallFrom.SHORTCUT_VOICE -> startSearchWithRect(event.from)
                else -> startSearch(event.from)
            }
        }

        @Subscribe
        fun onLifeCycleEvent(event: LifeCycleEvent) {
            when (event.situation) {
                // Only this situation is handled. onDelayedStop runs later, after getDelayMillis()
                // milliseconds on actionListener, not inside this callback.
                LifeCycleEvent.Situation.STOPPED_WHILE_NO_STARTED_ACTIVITY -> actionListener.postDelayed(
                    { onDelayedStop() },
                    getDelayMillis()
                )
                else -> {}
            }
        }

        @Subscribe
        fun onLoadEvent(event: WebViewUri) {
            IconDownloader.resetBookmarkTag(event.webView)
        }

        @Subscribe
        fun onLoginEvent(event: LoginEvent) {
            when (event.command) {
                LoginEvent.Command.LOGIN -> {
                    // The click log and loggedInDialog reset happen only for header logins. The
                    // dialog below is shown for every LOGIN.
                    if (event.from == LoginEvent.From.HEADER) {
                        mainLogger.sendHeaderAccountIconClickLog()
                        loggedInDialog.resetState()
                    }
                    showLoginDialogStatic()
                }
                LoginEvent.Command.OPEN -> handleTabSwitch()
            }
        }

        @Subscribe
        fun onLoginStateEvent(event: LoginStateEvent) {
            lCookieHolder.syncLoginState()
        }

        @Subscribe
        fun onMailEvent(event: SharedHolder) {
            loadUrl("https://mail.example/")
            MailCountUpdater.refreshAll(this@YBrowserBrowserMainActivity)
            browserMainViewModel.refreshMailCount()
            browserManager.refreshLoginBadge()
        }

        @Subscribe
        fun onMediaPermissionEvent(event: PermissionRequestEvent?) {
            // Null or cancelled events are ignored.
            if (event != null && !event.isCancel) {
                // When a runtime permission request is started, the web request is kept to answer
                // later. Only the latest one is held, so a newer request replaces an unanswered
                // older one.
                if (requestRuntimePermissions(event.request.resources)) {
                    permissionRequest = event.request
                } else {
                    // Otherwise the permission dialog is shown right away.
                    showPermissionDialog(event.request)
                }
            }
        }

        /**
         * Delivered on the main thread, because updateMailCount is called directly from here.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onNewMail(event: MailCountHolder) {
            updateMailCount(event.result)
        }

        @Subscribe
        fun onSelveRexEvent(event: SelveRexEvent) {
            when (event.command) {
                // If selveRexMenu is null, ATTACH does nothing.
                SelveRexEvent.Command.ATTACH -> selveRexMenu?.attachTo(webViewContainer)
                SelveRexEvent.Command.CUSTOMIZE -> {
                    val intent = SelveRexSettingActivity.createIntent(getActivity())
                    startActivity(intent)
                }
                SelveRexEvent.Command.SHOW -> updateSelveRexMenu(event)
            }
        }

        @Subscribe
        fun onReadLaterEvent(event: ReadLaterEvent) {
            when (event.command) {
                ReadLaterEvent.Command.ADD -> {
                    // The current page is saved with activitySnackbar passed along for feedback.
                    browserManager.saveForReadLater(getActivity(), activitySnackbar)
                }
                ReadLaterEvent.Command.LAUNCH -> onHistoryAdded()
            }
        }

        /**
         * Forced onto the main thread, so applyNewTabPolicy runs there whichever thread posts the
         * event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onReloadSettingsEvent(event: ReloadSettingsEvent) {
            browserManager.applyNewTabPolicy()
        }
    }
}
