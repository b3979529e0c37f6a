/*
 * Shows the security report as a swipeable pager with one page per week type and a tab strip above
 * it. onCreate sets up the toolbar and calls initViews, and onNewIntent calls initViews again with
 * the new intent. initViews rebuilds the adapter, swaps out the previous tab mediator and
 * listener, logs where the screen was opened from, and jumps to the week named in the intent. The
 * weekType field is shared by initViews, the tab listener and configureTab, and decides which tab
 * title is drawn bold.
 */
package jp.co.weltalin.android.ybrowser.security

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.ScreenLogger
import jp.co.weltalin.android.ybrowser.ult.ScreenName
import jp.co.weltalin.android.ybrowser.ult.SecurityCheckLogger
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltEventLogger

class SecurityReportActivity : AppCompatActivity() {
    /**
     * Holds the selected week. initViews sets it from the intent, and the tab listener updates it
     * on each selection. configureTab reads it to choose the bold tab.
     */
    private var weekType: SecurityReportWeekType = SecurityReportWeekType.defaultType()
    private lateinit var viewPager: ViewPager2
    private lateinit var pagerAdapter: WeekPagerAdapter
    /**
     * Kept so a later initViews can detach the old mediator before a new one is attached to the
     * same TabLayout and ViewPager2.
     */
    private var tabMediator: TabLayoutMediator? = null
    /**
     * Kept so it can be removed before a replacement is added, so repeated initViews calls keep a
     * single listener on the TabLayout.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    enum class From {
        NOTIFICATION,
        SHORTCUT,
        NONE;

        companion object {
            /**
             * Any name that matches no constant, including null, yields NONE, so a missing extra
             * triggers no origin logging.
             */
            fun fromName(name: String?): From {
                return From.values().find { it.name == name } ?: NONE
            }
        }
    }

    companion object {
        private const val EXTRA_WEEK_TYPE = "current_week_type"
        private const val EXTRA_FROM = "from"
        /**
         * Both enums travel as their name strings and are read back through the matching fromName
         * in initViews.
         */
        fun createIntent(context: Context, weekType: SecurityReportWeekType, from: From = From.NONE): Intent {
            return Intent(context, SecurityReportActivity::class.java).apply {
                putExtra(EXTRA_WEEK_TYPE, weekType.name)
                putExtra(EXTRA_FROM, from.name)
            }
        }

        /**
         * Always passes the default origin, NONE.
         */
        fun start(context: Context, weekType: SecurityReportWeekType) {
            context.startActivity(createIntent(context, weekType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_report)
        setupToolbar()
        initViews(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is passed straight in, so the week and origin come from it rather than
        // from the one that first created the activity.
        initViews(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow closes the screen. The call to super still follows.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initViews(intent: Intent?) {
        weekType = SecurityReportWeekType.fromName(intent?.getStringExtra(EXTRA_WEEK_TYPE))
        tabMediator?.detach()
        // Each call builds a new adapter, which creates a fresh set of fragments.
        pagerAdapter = WeekPagerAdapter(this)
        viewPager = findViewById(R.id.pager_week_report)
        viewPager.adapter = pagerAdapter
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout_switch_week)
        tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        // The mediator runs configureTab for every position when it attaches. weekType is set
        // before this point, so the requested week's tab is bolded.
        tabMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            configureTab(this, tabLayout, tab, position)
        }.also { it.attach() }
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return
                // weekType is updated before bolding and logging, so later configureTab calls
                // agree with the visible selection.
                weekType = SecurityReportWeekType.fromPosition(tab.position)
                tab.customView?.findViewById<TextView>(R.id.tab_title)?.also {
                    setTabTextBold(it, true)
                }
                // Has the selected week's fragment log its report view.
                pagerAdapter.showWeek(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab == null) return
                tab.customView?.findViewById<TextView>(R.id.tab_title)?.also {
                    setTabTextBold(it, false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        }.also { tabLayout.addOnTabSelectedListener(it) }
        // A notification origin logs the click and cancels the notification. A shortcut origin
        // sends a shortcut event.
        when (From.fromName(intent?.getStringExtra(EXTRA_FROM))) {
            From.NOTIFICATION -> {
                SecurityCheckLogger(this@SecurityReportActivity).sendNotificationClick()
                SecurityReportNotification.cancelNotification(this@SecurityReportActivity)
            }
            From.SHORTCUT -> {
                UltEventLogger(this@SecurityReportActivity).sendExternalFrom(UltConst.EVENT_VALUE_SHORTCUT_SECURITY_REPORT)
            }
            else -> {
                // No-op
            }
        }
        // Jumps to the week without a scroll animation. This runs after the listener is
        // registered, so moving to a different page fires onTabSelected.
        viewPager.setCurrentItem(weekType.position, false)
        ScreenLogger.builder()
            .screenName(ScreenName.SECURITY_REPORT)
            .context(this)
            .sendScreenView()
    }

    private fun configureTab(context: Context, tabLayout: TabLayout, tab: TabLayout.Tab, position: Int) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.tab_security_report, tabLayout, false)
        val titleView = view.findViewById<TextView>(R.id.tab_title)
        // The first tab hides its divider, so dividers show only between tabs.
        if (position == 0) {
            view.findViewById<View?>(R.id.tab_divider)?.also {
                it.visibility = View.GONE
            }
        }
        tab.customView = view
        val weekType = SecurityReportWeekType.fromPosition(position)
        titleView.setText(weekType.labelResId)
        // Bold only when this position is the currently selected week.
        setTabTextBold(titleView, position == this.weekType.position)
    }

    private fun setTabTextBold(textView: TextView, bold: Boolean) {
        // Starts from the current text, so any spans already on it are kept.
        val sb = SpannableStringBuilder(textView.text)
        if (bold) {
            // The span covers the whole title, from 0 to its length.
            sb.setSpan(StyleSpan(Typeface.BOLD), 0, textView.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = sb
        } else {
            sb.getSpans(0, sb.length, StyleSpan::class.java).forEach {
                // Compares style values, so only bold StyleSpans are removed and other styles
                // remain.
                if (it.style == (StyleSpan(Typeface.BOLD).style)) {
                    sb.removeSpan(it)
                }
            }
            textView.text = sb
        }
    }

    private class WeekPagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {
        /**
         * Holds one fragment per week type, created eagerly in values() order. The list index
         * therefore equals the pager position.
         */
        private val fragments: ArrayList<SecurityReportFragment> = arrayListOf()
        init {
            SecurityReportWeekType.values().forEach {
                fragments.add(SecurityReportFragment.newInstance(it))
            }
        }

        override fun getItemCount(): Int {
            return SecurityReportWeekType.values().size
        }

        override fun createFragment(position: Int): SecurityReportFragment {
            return getFragment(position)
        }

        fun getFragment(position: Int): SecurityReportFragment {
            // An out-of-range position falls back to the first fragment. For example, position 5
            // with three week types returns fragments[0].
            return fragments.getOrNull(position) ?: fragments[0]
        }

        fun showWeek(position: Int) {
            val item = getFragment(position)
            // Passes the activity and position so the fragment can log which week was shown.
            item.logWeekReport(activity, position)
        }
    }
}
