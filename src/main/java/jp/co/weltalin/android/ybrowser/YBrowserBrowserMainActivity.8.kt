package jp.co.weltalin.android.ybrowser

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.ActivityYbrowserBinding
import app.shortcut.CameraSearchShortcut
import app.shortcut.ImageSearchShortcut
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.FooterView
import jp.co.weltalin.android.ybrowser.browser.GeolocationPrompt
import jp.co.weltalin.android.ybrowser.browser.HeaderView
import jp.co.weltalin.android.ybrowser.browser.event.HeaderExpandEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.common.AudioFocusController2
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.login.LoggedInBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.selverex.SelveRex
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.FrResolver
import jp.co.weltalin.android.ybrowser.search.suggestion.api.SearchCondition
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarNotifier
import jp.co.weltalin.android.ybrowser.tab_list.ScreenshotView
import jp.co.weltalin.android.ybrowser.tab_list.TabListActivity
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.ult.SearchInPageLog
import jp.co.weltalin.android.ybrowser.ult.UltMenuLogger
import jp.co.weltalin.android.ybrowser.util.FooterScrollListener
import jp.co.weltalin.android.ybrowser.util.SoftKeyboardVisibilityListener
import jp.co.weltalin.android.ybrowser.util.UrlUtils2

// Members used here and declared in the rest of the class:
//   var active: Boolean (companion)
//   fun forwardActivityResult(tabId: Long, intent: Intent?)
//   fun updateTextCameraSearchVisibility(text: String?)
//   fun showSnackbar(messageId: Int)
//   fun loadUrl(url: String?)
//   fun searchLink(query: String?)
//   fun setupSelveRex()
//   fun releaseSelveRexView()
//   fun handleVoiceSearch(searchUrl: String?, searchWord: String, newWindow: Boolean, fr: String?)
//   fun readUrlFromIntent(intent: Intent)
//   val activeHeaderView: HeaderView
//   val activeFindInPageView: FindInPageView
//   val currentTitle2: String
//   fun resetIntent()
class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener,
    ContextMenuDialog.ItemClickListener, AddShortcutDialogFragment.ShortcutListener, SnackbarDisplay {
    private lateinit var binding: ActivityYbrowserBinding
    private lateinit var audioControl: AudioFocusController2
    private lateinit var mainLogger: UltMenuLogger
    private lateinit var searchController: FrResolver
    private lateinit var imageScreenShot: ScreenshotView
    private lateinit var bookmarkManager: BookmarkManager
    private lateinit var tabManager: GeolocationPrompt
    private lateinit var browserManager: BrowserPresenter
    private lateinit var appState: SelectionState
    private lateinit var appUtil: FooterScrollListener
    private lateinit var eventLogger: LoginStateTracker
    private lateinit var ultLogger: SearchInPageLog
    private lateinit var launchPreference: AppInfoPreferences
    private lateinit var settingsPreference: AppPreferences

    private lateinit var headerView: HeaderView
    private lateinit var footerView: FooterView
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var contentFrame: FrameLayout
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var cameraSearchButtons: View
    private lateinit var buttonCampaignEntry: View

    private lateinit var footerVisibilityController: SoftKeyboardVisibilityListener

    private var isFirstLaunch = false
    private var isPendingClose = false
    private var dialogShowing = false
    private var loggedInDialog: LoggedInBottomSheetDialogFragment? = null
    private var selveRex: SelveRex? = null
    private val finishing = AtomicBoolean()
    private val disposables = CompositeDisposable()
    private val campaignLauncher: ActivityResultLauncher<Intent>
    private val tabListLauncher: ActivityResultLauncher<Intent>

    private fun handleLaunchPreference() {
        // The tutorial is marked done before anything else, so this block runs at most once per
        // pending tutorial.
        if (launchPreference.isTutorialPending) {
            launchPreference.setTutorialDone()

            // The landing page loads only when no data URI was supplied, so a link the app was
            // opened with takes precedence.
            if (intent.data == null && YahooUrls.isYmobile(this)) {
                loadUrl("https://my.ymobile.jp/")
                mainLogger.sendYmFirstCustomerLog(YahooUrls.getModel(this))
            }

            if (isSupported(this)) {
                CameraSearchShortcut.pin(this)
                ImageSearchShortcut.pin(this)
            }
        }
    }

    companion object {
        private val delayMillis: Long = TimeUnit.MILLISECONDS.toMillis(200L)

        fun createIntent(context: Context, action: String?): Intent {
            return Intent(context, YBrowserBrowserMainActivity::class.java).apply {
                // A null action leaves the intent without an action.
                if (action != null) {
                    setAction(action)
                }
                // Required when the caller passes a non-Activity context such as an application or
                // service context.
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        private fun isSupported(context: Context): Boolean {
            return false
        }

        fun isActive(): Boolean {
            return active
        }

        fun setActive(active: Boolean) {
            this.active = active
        }
    }

    private fun handleTabListEvent(from: TabListEvent.From?) {
        // The first call sets the flag and goes on; while the flag stays true, every later call
        // returns at once, so a burst of tab-list events opens the list only once.
        if (finishing.getAndSet(true)) {
            return
        }
        val appTabsState = browserManager.appTabsState
        TabListActivity.start(this, appTabsState, from, tabListLauncher)
        // This must follow the start call, because it applies to the transition that call just
        // began.
        overridePendingTransition(0, 0) // No animation
        browserManager.captureCurrentTab()
    }

    private fun showTextSizeQuest() {
        // This is an exact float comparison, so any scale other than 1.0, for example 1.15, counts
        // as changed.
        val scaleEq = resources.configuration.fontScale == 1.0f
        val dpiEq = resources.configuration.densityDpi == DisplayMetrics.DENSITY_DEVICE_STABLE
        // The quest is offered if either the font scale or the density differs. For example, a
        // default font with a changed display size still triggers it.
        if (!scaleEq || !dpiEq) { // font scale or display density differs from the default
            QuestItem.ADJUST_TEXT_SIZE.setShowInSuggestModuleIfNeed(this)
        }
    }

    private fun hideScreenshot() {
        // Hiding only from the visible state means a hidden screenshot keeps whatever bitmap it
        // holds.
        if (imageScreenShot.visibility == View.VISIBLE) {
            imageScreenShot.visibility = View.GONE
            imageScreenShot.setBitmap(null)
        }
    }

    private fun updateSelveRex(isNotLoading: Boolean) {
        val selveRexShown: Boolean = isSelveRexShown
        // Setup happens only when nothing is shown and the release only when something is shown,
        // so repeated calls with the same state do nothing.
        if (!selveRexShown && isNotLoading) {
            setupSelveRex()
        } else if (selveRexShown && !isNotLoading) {
            releaseSelveRexView()
        }
    }

    private fun updateCameraButtons(currentUrl: String?) {
        // A null or blank URL hides both button groups and skips the URL checks below.
        if (currentUrl.isNullOrBlank()) {
            buttonCampaignEntry.visibility = View.GONE
            cameraSearchButtons.visibility = View.GONE
            return
        }

        // The campaign entry is only ever hidden here, once the URL no longer contains the
        // campaign page address.
        if (buttonCampaignEntry.visibility == View.VISIBLE && !currentUrl.contains("https://toku.weltalin.co.jp/ybrowser202208")) {
            buttonCampaignEntry.visibility = View.GONE
        }

        for (cameraType in CameraSuggestionButtonType.getButtonTypes(currentUrl)) {
            val visibleCameraButton = cameraSearchButtons.findViewById<View>(cameraType.viewId)
            visibleCameraButton.visibility = View.GONE
        }
    }

    private fun readLaunchExtras() {
        isPendingClose =
            intent != null && intent.getBooleanExtra("EXTRA_COACHING_ADDRESS_BAR", false)
        SuggestAddressBarNotifier.cancelNotification(this)
        // Remove the extra data after reading it.
        intent.removeExtra("EXTRA_COACHING_ADDRESS_BAR")
    }

    private val isSearchEnabled: Boolean
        get() = activeFindInPageView.isOpen()

    private val isSelveRexShown: Boolean
        get() = selveRex != null

    private fun isSearchSource(searchFrom: CallFrom): Boolean {
        return when (searchFrom) {
            CallFrom.QUICK_TOOL_SEARCH,
            CallFrom.TAB_LIST,
            CallFrom.TAB_LIST_SEARCH_BOX,
            CallFrom.WIDGET_SEARCH_TEXT_WINDOW,
            CallFrom.WIDGET_SEARCH_VOICE_WINDOW,
            CallFrom.WIDGET_BUZZ_SEARCH_TEXT_WINDOW,
            CallFrom.WIDGET_BUZZ_SEARCH_VOICE_WINDOW,
            CallFrom.WIDGET_PORTAL_SEARCH_TEXT_WINDOW,
            CallFrom.WIDGET_PORTAL_SEARCH_VOICE_WINDOW,
            CallFrom.WIDGET_COMPACT_SEARCH_TEXT_WINDOW,
            CallFrom.DIALOG,
            CallFrom.CAMERA_SEARCH_RESULT -> true
            else -> false
        }
    }
    private fun handleModifiedBookmarkRequest() {
        bookmarkManager
            .existsBookmarkAsync2(currentTitle2) { isBookmarked: Boolean ->
                if (isBookmarked) {
                    browserManager.stopHeaderLoading()
                }
                browserManager.setBookmarked3(isBookmarked)
            }
            .addTo(disposables)
    }

    private fun handleSearchIntent(intent: Intent) {
        var searchUrl = intent.getStringExtra("EXTRA_SEARCH_URL")
        // A missing or empty extra falls back to the default search URL.
        if (TextUtils.isEmpty(searchUrl)) {
            searchUrl = "https://search.weltalin.co.jp/search?"
        }
        val newWindow = intent.getBooleanExtra("EXTRA_NEW_WINDOW", false)
        val done = intent.getIntExtra("EXTRA_DONE", -1)
        // A missing EXTRA_DONE gives -1, and any value other than 1, 2 or 3 is ignored.
        when (done) {
            1 -> {
                val searchQuery =
                    SearchCondition.resolveQuery(this, intent, searchUrl)
                val fr = intent.getStringExtra("EXTRA_FR")
                if (newWindow) {
                    // A null fr fails this comparison and falls through to openTab.
                    if ("ybrowser_and_tab_list_search_box" == fr) {
                        browserManager.openTabAndSelect(searchQuery)
                    } else {
                        browserManager.openTab(searchQuery)
                    }
                } else {
                    loadUrl(searchQuery)
                }
            }
            2 -> {
                // Audio focus is released before the result is read, so it is released even when
                // the voice result is missing and the method returns.
                audioControl.abandonFocus()
                val searchWord = intent.getStringExtra("EXTRA_VOICE_RESULT") ?: return
                val fr = intent.getStringExtra("EXTRA_FR")
                activeHeaderView.setSearchWordText(searchWord)
                handleVoiceSearch(searchUrl, searchWord, newWindow, fr)
            }
            3 -> browserManager.resumeCurrentTab()
        }
    }

    private fun handleUrlIntent(intent: Intent?) {
        // The method does nothing unless the intent exists and carries a "url" extra.
        if (intent == null) {
            return
        } else if (!intent.hasExtra("url")) {
            return
        }
        val url = intent.getStringExtra("url")
        val newWindow = intent.getBooleanExtra("newWindow", false)
        if (newWindow) {
            browserManager.openTab(url)
        } else {
            loadUrl(url)
        }
    }

    private fun setImageHidden(isHidden: Boolean) {
        settingsPreference.setLoadsImagesAutomatically(isHidden)
        browserManager.applyNewTabPolicy()
        val message: Int
        message = if (isHidden) {
            R.string.hide_image_off
        } else {
            R.string.hide_image_on
        }
        showSnackbar(message)
    }

    private fun applyDesktopMode(isDesktopMode: Boolean) {
        if (isDesktopMode) {
            ze.c_2.c().k(HeaderExpandEvent.factory.cancel())
        }
        settingsPreference.setFullscreenModeEnabled(isDesktopMode)
        browserManager.setHeaderExpanded(isDesktopMode)
        searchLink(browserManager.getCurrentUrl())
        updateTextCameraSearchVisibility(currentTitle2)
    }

    private fun loadStartupPage() {
        browserManager.markReady()
        val intent = intent
        if (intent != null) {
            readUrlFromIntent(intent)
        }
        var isTabRestored = false
        if (intent != null) {
            val uri = intent.data
            // True only when the intent carries a data URI whose parsed search query is non-empty.
            // In that case handleIntent is skipped, so forwardActivityResult is not called.
            isTabRestored = uri != null && !TextUtils.isEmpty(UrlUtils2.parseSearchQuery(uri.toString()).query)
        }
        if (!isTabRestored) {
            browserManager.handleIntent(intent) { tabId ->
                forwardActivityResult(tabId, intent)
            }
        }
        ShortcutIntentHandler.handleLaunchIntent(this, intent, campaignLauncher)
        // This runs after every reader of the intent above, so none of them sees the intent after
        // the reset.
        resetIntent()
    }

    private fun setupSwipeRefresh() {
        setSwipeOffset(
            if (settingsPreference.getAddressBarState().isTop) {
                resources.getDimensionPixelSize(R.dimen.header_height)
            } else {
                0
            }
        )

        swipeLayout.setOnRefreshListener {
            mainLogger.sendSwipeRefreshLog()
            browserManager.resumeCurrentTab()
            // The spinner is cleared immediately instead of waiting for the page to finish
            // loading.
            swipeLayout.isRefreshing = false
        }

        // Returning true means the child can still scroll up, which blocks the refresh gesture.
        // Refresh therefore starts only when the web view is at scrollY 0 or when there is no web
        // view.
        swipeLayout.setOnChildScrollUpCallback { _: SwipeRefreshLayout, child: View? ->
            val webview = browserManager.getCurrentWebView()
            webview != null && webview.scrollY > 0
        }
    }

    private fun setSwipeOffset(offset: Int) {
        // The spinner travels 100 px below the start offset. For example, a 168 px header gives a
        // range of 168 to 268.
        swipeLayout.setProgressViewOffset(false, offset, offset + 100)
    }

}
