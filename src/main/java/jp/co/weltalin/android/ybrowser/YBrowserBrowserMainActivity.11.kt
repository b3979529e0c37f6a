package jp.co.weltalin.android.ybrowser

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.behavior.WebAreaBehavior
import jp.co.weltalin.android.ybrowser.browser.BlankPageViewBinder
import jp.co.weltalin.android.ybrowser.browser.BrowserEvent
import jp.co.weltalin.android.ybrowser.browser.BrowserPresenter
import jp.co.weltalin.android.ybrowser.browser.FindInPageView
import jp.co.weltalin.android.ybrowser.browser.FooterView
import jp.co.weltalin.android.ybrowser.browser.FullscreenVideoHelper
import jp.co.weltalin.android.ybrowser.browser.GeolocationPrompt
import jp.co.weltalin.android.ybrowser.browser.HeaderView
import jp.co.weltalin.android.ybrowser.browser.SearchQueue
import jp.co.weltalin.android.ybrowser.browser.SimpleCallback
import jp.co.weltalin.android.ybrowser.browser.TwoWayCallback
import jp.co.weltalin.android.ybrowser.browser.searchlink.SearchLinkViewBinder
import jp.co.weltalin.android.ybrowser.browser.searchlink.SearchLinkViewModel
import jp.co.weltalin.android.ybrowser.browser.security.BannerBraraLiaView
import jp.co.weltalin.android.ybrowser.cache.AppPromoFeedLoader
import jp.co.weltalin.android.ybrowser.common.AudioFocusController2
import jp.co.weltalin.android.ybrowser.common.AudioFocusHelper
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuImageItemClickListener
import jp.co.weltalin.android.ybrowser.context_menu.ContextMenuDialog
import jp.co.weltalin.android.ybrowser.coupon.CouponPromoNotifier
import jp.co.weltalin.android.ybrowser.defaultsetting.DefaultBrowserSettingHelper
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment
import jp.co.weltalin.android.ybrowser.login.BaseLoginBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.login.LoggedInBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.login.LoginStatusChecker
import jp.co.weltalin.android.ybrowser.login.LoginSuggestBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.notification.announcement.view.CameraSearchSuggestView
import jp.co.weltalin.android.ybrowser.notification.quicktool.buzz_word.BuzzWordQuickToolController
import jp.co.weltalin.android.ybrowser.popup.FooterPopupMenu
import jp.co.weltalin.android.ybrowser.powerconnect.PowerConnectInitializer
import jp.co.weltalin.android.ybrowser.preference.AppInfoPreferences
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.preference.SearchShortcutPreferences
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.screenshot_share.ScreenshotSnackbar
import jp.co.weltalin.android.ybrowser.search.FrResolver
import jp.co.weltalin.android.ybrowser.search_by_camera.result.CameraSuggestionType
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import jp.co.weltalin.android.ybrowser.suggest_addressbar.SuggestAddressBarCoachingLayout
import jp.co.weltalin.android.ybrowser.tab_list.ScreenshotView
import jp.co.weltalin.android.ybrowser.tutorial.TutorialViewPagerActivity
import jp.co.weltalin.android.ybrowser.ult.LoginStateTracker
import jp.co.weltalin.android.ybrowser.ult.MainActivityReceiverRegister
import jp.co.weltalin.android.ybrowser.MainLogger
import jp.co.weltalin.android.ybrowser.ult.SearchInPageLog
import jp.co.weltalin.android.ybrowser.util.EventBusHelper
import jp.co.weltalin.android.ybrowser.util.FooterScrollListener
import jp.co.weltalin.android.ybrowser.util.IntentHelper
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import jp.co.weltalin.android.ybrowser.util.ScreenUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.SoftKeyboardVisibilityListener
import jp.co.weltalin.android.ybrowser.util.TabLifeManager
import jp.co.weltalin.android.ybrowser.util.UrlUtils2
import jp.co.weltalin.android.ybrowser.util.ViewUtils
import nb.NotificationScheduler
import rb.TabletChecker
import zb.ShortcutCreator
import app.binding.ActivityYbrowserBinding

/**
 * メインActivity。
 */
class YBrowserBrowserMainActivity : AppCompatActivity(), ContextMenuImageItemClickListener, ContextMenuDialog.ItemClickListener, AddShortcutDialogFragment.ShortcutListener, SnackbarDisplay {

    companion object {

        private fun isEnabled(context: Context): Boolean {
            return false
        }

        /**
         * メインActivityへ遷移するIntentを取得する。
         * (ActionがNULLの場合はActionを設定しない)
         */
        fun createIntent(context: Context, action: String?): Intent {
            // The action is set only when non-null; a null action leaves the Intent without one.
            return Intent(context, YBrowserBrowserMainActivity::class.java).apply {
                action?.let { this.action = it }
                // Assigning flags replaces any other flag; NEW_TASK lets the Intent be started
                // from a non-Activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        /**
         * Read on every access; the value is not cached.
         */
        val isReady: Boolean
            get() {
                return YBrowserBrowserMainActivity.isActive()
            }

        fun setMainFlag(flag: Boolean) {
            setFlag(flag)
        }

    }

    private lateinit var appState: SelectionState
    private lateinit var activityResultLauncher2: ActivityResultLauncher<Intent>
    private var isPendingClose = false
    private val finishing = AtomicBoolean()
    private val destroyFlag = AtomicBoolean()
    private var dialogShowing = false
    private lateinit var searchController: FrResolver
    private lateinit var audioControl: AudioFocusController2
    private lateinit var headerView: HeaderView
    private lateinit var footerView: FooterView
    private lateinit var contentFrame: FrameLayout
    private lateinit var settingsPreference: AppPreferences
    private lateinit var geolocationPrompt: GeolocationPrompt
    private lateinit var preferenceHelper: AppInfoPreferences
    private var isFirstLaunch = false
    private lateinit var mainLogger: MainLogger
    private lateinit var rootView: View
    private lateinit var bookmarkManager: BookmarkManager
    private lateinit var webViewArea: View
    private lateinit var footerArea: View
    private lateinit var activitySnackbar: ScreenshotSnackbar
    private lateinit var footerScrollChangeListener: FooterScrollListener
    private lateinit var blankPageViewBinder: BlankPageViewBinder
    private lateinit var footerAddressBar: HeaderView
    private lateinit var lCookieHolder: LoginStateTracker
    private lateinit var loginManager2: LoginStatusChecker
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var buttonCampaignEntry: View
    private val eventSubscriber = MyEventSubscriber()
    private val disposables = io.reactivex.disposables.a_2()
    private lateinit var browserManager: BrowserPresenter
    private lateinit var speedDialDbHelper: SpeedDialDBHelper
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var loggedInDialog: LoggedInBottomSheetDialogFragment
    private lateinit var loginManager: LoginSuggestBottomSheetDialogFragment
    private lateinit var bookmarkFragment: FullscreenVideoHelper
    private lateinit var receiverRegister: MainActivityReceiverRegister
    private lateinit var footerPopupMenu: FooterPopupMenu
    private lateinit var cameraSearchSuggestView: CameraSearchSuggestView
    private lateinit var cameraSearchButtons: View
    private lateinit var screenshotView: ScreenshotView
    private lateinit var textCameraSearchLaunch: View
    private lateinit var suggestAddressBarCoachingLayout: SuggestAddressBarCoachingLayout
    private lateinit var bannerBraraLiaView: BannerBraraLiaView
    private lateinit var binding: ActivityYbrowserBinding
    private lateinit var footerVisibilityController: SoftKeyboardVisibilityListener
    private lateinit var ultLogger: SearchInPageLog
    private lateinit var findInPageHelpPopup: PopupWindow
    private lateinit var searchLinkViewModel: SearchLinkViewModel

    @SuppressLint("CutPasteId", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        audioControl = AudioFocusHelper.create(this)
        settingsPreference = AppPreferences(this)
        preferenceHelper = AppInfoPreferences(this)
        mainLogger = MainLogger(this)
        ultLogger = SearchInPageLog(this)
        mainLogger.sendViewLog()
        searchController = FrResolver(this)
        bookmarkManager = BookmarkManager.getOrCreate(applicationContext)
        loginManager2 = LoginStatusChecker(this)
        lCookieHolder = LoginStateTracker(this)
        speedDialDbHelper = SpeedDialDBHelper.getInstance(applicationContext)
        // Must run before any WebView exists in the process, so it comes ahead of inflating the
        // layout and building the presenter. It lets the whole document be drawn for capture
        // instead of only the visible part, at a cost in memory and speed.
        WebView.enableSlowWholeDocumentDraw()

        binding = ActivityYbrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        swipeLayout = findViewById(R.id.swipe_container)
        activitySnackbar = ScreenshotSnackbar(findViewById(R.id.snackbar_place))
        appBarLayout = findViewById(R.id.app_bar)
        headerView = findViewById(R.id.view_header)
        footerAddressBar = findViewById(R.id.view_footer_address_bar)
        footerView = findViewById(R.id.view_footer)
        rootView = findViewById(R.id.frame_root)
        EventBusHelper.register(eventSubscriber)
        geolocationPrompt = GeolocationPrompt(this)
        contentFrame = findViewById(R.id.web_view_container)
        webViewArea = findViewById(R.id.web_view_area)
        footerArea = findViewById(R.id.linear_footer_area)
        suggestAddressBarCoachingLayout = findViewById(R.id.coaching_target)
        footerScrollChangeListener = FooterScrollListener(this, footerArea, webViewArea)
        val mainViewModel = getMainViewModel()
        // Applies the current configuration at once instead of waiting for the first configuration
        // change.
        blankPageViewBinder = BlankPageViewBinder(this, mainViewModel, findViewById(R.id.layout_blank_page), BlankPageListener(this)).also {
            it.onConfigurationChanged(resources.configuration)
        }
        screenshotView = findViewById(R.id.image_screenshot)
        buttonCampaignEntry = findViewById(R.id.layout_campaign_entry_button)
        buttonCampaignEntry.findViewById<View>(R.id.text_campaign_entry_button).setOnClickListener {
            onCampaignButtonClick(this, it)
        }

        TabLifeManager.restoreFromIntent(intent)

        // Intentのデータから検索ワードを設定する
        intent?.let {
            it.data?.let { data ->
                val searchQuery = UrlUtils2.parseSearchQuery(data.toString())
                val headerView = getActiveHeaderView()
                // With no parsed query the raw URI is shown as the search word; in the else branch
                // query is non-null because isNullOrEmpty returned false.
                if (searchQuery.query.isNullOrEmpty()) {
                    headerView.setSearchWordText(data.toString())
                } else {
                    headerView.setSearchWordText(searchQuery.query!!)
                }
            }
        }

        readLaunchExtras()

        cameraSearchSuggestView = findViewById(R.id.banner_suggest_view)
        bannerBraraLiaView = findViewById(R.id.banner_access_domain_view)

        browserManager = BrowserPresenter.Builder(this)
                .setContentView(rootView)
                .setTopHeader(headerView)
                .setBottomHeader(footerAddressBar)
                .setFooter(footerView)
                .setScrollChangeListener(footerScrollChangeListener)
                .setBlankPageBinder(blankPageViewBinder)
                .setViewportHelper(geolocationPrompt)
                .setToolbarView(findViewById(R.id.expand_button))
                .setTopProgress(findViewById(R.id.view_header_progress_new))
                .setBottomProgress(findViewById(R.id.view_header_progress_new_footer))
                .setScreenSize(ScreenUtils.getPortraitSize(this))
                .build()

        // Inflated without a parent, so the popup layout's own root size is ignored; the size
        // comes only from the two dimens set below.
        val popupView = LayoutInflater.from(this).inflate(R.layout.layout_find_in_page_help_popup, null)
        val popUpWidth = resources.getDimensionPixelSize(R.dimen.width_find_in_page_help_popup)
        val popUpHeight = resources.getDimensionPixelSize(R.dimen.height_find_in_page_help_popup)
        val popupWindow = PopupWindow().apply {
            // Inside apply, this is the PopupWindow and this@YBrowserBrowserMainActivity is the
            // activity.
            popupView.findViewById<ImageView>(R.id.find_in_page_help_close).setOnClickListener { onPopupDismissClicked(this, this@YBrowserBrowserMainActivity, it) }
            contentView = popupView
            width = popUpWidth
            height = popUpHeight
        }
        this.findInPageHelpPopup = popupWindow

        // Captured once here; the help popup is placed with this size, not the display size at the
        // moment it is shown.
        val screenSize = ScreenUtils.getDisplaySize(this)

        //ページ内検索テキスト変更リスナー
        val findInPageTextChangeListener = object : TwoWayCallback {
            override fun onAccept() {
                val listContainer = binding.layoutFindInPageList.root
                listContainer.visibility = View.GONE
                findInPageHelpPopup.dismiss()
            }

            private fun showHelpAt(activity: YBrowserBrowserMainActivity, screenSize: Point, popUpWidth: Int, popUpHeight: Int) {
                val listHeight = activity.binding.layoutFindInPageList.root.height
                // A height of 0 means the list has not been measured yet; the popup is then not
                // shown at all rather than placed with a zero offset.
                if (listHeight == 0) {
                    return
                }
                activity.lifecycleScope.launch {
                    positionHelpPopup(activity, screenSize, popUpWidth, listHeight, popUpHeight)
                }
            }

            override fun onReject() {
                // On a search result page the in-page keyword list is never shown, and neither is
                // an empty one.
                val isSearchPage = UrlUtils2.isSearchPageUrl(browserManager.getCurrentUrl())
                if (isSearchPage) {
                    return
                }
                val adapter = binding.layoutFindInPageList.recyclerView.adapter ?: return
                if (adapter.itemCount == 0) {
                    return
                }
                binding.layoutFindInPageList.root.visibility = View.VISIBLE
                val findInPage: FindInPageView = getFindInPageView()
                // Logs only when the view goes from hidden to shown, so repeated text changes
                // while it is visible log once.
                if (findInPage.isHidden) {
                    SearchInPageLog(this@YBrowserBrowserMainActivity).logKeyWordShow()
                    findInPage.isHidden = false
                }
                if (!settingsPreference.isCanShowFindInPageHelp) {
                    return
                }
                // Waits for the list's layout pass so showHelpAt sees its real height instead of
                // 0.
                ViewUtils.runAfterLayout(binding.layoutFindInPageList.root) {
                    showHelpAt(
                        this@YBrowserBrowserMainActivity,
                        screenSize,
                        popUpWidth,
                        popUpHeight
                    )
                }
            }
        }
        // The same listener serves this bar and the footer bar at 329, so the keyword list and
        // help popup behave the same whichever bar is in use.
        binding.viewFindInPage.setOnFindInPageTextChangeListener(findInPageTextChangeListener)


        //ページ内検索FooterViewCloseListner
        val closeListner = object : SimpleCallback {
            override fun onDone() {
                val settingsPreference = settingsPreference
                // With the address bar at the top there is no bottom bar to restore; otherwise
                // scroll-linked hiding is re-enabled and the bottom address bar shown again.
                if (settingsPreference.addressBarState.isTop) {
                    return
                }
                footerScrollChangeListener.updateEnabled()
                val footerAddressBar = footerAddressBar
                footerAddressBar.visibility = View.VISIBLE
            }
        }
        val findInPageFooter: FindInPageView = binding.viewFindInPageFooter
        findInPageFooter.setOnFindInPageCloseListener(closeListner)
        findInPageFooter.setOnFindInPageTextChangeListener(findInPageTextChangeListener)

        cameraSearchButtons = findViewById(R.id.layout_camera_search_buttons)
        cameraSearchButtons.findViewById<View>(R.id.button_camera_search_product).setOnClickListener { onFashionCameraClicked(this, it) }
        cameraSearchButtons.findViewById<View>(R.id.button_camera_search_person).setOnClickListener { onSimilarPersonCameraClicked(this, it) }
        binding.layoutCameraSearchButtons.buttonSimilarImage.setOnClickListener { onSimilarImageCameraClicked(this, it) }
        binding.layoutCameraSearchButtons.buttonBlog.setOnClickListener { onBlogCameraClick(this, it) }
        binding.layoutCameraSearchButtons.buttonWashingMark.setOnClickListener { onWashingMarkCameraClick(this, it) }
        binding.layoutCameraSearchButtons.buttonWashingMarkSample.setOnClickListener { onWashingMarkSampleClick(this, it) }
        textCameraSearchLaunch = binding.textCameraSearchLaunch.also { it.setOnClickListener { view -> onFullScreenshotClick(this, view) } }

        SearchQueue.dispatchPendingSearches()

        clearStoredData()


        // The application context is used so the broadcast and scheduled work do not hold this
        // activity.
        YBrowserReceiver.sendLoginTimerBroadcast(getApplicationContext())
        BuzzWordQuickToolController.update(getApplicationContext())
        NotificationScheduler.schedule(getApplicationContext())

        // One listener instance serves both bottom sheets below, so links, cancel and dismiss act
        // the same in each.
        val loginDialogListener = object : BaseLoginBottomSheetDialogFragment.Listener {

            override fun onLinkSelected(url: String) {
                loadUrl(url)
            }

            override fun onCancel() {
                DefaultBrowserSettingHelper.launchDefaultSetting(this@YBrowserBrowserMainActivity, searchLauncher)
            }

            override fun onAnnouncementClick(url: String) {
                // With no announcement the URL still loads; only the click mark is skipped.
                announcement?.isClicked = true
                loadUrl(url)
            }

            override fun onDismiss() {
                // Below Android 13 there is no runtime notification permission, so the user goes
                // straight to the app's notification settings and no permission log is sent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    IntentHelper.openAppNotificationSettings(applicationContext)
                    return
                }
                mainLogger.sendLoginNotificationPermitShowLog()
                // When the permission is permanently denied, a request would show no dialog, so
                // the settings screen is opened instead.
                if (PermissionUtils.isNotificationPermanentlyDenied(this@YBrowserBrowserMainActivity)) {
                    IntentHelper.openAppNotificationSettings(applicationContext)
                } else {
                    PermissionUtils.requestNotificationPermission(this@YBrowserBrowserMainActivity, PermissionUtils.PermitType.NOTIFICATION_SETTING.requestCode)
                }

            }

        }
        loggedInDialog = LoggedInBottomSheetDialogFragment().apply {
            listener = loginDialogListener
            setUltLogger(mainLogger)
        }
        loginManager = LoginSuggestBottomSheetDialogFragment().apply {
            listener = loginDialogListener
            setUltLogger(mainLogger)
        }

        browserManager.setHeaderExpanded(settingsPreference.isFullscreenModeEnabled())

        applySettings()
        // Needs loggedInDialog and browserManager, so it must come after both are created.
        receiverRegister = MainActivityReceiverRegister(
            this, loggedInDialog, getMainViewModel(), browserManager, lCookieHolder,
        )
        receiverRegister.registerReceivers()

        // 表示状態に応じて現在のWebViewの表示を切り替える
        bookmarkFragment = FullscreenVideoHelper(window) { isVisible: Boolean ->
            browserManager.getCurrentWebView()?.let { currentPage ->
                if (isVisible) {
                    currentPage.visibility = View.VISIBLE
                } else {
                    currentPage.visibility = View.INVISIBLE
                }
            }
        }


        handleLaunchPreference()

        StartupChecker.runStartupChecks(this@YBrowserBrowserMainActivity)

        checkForUpdates()

        // True when the activity is recreated from saved state, such as after rotation or process
        // restore.
        handleFullscreenToggle(savedInstanceState != null)
        // The coupon notice is refreshed only on phones, never on tablets.
        if (!TabletChecker.isTablet(this)) {
            CouponPromoNotifier(this).refresh(true)
        }

        showCoaching()

        footerVisibilityController = SoftKeyboardVisibilityListener(findViewById(R.id.frame_root))

        setupAddressBarListener()

        PowerConnectInitializer.initialize(this)

        fetchAnnouncement()

        AppPromoFeedLoader(this).scheduleUpdate()

        // Changes the default locale for the whole process, whatever the device language, so every
        // later default-locale formatting or case conversion in the app follows it.
        Locale.setDefault(Locale.JAPANESE)

        // Built with the page-loaded flag and text size as they are now; the text size is updated
        // later by setSiteTextPercent on each page event.
        footerPopupMenu = FooterPopupMenu(
            this,
            browserManager.isPageLoaded(),
            settingsPreference.getSiteTextSizePercentFromUrl(browserManager.getCurrentUrl())
        ) { item: SubmenuItem -> dispatchSubmenuItem(item) }
        searchLinkViewModel = ViewModelProvider(this).get(SearchLinkViewModel::class.java)
        SearchLinkViewBinder(this, findViewById<ViewStub>(R.id.browser_search_link_bottom), searchLinkViewModel) { isSearchLinkViewVisible: Boolean ->
            val container = webViewArea
            val params = container.layoutParams
            val layoutParams = if (params is CoordinatorLayout.LayoutParams) params else null
            // Padding is adjusted only when the web area sits in a CoordinatorLayout with a
            // WebAreaBehavior; otherwise the visibility change has no effect here.
            val behavior = layoutParams?.behavior as WebAreaBehavior?
            if (behavior != null) {
                // setSearchLinkVisible must come first, because computePadding reads the state it
                // sets.
                behavior.setSearchLinkVisible(isSearchLinkViewVisible)
                webViewArea.setPadding(0, webViewArea.paddingTop, 0, behavior.computePadding())
            }
        }.setup()
        setupSwipeRefresh()
        // Started on every onCreate until the optimization tutorial is marked as displayed.
        if (!InternalPreferences(this).isOptimizationTutorialDisplayed) {
            TutorialViewPagerActivity.startFromBrowser(this, intent)
        }
        getMainViewModel().getLoginState().observe(this, Observer { state ->
            state ?: return@Observer
            // For a bottom address bar that is neither fixed nor fullscreen, the footer is pinned
            // (scroll hiding off, translation 0) and the web area gets bottom padding of
            // header_and_footer_height so the footer does not cover content.
            if (state is BrowserEvent.PageStartedEvent) {
                val preference = settingsPreference
                if (preference.addressBarState.isBottom) {
                    if (!preference.isFixedHeader()) {
                        if (!preference.isFullscreenModeEnabled()) {
                            footerScrollChangeListener.disable()
                            footerArea.translationY = 0f
                            webViewArea.setPadding(0, 0, 0,
                                resources.getDimensionPixelSize(R.dimen.header_and_footer_height)
                            )
                        }
                    }
                }

                cameraSearchSuggestView.hide()
                bannerBraraLiaView.slideOut()
                updateFromUrl(state.url)
                showFeedbackMessage(state.url)
                browserManager.applyNewTabPolicy()
                footerPopupMenu.setSiteTextPercent(settingsPreference
                        .getSiteTextSizePercentFromUrl(state.url))
                forwardRefreshState()
                val cameraSearchPref = CameraSearchPreferences(this@YBrowserBrowserMainActivity)
                if (!cameraSearchPref.isSuggestionClosed(CameraSuggestionType.QR)) {
                    SnackbarUtils.dismissSuggestSnackbar()
                }
            } else if (state is BrowserEvent.PageFinishedEvent) {
                refreshBookmarkState()
                forwardOpenUrl(state.url)
                val preference = settingsPreference
                if (preference.addressBarState.isBottom &&
                    !preference.isFixedHeader() && !preference.isFullscreenModeEnabled()) {
                    // Launched in lifecycleScope, so the work is cancelled when the activity is
                    // destroyed.
                    lifecycleScope.launch {
                        updateSearchAnnouncement(this@YBrowserBrowserMainActivity)
                    }
                }

                // Also tied to lifecycleScope; updateSearchState runs on the given dispatcher
                // rather than inside the observer call.
                lifecycleScope.launch(Dispatchers.c()) {
                    updateSearchState(this@YBrowserBrowserMainActivity, state)
                }

                val url = state.url
                // A null URL counts as no match; the prefix includes the "?", so only the image
                // search path with a query string matches.
                val isSearchImageUrl = (url?.startsWith("https://lookup.example/image/search?") ?: false)
                if (isSearchImageUrl) {
                    QuestItem.CAMERA.setShowInSuggestModuleIfNeed(applicationContext)
                }
                val manager = browserManager

                // While the loading view is up the domain banner is reset; otherwise it is updated
                // only once the WebView reports progress 100, and is left as is if PageFinished
                // arrives earlier.
                if (manager.isLoadingVisible()) {
                    bannerBraraLiaView.resetAndHide()
                } else {
                    val webView = manager.getCurrentWebView()
                    if (webView != null && webView.progress >= 100) {
                        bannerBraraLiaView.updateForUrl(state.url)
                    }
                }
                openUrlDirect(state.url)

                val shortcutPref = SearchShortcutPreferences(this@YBrowserBrowserMainActivity)
                // The flag is consumed before the snackbar is shown, so the suggestion appears on
                // only one page finish.
                if (shortcutPref.isSnackbarShown) {
                    shortcutPref.setSearchShortcutPlaced()
                    shortcutPref.isSnackbarShown = false
                    SnackbarUtils.showSnackbarWithAction(this@YBrowserBrowserMainActivity,
                        R.string.text_search_shortcut_suggestion_snackbar,
                        R.id.snackbar_place,
                        R.string.add) {
                            onSearchShortcutClick(this@YBrowserBrowserMainActivity, shortcutPref, it)
                    }
                    mainLogger.sendSearchShortcutSnackbarShowLog()
                }

                val cameraSearchPref = CameraSearchPreferences(this@YBrowserBrowserMainActivity)
                if (cameraSearchPref.isSuggestionClosed(CameraSuggestionType.QR)) {
                    SnackbarUtils.showQrShortcutSuggest(this@YBrowserBrowserMainActivity, findViewById(R.id.snackbar_place))
                }

            } else if (state is BrowserEvent.TabUpdatedEvent) {
                // A tab switch repeats the page-update steps of PageStartedEvent but leaves the
                // footer, padding and banners untouched.
                refreshBookmarkState()
                openUrlDirect(state.url)
                updateFromUrl(state.url)
                showFeedbackMessage(state.url)
                browserManager.applyNewTabPolicy()
                footerPopupMenu.setSiteTextPercent(settingsPreference
                        .getSiteTextSizePercentFromUrl(state.url))
                forwardRefreshState()
            }
        })
        getMainViewModel().getUserIcon().observe(this@YBrowserBrowserMainActivity, Observer { image ->
                onImageResult(this@YBrowserBrowserMainActivity, image)
        })
        getMainViewModel().getCondition().observe(this@YBrowserBrowserMainActivity, Observer { badge ->
            badge?.let {
                browserManager.setLoginBadgeVisible(it.isBadgeVisible(this@YBrowserBrowserMainActivity))
            }
        })
    }

    /**
     * Marks the shortcut as placed even though the snackbar path already did, so either order
     * leaves it set, then sends the click log.
     */
    private fun onSearchShortcutClick(activity: YBrowserBrowserMainActivity,
                                      shortcutPreference: SearchShortcutPreferences, view: View
    ) {
        ShortcutCreator.create(activity)
        shortcutPreference.setSearchShortcutPlaced()
        activity.mainLogger.sendSearchShortcutSnackbarClickLog()
    }

}
