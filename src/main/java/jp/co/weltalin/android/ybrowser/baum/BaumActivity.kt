/*
 * Runs the home screen and routes the user's taps from it to search, camera, settings, the
 * homepage or a browser tab. onCreate inflates the layout, adds a code-built ViewPager2 and wires
 * the header and ring listeners. It then starts the loads of its view models and observes their
 * results. The intent's origin and rank type extras are written by Launcher and read back by the
 * from getter and by setupPager. The pager is built once, from the first clicked-word list. Pages
 * call back through openUrl, recordClickedWord, searchWord and showSearchSheet.
 */
package jp.co.weltalin.android.ybrowser.baum

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.binding.BaumActivityBinding
import app.security.ClickedWord
import com.google.android.material.tabs.TabLayoutMediator
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel.RankType
import jp.co.weltalin.android.ybrowser.baum.burstwords.BaumType
import jp.co.weltalin.android.ybrowser.baum.burstwords.BurstWordsViewModel
import jp.co.weltalin.android.ybrowser.baum.buzztweet.BuzzTweetViewModel
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialDBHelper
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialViewModel
import jp.co.weltalin.android.ybrowser.dialog.DefaultSettingDialog
import jp.co.weltalin.android.ybrowser.dialog.DialogDisplayChain
import jp.co.weltalin.android.ybrowser.dialog.WidgetPlacementDialog
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.CameraSearchPreferences
import jp.co.weltalin.android.ybrowser.preference.TemporaryPatternPreferences
import jp.co.weltalin.android.ybrowser.room.usecase.ClickedWordUseCase
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.history.SearchHistory
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraMode
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.setting.YBrowserSettingsActivity
import jp.co.weltalin.android.ybrowser.ult.BaumUltLogger
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import kotlinx.coroutines.launch

/**
 * The home screen: the search box, the ranking pager (buzz words, speed dial, quests, trend words)
 * and the Baum ring of shortcuts.
 */
class BaumActivity : AppCompatActivity(), BaumView.SelectionListener {

    /** Where the home screen was opened from; launchType is the ranking page it opens on. */
    enum class From(val launchType: RankType? = null) {
        /**
         * Origins without a launchType write no rank type extra unless the caller passes one, so
         * the pager opens on RankType.default.
         */
        LAUNCH,
        TUTORIAL,
        BACK,
        FOOTER,
        BROWSER_SNACKBAR,
        /**
         * For example, SPEED_DIAL_SHORTCUT makes the intent carry RankType.SPEED_DIAL's id, and
         * the pager starts on that page.
         */
        SPEED_DIAL_SHORTCUT(RankType.SPEED_DIAL),
        QUICK_TOOL_SEARCH,
        QUICK_TOOL_BUZZ(RankType.BUZZ),
        QUEST_SUGGEST_NOTIFICATION(RankType.QUEST),
        DARK_MODE_SUGGEST_NOTIFICATION,
        DARK_MODE_SUGGEST_NOTIFICATION_RESTORE,
        UPDATE_COMPLETE_NOTIFICATION,
    }

    /** How the default-browser setting is suggested after the tutorial: A opens the system setting, B a dialog. */
    enum class DefaultSuggestPattern { A, B }

    /**
     * Builds the intents that start this activity; the origin travels as the enum constant's name
     * and the rank type as its id.
     */
    object Launcher {
        /**
         * The rank type extra is added only when rankType is non-null, so passing null explicitly
         * drops the origin's launchType as well.
         */
        fun makeIntent(context: Context, from: From, rankType: RankType? = from.launchType): Intent {
            return Intent(context, BaumActivity::class.java)
                .putExtra(EXTRA_FROM, from.name)
                .apply { rankType?.let { putExtra(EXTRA_RANK_TYPE, it.id) } }
        }

        /**
         * Same intent as makeIntent.
         */
        fun createIntent(context: Context, from: From, rankType: RankType? = from.launchType): Intent =
            makeIntent(context, from, rankType)

        /**
         * Starts the activity at once with the intent from makeIntent; the caller's context must
         * be able to start an activity.
         */
        fun start(context: Context, from: From, rankType: RankType? = from.launchType) {
            context.startActivity(makeIntent(context, from, rankType))
        }
    }

    companion object {
        private const val EXTRA_FROM = "jp.co.weltalin.android.ybrowser.baum.extra.FROM"
        private const val EXTRA_RANK_TYPE = "jp.co.weltalin.android.ybrowser.baum.extra.RANK_TYPE"

        /**
         * Gives callers the Launcher object itself, as BaumActivity.launcher or getLauncher() from
         * Java.
         */
        @JvmStatic
        val launcher = Launcher

        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, from: From, rankType: RankType? = from.launchType): Intent =
            Launcher.makeIntent(context, from, rankType)

        /**
         * Behaves exactly like launchFrom: both forward to Launcher.start with the same arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, from: From, rankType: RankType? = from.launchType) =
            Launcher.start(context, from, rankType)

        /**
         * Same as start; kept under this name for callers that use it.
         */
        @JvmStatic
        @JvmOverloads
        fun launchFrom(context: Context, from: From, rankType: RankType? = from.launchType) =
            Launcher.start(context, from, rankType)

        /** Opens on the ranking page that the origin implies, else the default one. */
        fun startWithRankType(context: Context, from: From) = Launcher.start(context, from)
    }

    /**
     * Assigned first thing in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: BaumActivityBinding
        private set
    lateinit var logger: BaumUltLogger
        private set
    lateinit var speedDialDBHelper: SpeedDialDBHelper
        private set

    /** Results of the default-browser and campaign screens opened from here. */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    private lateinit var viewModel: BaumActivityViewModel
    private lateinit var pager: ViewPager2
    /**
     * Stays null until the first clicked-word list arrives, so recordClickedWord skips the adapter
     * before then.
     */
    private var pagerAdapter: BaumPagerAdapter? = null
    private val intentFactory = BaumIntentFactory()

    /**
     * Lazy, so ViewModelProvider is only created on first use in onCreate, after the activity is
     * attached to its Application.
     */
    private val burstWords by lazy { ViewModelProvider(this)[BurstWordsViewModel::class.java] }
    private val buzzTweets by lazy { ViewModelProvider(this)[BuzzTweetViewModel::class.java] }

    /**
     * Read again on each access. For example, the extra "TUTORIAL" gives TUTORIAL, while a missing
     * extra or a name no constant has gives LAUNCH.
     */
    private val from: From
        get() = intent.getStringExtra(EXTRA_FROM)?.let { name -> From.values().find { it.name == name } } ?: From.LAUNCH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BaumActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        logger = BaumUltLogger(this)
        speedDialDBHelper = SpeedDialDBHelper.getInstance(this)
        viewModel = ViewModelProvider(this)[BaumActivityViewModel::class.java]

        // The pager is built in code, so it gets a generated, unique view id here.
        pager = ViewPager2(this).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        binding.constraintBaumRanking.addView(pager)

        binding.baumView.setListener(this)
        binding.searchBoxLayout.setOnClickListener {
            logger.logSearchHeaderClick()
            // Opens the same search intent as the ring's Search item, with an empty query.
            startActivity(intentFactory.createSearchIntent(this, "", CallFrom.BAUM))
        }
        binding.baumSettingImage.setOnClickListener {
            logger.logSettingHeaderClick()
            startActivity(Intent(this, YBrowserSettingsActivity::class.java))
        }
        binding.imageLogo.setOnClickListener {
            logger.logYahooLogoClick()
            startActivity(intentFactory.createHomepageIntent(this, false))
            // Finishing removes the home screen once the homepage opens, as the ring's Close item
            // also does.
            finish()
        }
        binding.coachingTarget.setOnBaumCoachingLayoutListener(CoachingListener(this))

        // Observers are attached before the loads start, so no result is missed. setupPager builds
        // the pager only on the first emission and ignores later lists.
        viewModel.clickedWords.observe(this) { setupPager(it) }
        viewModel.loadClickedWords(this)
        viewModel.loadWeather(this)
        // Each new rank list also refreshes its updated time; the buzz tweets below follow the
        // same pattern.
        burstWords.rankList.observe(this) { burstWords.loadUpdatedTime(this) }
        burstWords.loadRankList(this)
        buzzTweets.getBuzzTweets().observe(this) { buzzTweets.updateRankUpdatedTime(this) }
        buzzTweets.fetchBuzzTweets(this)
        // Each weather update rebinds the ring's items from the stored custom pack.
        viewModel.updatedWeather.observe(this) { binding.baumView.bindItems(AppPreferences(this).baumCustomPack) }

        // Exactly one of these runs per onCreate: the default-browser suggestion after the
        // tutorial, or otherwise the chain of startup dialogs.
        if (from == From.TUTORIAL) {
            // The control bucket has no pattern of its own here and gets the dialog, as B does.
            val bucket = TemporaryPatternPreferences(this).defaultBrowserSettingPattern.name
            // For example, a stored bucket named "A" gives A; any name that matches no pattern
            // falls back to B.
            val pattern = DefaultSuggestPattern.values().find { it.name == bucket } ?: DefaultSuggestPattern.B
            // resultLauncher is registered as a field initializer, so it exists before the
            // activity starts, as the Activity Result API requires.
            DefaultSettingDialog.showIfNeeded(this, pattern, resultLauncher)
        } else {
            DialogDisplayChain(this, intent, resultLauncher).showIfAllowed(WidgetPlacementDialog.Callback2.createCallbackA(this))
        }
        if (CameraSearchPreferences(this).shouldShowCameraNewIcon()) {
            // The coroutine belongs to lifecycleScope and is cancelled when the activity is
            // destroyed, so the coaching is never shown on a dead activity.
            lifecycleScope.launch {
                waitBeforeCoaching()
                logger.logCoachPageView()
                binding.coachingTarget.showAt(this@BaumActivity, binding.baumView)
            }
        }
    }

    private fun setupPager(clickedWords: List<ClickedWord>) {
        // Guards against building a second adapter and mediator if clickedWords emits again.
        if (pagerAdapter != null) return
        val adapter = BaumPagerAdapter(this, true, clickedWords)
        pagerAdapter = adapter
        pager.adapter = adapter
        // The id is looked up only when the extra is present. For example, a SPEED_DIAL_SHORTCUT
        // launch starts on RankType.SPEED_DIAL.pagerPosition, and no extra starts on
        // RankType.default.
        val rankType = intent.takeIf { it.hasExtra(EXTRA_RANK_TYPE) }
            ?.let { RankType.findById(it.getIntExtra(EXTRA_RANK_TYPE, 0)) } ?: RankType.default
        // Passing false jumps straight to the page instead of animating through the pages before
        // it.
        pager.setCurrentItem(rankType.pagerPosition, false)
        // Titles come from the adapter's rank index per position; a negative index leaves that tab
        // without text.
        TabLayoutMediator(binding.layoutIndicator, pager) { tab, position ->
            val index = adapter.getRankIndex(position)
            if (index >= 0) tab.setText(RankType.findById(index).titleResId)
        }.attach()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The adapter records the selected position, which the idle handler below reads.
                adapter.setSelectedPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // A wrap-around page is swapped for the real page it copies once the scroll ends.
                if (state == ViewPager2.SCROLL_STATE_IDLE && adapter.getSelectedPosition() >= 0) {
                    // The jump is unanimated so the swap is not visible. Clearing the selection
                    // afterwards makes each scroll settle cause at most one jump.
                    pager.setCurrentItem(adapter.getSelectedPosition(), false)
                    adapter.clearSelection()
                }
            }
        })
        // Logged once, when the pager is built, with the starting rank type.
        logger.logBaumPageView(from, AppPreferences(this).baumCustomPack, rankType)
    }

    /**
     * Each ring tap is logged before it is routed. Types not listed open the homepage without
     * finishing this screen.
     */
    override fun onSelected(type: BaumType, index: Int) {
        logger.logBaumItemClick(type)
        when (type) {
            BaumType.Close -> {
                startActivity(intentFactory.createHomepageIntent(this, false))
                finish()
            }
            BaumType.Edit, BaumType.Plus -> startActivity(Intent(this, YBrowserSettingsActivity::class.java))
            BaumType.Search -> startActivity(intentFactory.createSearchIntent(this, "", CallFrom.BAUM))
            BaumType.Voice -> startActivity(intentFactory.createSearchIntentForBaum(this, CallFrom.BAUM_VOICE))
            // The three camera items differ only in cameraMode; Camera uses the default mode.
            BaumType.Camera -> CameraSearchActivity.startWithClearCache(this, CameraSearchFrom.BAUM)
            BaumType.QRCode -> CameraSearchActivity.startWithClearCache(this, CameraSearchFrom.BAUM, cameraMode = CameraMode.QR)
            BaumType.Album -> CameraSearchActivity.startWithClearCache(this, CameraSearchFrom.BAUM, cameraMode = CameraMode.FASHION)
            else -> startActivity(intentFactory.createHomepageIntent(this, false))
        }
    }

    /** The page the speed dial's add cell had picked (request 204) is stored, and the speed dial shows it. */
    @Deprecated("the add cell starts the page picker with startActivityForResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The URL is read before the request code check, but any result other than request 204
        // with RESULT_OK and a URL returns here.
        val url = data?.getStringExtra("URL_PAGE_SELECTED")
        if (requestCode != 204 || resultCode != RESULT_OK || url == null) return
        @Suppress("DEPRECATION")
        val added = insertSpeedDialPage(this, data.getStringExtra("TITLE_PAGE_SELECTED").orEmpty(), url, data.extras?.get("BITMAP_PAGE_SELECTED") as? Bitmap)
        // The snackbar reports whether insertSpeedDialPage stored the page.
        SnackbarUtils.showSnackbar(this, if (added) R.string.speed_dial_add_success else R.string.speed_dial_add_failure)
        // Within this activity the provider returns the same SpeedDialViewModel on each call, and
        // that instance reloads its items with favicons.
        ViewModelProvider(this)[SpeedDialViewModel::class.java].loadSpeedDialItemsWithFavicon(this, true)
    }

    /** Opens a speed-dial entry or a ranking link in a browser tab. */
    fun openUrl(url: String) {
        // Uri.parse does not check the string, so a malformed URL still reaches the tab intent.
        startActivity(intentFactory.createOpenInTabIntent(this, Uri.parse(url)))
    }

    /** Remembers a ranking word the user tapped, so the rankings show it as read. */
    fun recordClickedWord(word: String) {
        // The adapter and both view models are updated in memory first, then the word is stored
        // with the current time.
        pagerAdapter?.addClickedWord(word)
        burstWords.addClickedWord(word)
        buzzTweets.addClickedWord(word)
        ClickedWordUseCase(applicationContext).addWord(ClickedWord(word = word, time = System.currentTimeMillis()))
    }

    /** A related word picked inside the search sheet counts as searched and clicked. */
    fun searchWord(word: String, from: SearchBottomSheetDialogFragment.From) {
        // The word is added to search history first, then marked clicked everywhere that
        // recordClickedWord reaches.
        SearchHistory.addWord(this, word)
        recordClickedWord(word)
    }

    fun showSearchSheet(searchWord: String, from: SearchBottomSheetDialogFragment.From, buzzWords: Array<String>) {
        // The sheet is shown on this activity's fragment manager, with the given buzz words as its
        // related queries.
        SearchBottomSheetDialogFragment.showWithRelatedQueries(
            manager = supportFragmentManager,
            query = searchWord,
            from = from,
            relatedQueries = buzzWords,
        )
    }
}
