/*
 * Shows the browser's tabs in a pager whose header tabs switch between page types from
 * TabPageType, and returns to the browser with a shrink-to-tab animation. A caller builds a
 * parcelable list of TabListEntry from a TabList and launches the screen through start(). onCreate
 * reads those extras, and setupPager inflates one of two layouts and wires the pager, header and
 * buttons; it runs again when settings change. A TabListViewModel holds the selected position, tab
 * count, selected entry, its screenshot view and the small/large state, which observers copy into
 * fields used by the animations. Tab changes go out as EventBus events, and public methods let
 * fragments select a tab, copy or open a URL, or return a URL as the result.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import jp.co.weltalin.android.commonbrowser.TabList
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.TabEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.quest.QuestItem
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.setting.SettingsCategory
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsDetailActivity
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.TabListLog
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.util.OrientationUtils
import jp.co.weltalin.android.ybrowser.util.ScreenUtils
import jp.co.weltalin.android.ybrowser.util.ShareIntentFactory
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import jp.co.weltalin.android.ybrowser.util.ImageLoadListener

import app.browser.SearchCallSource

import org.greenrobot.eventbus.EventBus

/**
 * Fields below hold views that setupPager replaces each time it calls setContentView, so they are
 * lateinit or nullable and reassigned on every rebuild.
 */
class TabListActivity : AppCompatActivity() {
    /**
     * Holds the small-tab preference and the swipe-delete guide flag; onSettingsResult compares
     * against it after settings return.
     */
    private val tabPreferences = AppPreferences(this)
    private lateinit var pager: ViewPager2
    private lateinit var pagerAdapter: TabPagerAdapter
    private lateinit var viewModel: TabListViewModel
    private lateinit var logger: TabListLog

    /**
     * Nullable, and used only through safe calls, because the current layout may lack the guide
     * image.
     */
    private var deleteGuideView: ImageView? = null

    /**
     * Set while a dummy expand or collapse animation runs; a second request during that time hides
     * the overlay or finishes at once instead of starting another animator.
     */
    private var isAnimating = false
    /**
     * True only when the enable_small_tab extra is set; it is one of the three conditions for
     * large mode in setupPager.
     */
    private var smallTabEnabled = false
    private lateinit var tabLayout: TabLayout
    /**
     * Header tab position and type last selected; they persist across setupPager rebuilds so the
     * pager reopens on the same page and refreshCurrentPage targets it.
     */
    private var currentTabPosition = TabPageType.LIST.position
    private var currentTabType = TabPageType.LIST

    /**
     * Entries passed in by start(); its size is the count drawn on the header tabs, and it feeds
     * TabPagerAdapter's fragments.
     */
    private var tabList = ArrayList<TabListEntry>()

    /** 閉じる時のアニメーション元になるスクリーンショット */
    private var lastScreenshot: ScreenshotView? = null

    /** 現在選択中のタブ */
    private var selectedEntry: TabListEntry? = null

    /**
     * Registered as a field initializer because registration must happen before the activity is
     * started; the settings screen's result always goes to onSettingsResult.
     */
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onSettingsResult(it)
    }

    companion object {

        /**
         * Copies id, title and url of every tab in tabsState into TabListEntry objects so the list
         * can travel as an intent extra, together with the current index and whether small tabs
         * are allowed. The result comes back through the caller's launcher.
         */
        fun start(
            context: Context,
            tabsState: TabList,
            from: TabListEvent.From,
            launcher: ActivityResultLauncher<Intent>
        ) {
            val list = ArrayList<TabListEntry>()
            for (index in 0 until tabsState.tabCount) {
                val tab = tabsState.getTab(index)
                list.add(TabListEntry(tab.id, tab.title, tab.url))
            }
            val intent = Intent(context, TabListActivity::class.java).apply {
                putExtra("EXTRA_TAB_LIST", list)
                putExtra("extra_current_tab_index", tabsState.currentIndex)
                putExtra("enable_small_tab", from.isMainActivity)
            }
            launcher.launch(intent)
        }
    }

    /**
     * Passing 0 for both animations removes the window transition, so it does not play on top of
     * the collapse animation drawn by collapseToTab.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * With a selected entry, back shrinks the full view into that tab's screenshot view before
     * finishing; without one it finishes directly.
     */
    override fun onBackPressed() {
        selectedEntry?.let {
            collapseToTab(lastScreenshot, it.id)
        } ?: finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(TabListViewModel::class.java)
        // These observers only mirror view-model values into fields. The values survive a
        // configuration change along with the view model, and back handling and the animations
        // read them later.
        viewModel.screenshotLiveData.observe(this) {
            lastScreenshot = it
        }
        viewModel.currentTabInfoLiveData.observe(this) {
            selectedEntry = it
        }
        // The count on the LIST header tab follows the live tab count. LiveData delivers only once
        // the activity is started, and by then setupPager has set tabLayout.
        viewModel.tabCount.observe(this) {
            tabLayout.getTabAt(TabPageType.LIST.position)?.let { tab ->
                TabPageType.LIST.bindTabDrawable(
                    this,
                    tab,
                    it,
                    selected = true
                )
            }
        }

        val current = intent.getIntExtra("extra_current_tab_index", 0)

        // Only the first creation seeds the position from the intent; after recreation the view
        // model keeps the position it already had.
        if (viewModel.selectedPositionLiveData.value == null) {
            viewModel.selectedPositionLiveData.value = current
        }

        logger = TabListLog(this)

        // A missing intent or extra falls back to false, which turns large mode off.
        smallTabEnabled = intent?.getBooleanExtra("enable_small_tab", false) ?: false

        // A missing list becomes empty, so the pager still builds, with a count of 0.
        tabList = intent.getParcelableArrayListExtra("EXTRA_TAB_LIST") ?: ArrayList()
        setupPager()

        // An out-of-range selected position gives null, and loadTabScreenshot then does nothing.
        val tabInfo = tabList.getOrNull(viewModel.getSelectedPosition())
        loadTabScreenshot(tabInfo?.id)
    }

    /**
     * Only the flag is updated. The layout does not change until setupPager runs again, for
     * example after settings return.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        smallTabEnabled = intent?.getBooleanExtra("enable_small_tab", false) ?: false
    }

    /**
     * If the view model's large mode already equals the small-tab preference, the layout is kept
     * and only the current page is refreshed as enabled. Otherwise the whole screen is rebuilt in
     * the new mode, the buttons are rewired for the page the pager shows, and a MotionLayout root
     * is moved to the large_tab state.
     */
    private fun onSettingsResult(result: ActivityResult) {
        if (viewModel.largeMode == tabPreferences.isSmallTabEnabled) {
            setPagerEnabled(true)
            return
        }

        viewModel = ViewModelProvider(this).get(TabListViewModel::class.java)
        setupPager()
        // pager.currentItem equals currentTabPosition here, because setupPager restored it without
        // animation.
        val tabType = TabPageType.fromPosition(pager.currentItem)
        configureTabButtons(tabType)

        findViewById<View>(R.id.layout_parent)?.let {
            if (it is MotionLayout) {
                it.transitionToState(R.id.large_tab)
            }
        }
    }

    /**
     * Large mode needs all three conditions: the small-tab flag from the intent, portrait
     * orientation and the preference turned on. Each call replaces the content view, so every view
     * reference, listener, adapter and mediator below is created again for the new layout.
     */
    private fun setupPager() {
        viewModel.largeMode = smallTabEnabled && OrientationUtils.isPortrait(this) && tabPreferences.isSmallTabEnabled

        setContentView(
            if (viewModel.largeMode) R.layout.activity_scalable_tab_list
            else R.layout.activity_tab_list
        )

        // Done collapses into the selected tab; with no selected entry the click only logs.
        findViewById<View>(R.id.text_complete).setOnClickListener {
            logger.logBackClick()
            selectedEntry?.let {
                collapseToTab(lastScreenshot, it.id)
            }
        }
        findViewById<View>(R.id.img_setting).setOnClickListener {
            logger.logSettingClick()
            settingsLauncher.launch(
                YBrowserSettingsDetailActivity.createIntent(this, SettingsCategory.CUSTOMIZE.index)
            )
        }

        deleteGuideView = findViewById(R.id.image_tab_delete_guide)

        tabLayout = findViewById(R.id.layout_tab_header)
        // A fresh adapter builds a new fragment for each page type from the same tabList.
        pagerAdapter = TabPagerAdapter(this, tabList)
        pager = findViewById<ViewPager2>(R.id.view_pager).apply {
            // Swiping is off, so the page changes only through the header tabs.
            isUserInputEnabled = false
            adapter = pagerAdapter
        }
        // Draws each header tab with the current tab count; only the tab at currentTabPosition
        // gets the selected look.
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            TabPageType.fromPosition(position).bindTabDrawable(
                this,
                tab,
                tabList.size,
                selected = (position == currentTabPosition)
            )
        }.attach()
        // Restores the page without a smooth scroll, which matters after a rebuild from
        // onSettingsResult.
        pager.setCurrentItem(currentTabPosition, false)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Stores the new position and type first, because configureTabButtons and
            // refreshCurrentPage act on the current page. The page refresh passes on whatever
            // canShowAllTabs returns.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                currentTabPosition = tab.position
                val tabType = TabPageType.fromPosition(currentTabPosition)
                logger.logTabClick(tabType)
                tabType.bindTabDrawable(
                    this@TabListActivity,
                    tab,
                    tabList.size,
                    selected = true
                )

                configureTabButtons(tabType)
                currentTabType = tabType
                refreshCurrentPage(viewModel.canShowAllTabs())
            }

            // Redraws the tab that lost the selection in its unselected look.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return
                val tabType = TabPageType.fromPosition(tab.position)
                tabType.bindTabDrawable(
                    this@TabListActivity,
                    tab,
                    tabList.size,
                    selected = false
                )
            }
        })

        bindHeaderClicks()

        initMotionLayout()

        // Sends a screen view on each setup, including rebuilds after settings.
        ScreenLogger.builder()
            .setScreenName(ScreenName.TAB_LIST)
            .setContext(this)
            .sendScreenView()
    }

    /**
     * Starts the new-tab flow, then disables the buttons and header tabs so they cannot be pressed
     * again; configureTabButtons re-enables them.
     */
    private fun onAddTabClicked(tabType: TabPageType) {
        logger.logAddClick()

        showTabPage(tabType)
        setTabViewsEnabled(false)
    }

    /**
     * Enables every button first, then swaps click handlers by page. On LIST the buttons add a tab
     * or delete all tabs; on HISTORY they switch back to LIST to add a tab or delete all history.
     * Any other page type keeps the handlers from the previous call.
     */
    private fun configureTabButtons(tabType: TabPageType) {

        setTabViewsEnabled(true)

        val plusTabButton = findViewById<View>(R.id.img_plus)
        val plusTabButtonInHeader = findViewById<View>(R.id.img_plus_in_header)
        val deleteTabButton = findViewById<View>(R.id.img_delete)
        val deleteTabButtonInHeader = findViewById<View>(R.id.img_delete_in_header)

        when (tabType) {
            TabPageType.LIST -> {
                plusTabButton.setOnClickListener {
                    onAddTabClicked(tabType)
                }
                plusTabButtonInHeader.setOnClickListener {
                    onAddTabClicked(tabType)
                }
                deleteTabButton.setOnClickListener {
                    showDeleteAllTabsDialog()
                }
                deleteTabButtonInHeader.setOnClickListener {
                    // Only the header delete button calls the PIN_TAB quest hook, and it runs on
                    // the click, before the dialog is answered.
                    showDeleteAllTabsDialog()
                    QuestItem.PIN_TAB.setShowInSuggestModuleIfNeed(this)
                }
            }
            TabPageType.HISTORY -> {
                plusTabButton.setOnClickListener {
                    // From history, adding a tab first returns to the LIST page, and the add flow
                    // starts after layout.
                    resetTabSelection()
                    setTabViewsEnabled(false)
                }
                plusTabButtonInHeader.setOnClickListener {
                    resetTabSelection()
                    setTabViewsEnabled(false)
                }
                deleteTabButton.setOnClickListener {
                    showDeleteAllHistoryDialog()
                }
                deleteTabButtonInHeader.setOnClickListener {
                    showDeleteAllHistoryDialog()
                }
            }
            else -> {
            }
        }
    }

    /**
     * On confirm, posts the remove-all event for the browser, then refreshes the LIST page and
     * shows a snackbar only if that page is a TabListFragment. Cancel does nothing.
     */
    private fun showDeleteAllTabsDialog() {
        logger.logCloseAllClick()
        LayoutInflater.from(this).inflate(R.layout.layout_simple_alert_dialog, null).also {
            it.findViewById<TextView>(R.id.text_title).text =
                getString(R.string.tab_delete_all_title)
            it.findViewById<TextView>(R.id.text_message).text =
                getString(R.string.tab_delete_all_msg)
        }?.let {
            AlertDialog.Builder(this, R.style.SettingAlertDialogStyleN)
                .setView(it)
                .setPositiveButton(R.string.tab_delete_all_positive) { _, _ ->
                    EventBus.getDefault()
                        .post(TabListEvent.removeAllTabs(TabListEvent.From.TAB_LIST))
                    pagerAdapter.getFragment(TabPageType.LIST.position).takeIf { fragment ->
                        fragment is TabListFragment
                    }?.let { fragment ->
                        (fragment as TabListFragment).refreshTabs()
                        SnackbarUtils.showSnackbarInView(
                            this,
                            R.string.tab_deleted_all,
                            R.id.view_snackbar_place
                        )
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * Unlike the tab dialog, this posts no event: history is cleared only through the HISTORY page
     * fragment, and nothing happens if that page is not a TabHistoryFragment.
     */
    private fun showDeleteAllHistoryDialog() {
        logger.logCloseAllClick()
        LayoutInflater.from(this).inflate(R.layout.layout_simple_alert_dialog, null).also {
            it.findViewById<TextView>(R.id.text_title).text =
                getString(R.string.history_delete_all_title)
            it.findViewById<TextView>(R.id.text_message).text =
                getString(R.string.tab_history_delete_all_msg)
        }?.let {
            AlertDialog.Builder(this, R.style.SettingAlertDialogStyleN)
                .setView(it)
                .setPositiveButton(R.string.tab_history_delete_all_positive) { _, _ ->
                    pagerAdapter.getFragment(TabPageType.HISTORY.position)
                        .takeIf { fragment -> fragment is TabHistoryFragment }?.let { fragment ->
                            (fragment as TabHistoryFragment).clearHistory()
                            SnackbarUtils.showSnackbarInView(
                                this,
                                R.string.tab_history_delete_all,
                                R.id.view_snackbar_place
                            )
                        }
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    private fun showTabPage(tabType: TabPageType) {
        // A missing count is treated as 0. At 128 or more tabs the alert offers only a close
        // button and no tab is added. Below that limit the page is passed on, and
        // refreshListFragment ignores any page that is not a TabListFragment.
        val count = viewModel.tabCount.value ?: 0
        // タブ数の上限
        if (count >= 128) {
            LayoutInflater.from(this).inflate(R.layout.layout_simple_alert_dialog, null).also {
                it.findViewById<TextView>(R.id.text_title).text =
                    getString(R.string.error_reached_max_number_tabs)
                it.findViewById<TextView>(R.id.text_message).text =
                    getString(R.string.message_organize_existing_tabs)
            }?.let {
                AlertDialog.Builder(this, R.style.SettingAlertDialogStyleN)
                    .setView(it)
                    .setNegativeButton(R.string.button_close) { _, _ ->
                    }.show()
            }
            return
        }
        refreshListFragment(pagerAdapter.getFragment(tabType.position))
    }

    /**
     * Each header shortcut hands the action to the browser, either with a SearchCallSource event
     * or by starting camera search, and then finishes. Safe calls skip any shortcut that the
     * current layout lacks.
     */
    private fun bindHeaderClicks() {
        findViewById<View>(R.id.card_omnibox)?.setOnClickListener {
            logger.logSearchBoxClick()
            EventBus.getDefault().post(SearchCallSource(CallFrom.TAB_LIST_SEARCH_BOX))
            finish()
        }

        findViewById<View>(R.id.image_header_voice_icon)?.setOnClickListener {
            logger.logSearchVoiceClick()
            EventBus.getDefault().post(SearchCallSource(CallFrom.TAB_LIST_VOICE))
            finish()
        }

        findViewById<View>(R.id.image_header_camera_icon)?.setOnClickListener {
            logger.logSearchCameraClick()
            CameraSearchActivity.startWithClearCache(this, CameraSearchFrom.OMNI_BOX)
            finish()
        }
    }

    /**
     * Shows the starting frame for the opening animation: the selected tab's screenshot in the
     * dummy view, sized to the pager's layout params, on an overlay that is made visible. It is
     * skipped when no tab id is known or when the view model already has a selected entry, as
     * after recreation. The cache's return value is set at once, and the callback passed to the
     * cache also sets any bitmap it receives.
     */
    private fun loadTabScreenshot(tabId: Long?) {
        tabId ?: return

        if (viewModel.currentTabInfoLiveData.value != null) return

        val dummy = findViewById<ScreenshotView>(R.id.view_scale_dummy)
        val bitmap = TabScreenshotCache.getScreenshot(this, tabId
        ) { _: Long, b: Bitmap? -> dummy.setBitmap(b) }
        val layoutParams = dummy.layoutParams
        layoutParams.height = pager.layoutParams.height
        layoutParams.width = pager.layoutParams.width
        dummy.layoutParams = layoutParams
        dummy.setBitmap(bitmap)
        findViewById<View>(R.id.layout_parent_anim).visibility = View.VISIBLE
    }

    private fun setTabViewsEnabled(enabled: Boolean) {
        findViewById<View>(R.id.img_plus).isEnabled = enabled
        findViewById<View>(R.id.img_delete).isEnabled = enabled
        findViewById<View>(R.id.img_delete_in_header).isEnabled = enabled
        findViewById<View>(R.id.img_plus_in_header).isEnabled = enabled
        // The tab views sit in the TabLayout's first child; if that child is not a LinearLayout,
        // only the four buttons change.
        val tabViews = tabLayout.getChildAt(0) as? LinearLayout ?: return
        for (i in 0 until tabViews.childCount) {
            tabViews.getChildAt(i).isEnabled = enabled
        }
    }

    /**
     * Logs the enabled state and refreshes the current page with it; small state passes false and
     * large state passes true.
     */
    private fun setPagerEnabled(enabled: Boolean) {
        logger.logTabListView(enabled)
        refreshCurrentPage(enabled)
    }

    /**
     * The flag becomes the adapter's shouldShowList argument for the page of currentTabType.
     */
    private fun refreshCurrentPage(shouldShowHistory: Boolean) {
        pagerAdapter.refreshPage(currentTabType.position, shouldShowHistory)
    }

    /**
     * Without a MotionLayout root no transition ever completes, so the guide and the enabled page
     * are set up here directly.
     */
    private fun initMotionLayout() {

        val motionLayout = findViewById<View>(R.id.layout_parent)
        if (motionLayout !is MotionLayout) {
            // タブ削除ガイドの表示
            showDeleteGuide()
            setPagerEnabled(enabled = true)
            return
        }

        // Stays false until the first transition completes, so the state the layout settles into
        // at start is not logged as a slide.
        var hasTransitioned = false

        val handler = Handler(Looper.getMainLooper())
        val toLargeTabView = findViewById<View>(R.id.image_expand_less)
        // Runs after a 300 ms hold on the expand view: moves to large_tab, records LARGE and
        // clears the pressed look.
        val expandRunnable = Runnable {
            motionLayout.transitionToState(R.id.large_tab)
            viewModel.tabStateLiveData.value = TabListViewModel.TabState.LARGE
            logger.logSlideUpClick()
            toLargeTabView.isPressed = false
        }
        // 長押しで大きいタブ表示に切り替える
        toLargeTabView?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // A press schedules the expand; a release or cancel before 300 ms removes it, so a
                // short tap does not expand.
                handler.postDelayed(expandRunnable, 300)
                v.isPressed = true
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(expandRunnable)
                v.isPressed = false
            }

            v.performClick()
            // The press is consumed so the release comes back here; later events go on to the view.
            event.action == MotionEvent.ACTION_DOWN
        }

        // While a transition runs, the buttons and header tabs stay locked until it completes.
        motionLayout.setTransitionListener(object : TransitionAdapter() {
            override fun onTransitionStarted(motionLayout: MotionLayout, start: Int, end: Int) {
                setTabViewsEnabled(false)
                val headerLayout = findViewById<View>(R.id.layout_tab_header)
                headerLayout.setOnClickListener(null)
                // Any pending long-press expand is cancelled, because the layout is already
                // moving.
                handler.removeCallbacks(expandRunnable)
                toLargeTabView.isPressed = false

                (if (end == R.id.large_tab) {
                    // A move toward large_tab records LARGE when it starts. Any other move sets
                    // flagLiveData to true only when the flag is still unset and the move starts
                    // from dismiss.
                    viewModel.tabStateLiveData.value = TabListViewModel.TabState.LARGE
                } else {
                    if (viewModel.flagLiveData.value == null && start == R.id.dismiss) {
                        viewModel.flagLiveData.value = true
                    }
                    Unit
                })

                // Any movement also dismisses the guide for good.
                hideDeleteGuideIfShown()
            }

            // i is the state reached. large_tab shows the guide and enables the page, small_tab
            // disables the page and records SMALL, and dismiss finishes the activity. Slide logs
            // fire only once hasTransitioned is true.
            override fun onTransitionCompleted(motionLayout: MotionLayout, i: Int) {
                setTabViewsEnabled(true)
                when (i) {
                    R.id.large_tab -> {
                        if (hasTransitioned) {
                            logger.logSlideUpEvent()
                        }
                        showDeleteGuide()
                        setPagerEnabled(true)
                        // Records LARGE only if the view model still reports the small state.
                        if (viewModel.isSmallState()) {
                            viewModel.tabStateLiveData.value = TabListViewModel.TabState.LARGE
                        }
                    }
                    R.id.small_tab -> {
                        if (hasTransitioned) {
                            logger.logSlideDownEvent()
                        }
                        setPagerEnabled(false)
                        viewModel.tabStateLiveData.value = TabListViewModel.TabState.SMALL
                    }
                    R.id.dismiss -> {
                        finish()
                    }
                }
                hasTransitioned = true
            }
        })
    }

    /**
     * Hiding the guide also sets the never-show preference, so once a transition hides it,
     * showDeleteGuide stops showing it.
     */
    private fun hideDeleteGuideIfShown() {
        if (deleteGuideView?.visibility == View.VISIBLE) {
            deleteGuideView?.visibility = View.GONE
            tabPreferences.markSwipeDeleteGuideNeverShown()
        }
    }

    /**
     * Skipped when there is no guide view, once the user has dismissed the guide, or in landscape.
     * The view is made visible before the GIF loads, and a load error hides it again. On success
     * the background is dimmed, and a tap hides the guide and sets the never-show preference.
     */
    private fun showDeleteGuide() {
        deleteGuideView ?: return
        // タブを閉じるガイドが非表示にされている場合、横画面の場合は表示しない
        if (tabPreferences.isNeverShowSwipeDeleteGuide()) return
        if (OrientationUtils.isLandscape(this)) return

        deleteGuideView?.visibility = View.VISIBLE

        val listener = object : ImageLoadListener<GifDrawable>() {
            override fun handleLoadError(e: GlideException?) {
                deleteGuideView?.visibility = View.GONE
            }

            override fun handleResourceReady(resource: GifDrawable) {
                deleteGuideView?.setOnClickListener {
                    deleteGuideView?.visibility = View.GONE
                    tabPreferences.markSwipeDeleteGuideNeverShown()
                }
                deleteGuideView?.setBackgroundColor(ContextCompat.getColor(this@TabListActivity, R.color.black_20))
            }
        }

        Glide.with(this)
            .asGif()
            .load(R.drawable.img_tab_delete_guide)
            .listener(listener)
            .into(deleteGuideView as ImageView)
    }

    /**
     * Opening animation: over 150 ms the dummy moves from filling the pager at value 0 to the
     * target view's rectangle at value 1, and then finishExpandAnimation hides the overlay. In
     * large mode while small, it skips the animation and goes straight to finishExpandAnimation. A
     * call made while an animation runs only hides the overlay.
     */
    fun animateToTabView(targetView: ScreenshotView) {
        if (viewModel.largeMode && viewModel.isSmallState()) {
            finishExpandAnimation(targetView)
            return
        }

        if (isAnimating) {
            findViewById<View>(R.id.layout_parent_anim).visibility = View.GONE
            return
        }
        isAnimating = true
        val dummy = findViewById<ScreenshotView>(R.id.view_scale_dummy)
        // Example: a pager 1080 wide and a target at left 40 that is 500 wide. At value 0.5 the
        // right edge is 1080 + (40 + 500 - 1080) * 0.5 = 810 and the left edge is 20.
        val parentWidth = pager.width
        val parentHeight = pager.height
        val screenShotLoc = IntArray(2)
        targetView.getLocationOnScreen(screenShotLoc)
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
        val startLeft = screenShotLoc.getOrNull(0) ?: 0
        // Screen y minus the status bar height and the dummy margin dimension; for example y 600,
        // status bar 72 and margin 24 give 504. getDimension makes this value a Float.
        val startTop = (screenShotLoc.getOrNull(1) ?: 0) - (statusBarHeight +
                resources.getDimension(R.dimen.tab_list_screenshot_dummy_margin))
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 150
        animator.addUpdateListener { animation ->
            val value = (animation.animatedValue as Float)
            dummy.layout(
                (startLeft * value).toInt(),
                (startTop * value).toInt(),
                (parentWidth + (startLeft + targetView.width - parentWidth) * value).toInt(),
                (parentHeight + (startTop + targetView.height - parentHeight) * value).toInt()
            )
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                finishExpandAnimation(targetView)
            }
        })
        animator.start()
    }

    /**
     * Ends the opening animation on both paths: hides the overlay, clears isAnimating and wires
     * the LIST page buttons, which also re-enables them.
     */
    private fun finishExpandAnimation(targetView: ScreenshotView) {
        findViewById<View>(R.id.layout_parent_anim).visibility = View.GONE
        isAnimating = false
        targetView.removeOnLayoutChangeListener(null)
        configureTabButtons(TabPageType.LIST)
    }

    /**
     * Closing animation, the reverse of animateToTabView: the dummy starts on the target view's
     * rectangle, grows to the pager's size over 150 ms, and then the activity finishes. In large
     * mode while small, it moves the MotionLayout to dismiss instead, and that transition's
     * completion finishes. If another animation is running or there is no target, it finishes at
     * once.
     */
    private fun collapseToTab(targetView: ScreenshotView?, entryId: Long) {
        if (viewModel.largeMode && viewModel.isSmallState()) {
            val toLargeTabView = findViewById<MotionLayout>(R.id.layout_parent)
            toLargeTabView?.transitionToState(R.id.dismiss)
            return
        }
        if (isAnimating || targetView == null) {
            finish()
            return
        }
        // An entry id of -1 marks a closed tab; onTabSelected posts no select event for it.
        val tabClosed = entryId == -1L

        isAnimating = true
        // Remembered as the screenshot view for a later back press.
        lastScreenshot = targetView
        val parentWidth = pager.width
        val parentHeight = pager.height
        val dummy = findViewById<ScreenshotView>(R.id.view_scale_dummy)
        // A 10x10 placeholder drawn from the empty-screenshot drawable. It is used when the tab
        // was closed or the cache returns no bitmap, and the cache callback also falls back to it
        // for a null bitmap.
        val screenShot = ContextCompat.getDrawable(this, R.drawable.img_empty_screenshot)?.toBitmap(10, 10)
        val bmp: Bitmap? = if (!tabClosed) TabScreenshotCache.getScreenshot(this, entryId
        ) { _: Long, b: Bitmap? -> dummy.setBitmap(b ?: screenShot) } ?: screenShot else screenShot
        dummy.setBitmap(bmp)
        findViewById<View>(R.id.layout_parent_anim).visibility = View.VISIBLE
        val screenShotLoc = IntArray(2)
        targetView.getLocationOnScreen(screenShotLoc)
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
        val startLeft = screenShotLoc.getOrNull(0) ?: 0
        val startTop = (screenShotLoc.getOrNull(1) ?: 0) - (statusBarHeight +
                resources.getDimension(R.dimen.tab_list_screenshot_dummy_margin))
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 150
        // For a closed tab the collapse waits 400 ms before starting.
        animator.startDelay = if (tabClosed) 400 else 0
        animator.addUpdateListener { animation ->
            val value = (animation.animatedValue as Float)
            // Example: startLeft 40, a target 500 wide and a pager 1080 wide. As value goes 0 →
            // 0.5 → 1, the left edge runs 40 → 20 → 0 and the right edge 540 → 810 → 1080.
            dummy.layout(
                (startLeft - startLeft * value).toInt(),
                (startTop - startTop * value).toInt(),
                (startLeft + targetView.width - (startLeft + targetView.width - parentWidth) * value).toInt(),
                (startTop + targetView.height - (startTop + targetView.height - parentHeight) * value).toInt()
            )
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // finish runs before the flag clears; because finish is overridden, the window
                // closes without a system transition.
                finish()
                isAnimating = false
            }
        })
        animator.start()
    }

    /**
     * Handles only a TabListFragment: it scrolls to the end, and the add-tab event with its flag
     * set to true is posted unless the tab count is known to be exactly 0.
     */
    private fun refreshListFragment(fragment: Fragment) {
        if (fragment !is TabListFragment) return
        fragment.scrollToEnd()

        val tabCount = viewModel.tabCount.value

        if (tabCount == null || tabCount != 0) {
            EventBus.getDefault()
                .post(TabListEvent.addNewTabWithFlags(TabListEvent.From.TAB_LIST, true))
        }
    }

    /**
     * Selecting the LIST header tab triggers onTabSelected, which rewires the buttons for LIST.
     * The add flow waits for the next global layout so it runs after the page switch, and the
     * listener removes itself so it runs only once.
     */
    private fun resetTabSelection() {
        logger.logAddClick()

        tabLayout.getTabAt(TabPageType.LIST.position)?.select()

        pager.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                showTabPage(TabPageType.LIST)
                pager.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Creates one fragment per TabPageType up front and hands those same instances to ViewPager2,
     * so getFragment reaches the live page to refresh or clear it. The item count equals the
     * number of page types.
     */
    private class TabPagerAdapter(private val activity: FragmentActivity, private val tabInfoList: List<TabListEntry>) : FragmentStateAdapter(activity) {
        private val fragmentArray = ArrayList<Fragment>()

        init {
            TabPageType.values().forEach {
                fragmentArray.add(it.createFragment(tabInfoList))
            }
        }

        override fun createFragment(position: Int): Fragment = getFragment(position)

        override fun getItemCount(): Int = TabPageType.values().size

        /**
         * An out-of-range position falls back to the first fragment instead of throwing.
         */
        fun getFragment(position: Int): Fragment = fragmentArray.getOrNull(position) ?: fragmentArray[0]

        /**
         * Passes shouldShowList to the page's mode setter: list mode on a TabListFragment and
         * share-logger mode on a TabHistoryFragment. Other fragment types are left alone.
         */
        fun refreshPage(position: Int, shouldShowList: Boolean) {
            val fragment = getFragment(position)
            when(fragment) {
                is TabListFragment -> {
                    fragment.setTabListMode(activity, shouldShowList)
                }
                is TabHistoryFragment -> {
                    fragment.setShareLoggerMode(activity, shouldShowList)
                }
            }
        }
    }

    /**
     * Shows a snackbar in the view_snackbar_place container. By default actionId is 0 and listener
     * is null, and callback is passed on as onDismissed.
     */
    fun showSnackbar(messageId: Int, actionId: Int = 0, listener: View.OnClickListener? = null,
                     callback: ((Int) -> Unit)? = null) {
        SnackbarUtils.showViewSnackbarWithCallback(findViewById(R.id.view_snackbar_place), messageId,
            actionId, listener, onDismissed = callback)
    }

    /**
     * runCatching turns a failing startActivity, such as one with no matching activity, into a
     * failed Result instead of an exception.
     */
    fun openUrlInBrowser(url: String, title: String?) = runCatching {
        startActivity(ShareIntentFactory.createIntent(this@TabListActivity, url, title))
    }

    /**
     * Puts the URL and the open_current flag on this activity's own intent, returns that intent as
     * the result with code 105, and finishes without the collapse animation.
     */
    fun returnSelectedUrl(url: String, openCurrent: Boolean) {
        intent.putExtra("tab_list_url", url)
        intent.putExtra("open_current", openCurrent)
        setResult(105, intent)
        finish()
    }

    /**
     * Posts a SELECT command for the chosen id, except for -1, then collapses into the tab's view
     * and finishes.
     */
    fun onTabSelected(targetView: ScreenshotView?, entryId: Long) {
        if (entryId != -1L) {
            EventBus.getDefault().post(TabEvent(entryId, TabEvent.Command.SELECT))
        }
        collapseToTab(targetView, entryId)
    }

    /**
     * Copies the text as a String and confirms with a snackbar.
     */
    fun copyUrl(text: CharSequence) {
        ClipboardUtils.copyText(this@TabListActivity, text.toString())
        SnackbarUtils.showSnackbarInView(
            this,
            R.string.snackbar_copied_url,
            R.id.view_snackbar_place
        )
    }
}
