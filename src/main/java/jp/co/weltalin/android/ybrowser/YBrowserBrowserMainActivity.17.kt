package jp.co.weltalin.android.ybrowser

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.webkit.PermissionRequest
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.AppBarLayout
import app.browser.DownloadPermissionRequest
import app.browser.FileChooserParams
import app.browser.HeaderExpandDispatcher
import app.browser.TabsStateHolder
import events.WifiEvent
import events.YTopEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.browser.BlankPageViewBinder
import jp.co.weltalin.android.ybrowser.browser.FooterView
import jp.co.weltalin.android.ybrowser.browser.FullscreenVideoHelper
import jp.co.weltalin.android.ybrowser.browser.HeaderView
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent
import jp.co.weltalin.android.ybrowser.browser.searchlink.SearchLinkViewModel
import jp.co.weltalin.android.ybrowser.common.AudioFocusController2
import jp.co.weltalin.android.ybrowser.common.SearchUrlProvider
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.common.abtest.DefaultBrowserSuggestPattern
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.ReviewDialogDisplayCondition
import jp.co.weltalin.android.ybrowser.dialog.ReviewDialogFragment
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.login.LoggedInBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.login.LoginSuggestBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchResultCache
import jp.co.weltalin.android.ybrowser.ult.MainActivityReceiverRegister
import jp.co.weltalin.android.ybrowser.util.UrlUtils2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import views.ViewBinderBar

class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener, ContextMenuDialog.ItemClickListener, AddShortcutDialogFragment.ShortcutListener, SnackbarDisplay {
    private lateinit var headerAddressBarParts: HeaderView
    private var footerView: FooterView? = null
    private lateinit var webViewContainer: FrameLayout
    private var selveRex: SelveRex? = null
    private var audioControl: AudioFocusController2? = null
    private lateinit var receiverRegister: MainActivityReceiverRegister
    private var blankPageViewBinder: BlankPageViewBinder? = null
    private var loginManager: LoginSuggestBottomSheetDialogFragment? = null
    private var loggedInDialog: LoggedInBottomSheetDialogFragment? = null
    private var appBarLayout: AppBarLayout? = null
    private var bookmarkFragment: FullscreenVideoHelper? = null
    private var viewBinderBar: ViewBinderBar? = null
    private var searchLinkViewModel: SearchLinkViewModel? = null
    private var defaultBrowserSuggestPattern: DefaultBrowserSuggestPattern? = null

    private var dialogShowing = false
    private var isFirstLaunch = false

    private val disposables = CompositeDisposable()
    private val destroyFlag = AtomicBoolean()
    private val finishing = AtomicBoolean()

    private lateinit var launcherPdf: ActivityResultLauncher<Intent>

    /**
     * Receives EventBus posts for tabs, WebView commands, Wi-Fi, the top page and file choosing.
     * The handlers run only while an instance of this class is registered with the bus.
     */
    inner class MyEventSubscriber {
        private var browserEventSource: DownloadPermissionRequest? = null
        private var geolocationPermissionRequest: HeaderExpandDispatcher? = null
        private var permissionRequest: PermissionRequest? = null

        @Subscribe
        fun onTabListEvent(event: TabListEvent) {
            when (event.command) {
                TabListEvent.Command.ADD_NEW_TAB -> {
                    // The search word is cleared before the new tab opens, so the header does not
                    // keep the previous page's text.
                    if (event.isAddNewTab) {
                        headerAddressBarParts.setSearchWordText("")
                        val url = settingsPreference.getNewTabPageSetting().getUrl(this@YBrowserBrowserMainActivity)
                        if (event.isAddToNextTab) {
                            browserManager.openTabAndSelect(url)
                        } else browserManager.openTab(url)
                    }
                }
                TabListEvent.Command.LAUNCH_TAB_LIST -> {
                    dismissOverlays()
                    mainLogger.sendFooterWindowsClickLog()
                    dispatchTabListEvent(event.from)
                }
                TabListEvent.Command.REMOVE_ALL_TAB -> browserManager.restoreTabs()
                // Unlike REMOVE_ALL_TAB, restoreTabs here runs only from the dialog's callback,
                // after the user confirms.
                TabListEvent.Command.REMOVE_ALL_CONFIRM -> {
                    val dialog = createAlertDialogFor(R.string.tab_delete_all_title, R.string.tab_delete_all_msg) {
                        browserManager.restoreTabs()
                    }
                    dialog.show()
                }
                TabListEvent.Command.ADD_NEW_TAB_WITH_URL -> {
                    if (event.isIntentWithoutUrl) {
                        onContextMenuItemSelected(R.string.snackbar_cannot_add_bookmark)
                    } else {
                        val isRttsAddingUrl = event.from === TabListEvent.From.RTTS
                        val isLinkOfOutExternalExternalUrl = browserManager.isExternalUrl(event.url)
                        // This reads as (RTTS and external) or empty URL. An external URL is
                        // dropped only when it comes from RTTS, but an empty URL is dropped from
                        // any source.
                        if (isRttsAddingUrl && isLinkOfOutExternalExternalUrl || TextUtils.isEmpty(event.url)) return
                        if (event.isAddToNextTab) {
                            browserManager.openTabAndSelect(event.url)
                        } else {
                            // The second argument is true only for URLs that arrive through an
                            // intent. The activity's own intent is then passed on to the selected
                            // tab.
                            val selected = browserManager.openTabWithUrl(event.url, event.from === TabListEvent.From.INTENT)
                            forwardActivityResult(selected, intent)
                        }
                    }
                }
                TabListEvent.Command.ADD_BACKGROUND_TAB_WITH_URL -> {
                    val isLinkOfOutExternalExternalUrl = browserManager.isExternalUrl(event.url)
                    // A background tab is added without being selected. External or empty URLs are
                    // dropped here whatever the event's source.
                    if (!isLinkOfOutExternalExternalUrl && !TextUtils.isEmpty(event.url)) browserManager.addTab(event.url)
                }
                TabListEvent.Command.SHOW_LAST_TAB -> {
                    event.url?.let {
                        val data = UrlUtils2.parseSearchQuery(it)
                        var url: String? = it
                        // When the URL parses as a search query, the header shows the query words.
                        // Otherwise it shows the raw URL, and a null event URL leaves the header
                        // unchanged.
                        if (!TextUtils.isEmpty(data.getQuery())) url = data.getQuery()!!
                        headerAddressBarParts.setSearchWordText(url)
                    }
                    browserManager.selectLastTab()
                }
                // With no URL there is only a message. With a URL, a dialog offers the tab list
                // instead.
                TabListEvent.Command.CANNOT_ADD_MORE -> if (TextUtils.isEmpty(event.url)) onContextMenuItemSelected(R.string.error_can_not_open_more_tabs) else {
                    val dialog = SimpleDialogCreator.createDialog(this@YBrowserBrowserMainActivity,
                            R.string.error_reached_max_number_tabs,
                            R.string.message_organize_existing_tabs,
                            R.string.open_tab,
                            R.string.button_close, { dispatchTabListEvent(event.from) })
                    dialog.show()
                    // This is posted straight after show(), without waiting for a button press in
                    // the dialog.
                    EventBus.getDefault().post(TabListEvent.addNewTabEvent(TabListEvent.From.INTENT))
                }
                else -> {
                }
            }
        }

        @Subscribe
        fun onTabsStateEvent(event: TabsStateHolder) {
            browserManager.showTabContent(event.getAppTabsState(), webViewContainer)
        }

        @Subscribe
        fun onWebViewEvent(event: WebViewEvent) {
            when (event.command) {
                WebViewEvent.Command.BACK -> {
                    if (event.from === WebViewEvent.From.FOOTER) {
                        mainLogger.sendFooterPrevClickLog()
                    }
                    // The camera search screen is reached only when the tab has no WebView history
                    // left to go back through.
                    if (browserManager.canGoBack()) {
                        browserManager.goBackIfPossible()
                    } else if (CameraSearchResultCache.canBackToCameraSearch(browserManager.currentTabId)) {
                        CameraSearchActivity.Companion.backToCameraSearch(this@YBrowserBrowserMainActivity, browserManager.currentTabId)
                    }
                }
                WebViewEvent.Command.FORWARD -> {
                    browserManager.goForwardIfPossible()
                    if (event.from === WebViewEvent.From.FOOTER) {
                        mainLogger.sendFooterNextClickLog()
                    }
                }
                WebViewEvent.Command.HOME -> {
                    dismissOverlays()
                    loadUrl(event.getUrl())
                    if (event.from === WebViewEvent.From.FOOTER) {
                        mainLogger.sendFooterHomeClickLog()
                        ReviewDialogFragment().showIfNeeded(this@YBrowserBrowserMainActivity, ReviewDialogDisplayCondition.From.HOME)
                    }
                }
                WebViewEvent.Command.LOAD_URL -> {
                    // If the activity is not resumed, it is brought to the front before the URL is
                    // loaded.
                    relaunchActivity()
                    headerAddressBarParts.setSearchWordText(event.getUrl().toString())
                    loadUrl(event.getUrl())
                }
                WebViewEvent.Command.RELOAD -> {
                    if (event.from === WebViewEvent.From.HEADER) {
                        mainLogger.sendHeaderReloadClickLog()
                    }
                    browserManager.resumeCurrentTab()
                }
                WebViewEvent.Command.STOP_LOADING -> browserManager.stopWebLoading()
                WebViewEvent.Command.SCROLL_TOP -> browserManager.scrollPageUpAnimated()
                WebViewEvent.Command.SCROLL_BOTTOM -> browserManager.scrollPageDownAnimated()
                WebViewEvent.Command.PAGE_INFO -> browserManager.showPageInfo(event.getUrl())
                WebViewEvent.Command.FIND_IN_PAGE -> handleBackNavigation()
                else -> {
                }
            }
        }

        @Subscribe
        fun onWiFiEvent(event: WifiEvent) {
            // Below Android Q, apps can switch Wi-Fi with setWifiEnabled. From Q on that call no
            // longer works for apps, so the Wi-Fi settings screen is opened instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val manager = wifiManager
                when (manager.wifiState) {
                    WifiManager.WIFI_STATE_ENABLED -> {
                        // The flag is set before the state change, so the receiver can tell this
                        // toggle apart from one made elsewhere.
                        receiverRegister.wifiToggling = true
                        manager.isWifiEnabled = false
                    }
                    WifiManager.WIFI_STATE_DISABLED -> {
                        receiverRegister.wifiToggling = true
                        manager.isWifiEnabled = true
                    }
                    // During a transition or in an unknown state a tap does nothing, so the radio
                    // is not flipped twice.
                    WifiManager.WIFI_STATE_DISABLING, WifiManager.WIFI_STATE_ENABLING, WifiManager.WIFI_STATE_UNKNOWN -> {
                    }
                }
            } else startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        @Subscribe
        fun onYTopEvent(e: YTopEvent) {
            val top = SearchUrlProvider.getSearchUrl("top_ybr_and_qc", this@YBrowserBrowserMainActivity)
            loadUrl(top)
        }

        @Subscribe
        fun startFileChooserByIntentEvent(event: FileChooserParams) {
            // The listener must be set before launching, so the returned result reaches the page
            // that asked for it.
            browserManager.setActivityResultListener(event.getListener())
            try {
                // Both attempts use the same request code, so one result path serves whichever
                // chooser actually opened.
                this@YBrowserBrowserMainActivity.startActivityForResult(event.getOpenFileChooserIntent(), 1331)
            } catch (e1: ActivityNotFoundException) {
                try {
                    // This fallback is used only when no activity handles the first intent. If
                    // neither can be handled, an error message is shown.
                    this@YBrowserBrowserMainActivity.startActivityForResult(event.getDefaultOpenableIntent(), 1331)
                } catch (e2: ActivityNotFoundException) {
                    onContextMenuItemSelected(R.string.error_selection_file)
                }
            }
        }

        fun relaunchActivity() {
            // Only runs while not resumed. NEW_TASK plus CLEAR_TOP brings the existing instance
            // forward and clears any activities above it.
            if (!getResumedFlag()) {
                val intent = Intent(this@YBrowserBrowserMainActivity, this@YBrowserBrowserMainActivity.javaClass)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    companion object {
        var isReady = false

        private fun isEnabled(context: Context): Boolean {
            return false
        }

        /**
         * A null action leaves the intent's action unset.
         */
        fun createIntent(context: Context, action: String?): Intent {
            return Intent(context, YBrowserBrowserMainActivity::class.java).apply {
                if (action != null) {
                    setAction(action)
                }
                // Assigning flags replaces every flag with NEW_TASK alone. NEW_TASK lets a
                // non-activity Context start this activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
    }
}
