/*
 * Shows a pick-a-page screen with tabs for bookmarks, frequently visited pages and history, and
 * returns the chosen page's URL, title and thumbnail to the caller as an activity result. onCreate
 * reads the launch mode from the intent, sets up the toolbar and the more-option button, then
 * loadAllList reads the three lists off the main thread and hands them to setupPages, which wires
 * the ViewPager2 adapter to the TabLayout. Pages finish the screen through returnSelectedPage or
 * cancelSelection. A page may also register a PageCallback, which takes over back presses while
 * the bookmark tab is showing.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.baum.speed_dial.SpeedDialAddDialogFragment
import jp.co.weltalin.android.ybrowser.bookmark.SortOrderType
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.bookmark.database.SelectType
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.SpeedDialLogger
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeedDialPageSelectedActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_FROM = "extra_from"

        /**
         * The enum is passed as a Serializable extra under EXTRA_FROM, which getFromMode reads
         * back.
         */
        fun createIntent(context: Context, fromMode: FromMode): Intent {
            return Intent(context, SpeedDialPageSelectedActivity::class.java).apply {
                putExtra(EXTRA_FROM, fromMode)
            }
        }
    }

    /**
     * value is handed to SpeedDialLogger, and title becomes the toolbar title; BAUM is also the
     * only mode that shows the more-option button.
     */
    enum class FromMode(val value: String, @StringRes val title: Int) {
        BAUM(UltConst.PAGE_PARAM_ADD_SPEED_DIAL.value, R.string.speed_dial_add),
        HOME_SETTING(UltConst.PAGE_PARAM_HOME_SETTING.value, R.string.select_page_from_favorites);
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var logger: SpeedDialLogger
    private var listener: PageCallback? = null

    /**
     * Closes the screen unless the bookmark tab is current and a listener is set, in which case
     * the listener handles back and the activity stays open.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (viewPager.currentItem != SpeedDialPageSelectedAdapter.SpeedDialType.BOOKMARK.index) {
                finish()
                return
            }
            if (listener == null) {
                finish()
            } else {
                listener?.onPageSelected()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speeddial)

        // The logger is created before setupToolbar and setupView because their click handlers use
        // it.
        logger = SpeedDialLogger(this, getFromMode()?.value)
        setupToolbar()
        setupView()
        logger.sendViewLog()

        ScreenLogger.builder().screenName(ScreenName.BOOKMARK_LIST_SELECT).context(this).send()

        loadAllList()
        // Registered after setupView, so the lateinit viewPager this callback reads is already
        // assigned.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroy() {
        backPressedCallback.remove()
        super.onDestroy()
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
            with(it) {
                setNavigationOnClickListener {
                    // The toolbar's navigation icon runs the same back logic as the system back
                    // button, then logs the click.
                    backPressedCallback.handleOnBackPressed()
                    logger.logBackClick()
                }
                val fromMode = getFromMode()
                // Falls back to the BAUM title when no mode is found.
                title = getString(fromMode?.title ?: FromMode.BAUM.title)
            }
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    private fun setupView() {
        findViewById<View>(R.id.img_more_option).apply {
            visibility = if (getFromMode() == FromMode.BAUM) View.VISIBLE else View.GONE
            setOnClickListener {
                logger.logMenuClick()
                logger.logBookmarkMenuShow()
                // Inflated with a null root because the view's parent will be the popup, not an
                // existing view group.
                val view = layoutInflater.inflate(R.layout.layout_speed_dial_select_more_option, null)
                val popup = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT)
                with(popup) {
                    // Outside touches together with focus let the popup be dismissed by tapping
                    // elsewhere.
                    isOutsideTouchable = true
                    isFocusable = true
                    view.findViewById<View>(R.id.layout_entering_directly).setOnClickListener {
                        logger.logBookmarkMenuClick()
                        popup.dismiss()
                        // The dialog's result is returned with the same three extra keys as
                        // returnSelectedPage, so the caller reads both paths the same way.
                        SpeedDialAddDialogFragment.show(this@SpeedDialPageSelectedActivity) { title, url, thumbnail ->
                            Intent().apply {
                                putExtra("URL_PAGE_SELECTED", url)
                                putExtra("TITLE_PAGE_SELECTED", title)
                                putExtra("BITMAP_PAGE_SELECTED", thumbnail)
                            }.also {
                                setResult(RESULT_OK, it)
                                finish()
                            }
                        }
                    }
                    // Anchors the popup just below the more-option button itself.
                    showAsDropDown(this@apply)
                }
            }
        }
        // setupPages and the back callback both depend on these two views being assigned here
        // first.
        viewPager = findViewById(R.id.container)
        tabLayout = findViewById(R.id.tabs)
    }

    private fun getFromMode(): FromMode? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and later use the typed overload; older versions use the untyped call with a
            // cast.
            intent?.getSerializableExtra(EXTRA_FROM, FromMode::class.java)
        } else {
            intent?.getSerializableExtra(EXTRA_FROM) as FromMode
        }

    private fun setupPages(type: SpeedDialPageSelectedAdapter.SpeedDialType, bookmarks: List<BookmarkItem>, frequents: List<ViewHistory>, histories: List<ViewHistory>) {
        // Page positions match SpeedDialType.index, which is why fromIndex(position) is used for
        // tab titles and logging below.
        val pageContract = SpeedDialPageSelectedAdapter(this, bookmarks, frequents, histories)
        viewPager.adapter = pageContract

        // The listener is added before the mediator attaches, and it assumes every tab has a
        // custom view, which the configuration strategy below always sets.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                tab.customView!!.findViewById<TextView>(R.id.tab_title).typeface =
                    Typeface.DEFAULT_BOLD
                // Clears the pressed state left on the custom view after a tap.
                tab.customView!!.isPressed = false
                val speedDialType = SpeedDialPageSelectedAdapter.SpeedDialType.fromIndex(tab.position)
                logger.logSpeedDialTypeClick(speedDialType)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView!!.findViewById<TextView>(R.id.tab_title).typeface = Typeface.DEFAULT
            }
        })
        TabLayoutMediator(
            tabLayout,
            viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.bookmark_tab_column_header, tabLayout, false)
                val tabTitle = view.findViewById<TextView>(R.id.tab_title)
                // The first tab starts bold and without its divider, matching the selected state
                // the listener would otherwise apply.
                if (position == 0) {
                    tabTitle.typeface = Typeface.DEFAULT_BOLD
                    view.findViewById<View>(R.id.view_vertical_tab_divider).visibility =
                        View.GONE
                }
                tabTitle.text = getString(
                    SpeedDialPageSelectedAdapter.SpeedDialType.fromIndex(position).tabResId
                )
                tab.setCustomView(view)
            }
        ).attach()
        // The jump is not animated. For example, with no bookmarks but some frequent pages, the
        // screen opens directly on the HOT tab.
        viewPager.setCurrentItem(type.index, false)
    }

    private fun loadAllList() {
        lifecycleScope.launch {
            // Each of the three loads runs on the IO dispatcher and falls back to an empty list
            // after logging an error, so one failing source still lets the other tabs show.
            val bookmarks: List<BookmarkItem> = try {
                withContext(Dispatchers.IO) { BookmarkRepository(this@SpeedDialPageSelectedActivity).queryItems(SelectType.IN_FOLDER, SortOrderType.PRIORITY) }
            } catch (e: Exception) {
                ErrorLogger.log(e)
                listOf()
            }
            val frequents: List<ViewHistory> = try {
                withContext(Dispatchers.IO) { BrowsingHistoryManager.getInstance(this@SpeedDialPageSelectedActivity).getRecentHistories() }
            } catch (e: Exception) {
                ErrorLogger.log(e)
                listOf()
            }
            val histories: List<ViewHistory> = try {
                // Asks the history manager for the page at 0 with size 20.
                withContext(Dispatchers.IO) { BrowsingHistoryManager.getInstance(this@SpeedDialPageSelectedActivity).getHistoryPage(0, 20) }
            } catch (e: Exception) {
                ErrorLogger.log(e)
                listOf()
            }

            // Open the first tab that has entries
            val type = when {
                // Picks the first non-empty list in tab order. For example, if bookmarks and
                // frequents are empty and history has 3 entries, HISTORY is chosen; if all three
                // are empty, it falls back to BOOKMARK.
                bookmarks.isNotEmpty() -> SpeedDialPageSelectedAdapter.SpeedDialType.BOOKMARK
                frequents.isNotEmpty() -> SpeedDialPageSelectedAdapter.SpeedDialType.HOT
                histories.isNotEmpty() -> SpeedDialPageSelectedAdapter.SpeedDialType.HISTORY
                else -> SpeedDialPageSelectedAdapter.SpeedDialType.BOOKMARK
            }

            // Back on the main thread after the loads; the loading view is hidden and the tabs are
            // shown only once the data exists.
            findViewById<View>(R.id.layout_loading).visibility = View.GONE
            findViewById<View>(R.id.tabs).visibility = View.VISIBLE
            setupPages(type, bookmarks, frequents, histories)
        }
    }

    /**
     * Called by the pages when an entry is picked. It logs the tab type and returns RESULT_OK with
     * the URL, title and thumbnail extras; the bitmap may be null.
     */
    fun returnSelectedPage(type: SpeedDialPageSelectedAdapter.SpeedDialType, url: String, title: String, bitmap: Bitmap?) {
        logger.logSpeedDialTypeClick(type)
        Intent().apply {
            putExtra("URL_PAGE_SELECTED", url)
            putExtra("TITLE_PAGE_SELECTED", title)
            putExtra("BITMAP_PAGE_SELECTED", bitmap)
        }.also { intent: Intent? ->
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Only one callback is kept, so a later call replaces the earlier one.
     */
    fun setListener(callback: PageCallback) {
        listener = callback
    }

    /**
     * Ends the screen with RESULT_CANCELED and no data.
     */
    fun cancelSelection() {
        setResult(RESULT_CANCELED)
        finish()
    }
}
