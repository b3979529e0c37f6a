/*
 * Implements the browser's bottom toolbar, a horizontal row of buttons inflated from view_footer.
 * Each tap posts an event on the default EventBus, and each long press posts a FooterButtonEvent
 * naming the button, so the view holds no references to the browser itself. Any touch-down on the
 * footer also posts HeaderExpandEvent.expand. The host drives the view through setGoBackEnabled,
 * setGoForwardEnabled and setTabCount. The bookmark, tab-list and sub-menu taps are throttled
 * through a single shared lastClickTime.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import app.browser.FooterButtonEvent
import events.SubmenuEvent
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.BookmarkEvent
import jp.co.weltalin.android.ybrowser.browser.event.HeaderExpandEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent
import jp.co.weltalin.android.ybrowser.footer.FooterButton
import jp.co.weltalin.android.ybrowser.popup.FooterPopupMenu
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.TextViewBadge
import org.greenrobot.eventbus.EventBus

class FooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val eventBus = EventBus.getDefault()
    private val goBackImage: ImageView
    private val goForwardImage: ImageView
    private val tabCountText: TextView
    private val goBackView: View
    private val goForwardView: View
    private val footerHeight: Int
    private var lastClickTime = 0L

    init {
        orientation = HORIZONTAL
        // With splitting disabled, a second finger is not sent to a different child, so two footer
        // buttons cannot be pressed at the same moment.
        isMotionEventSplittingEnabled = false
        isBaselineAligned = false
        // The layout must be inflated into this view before any of the findViewById calls below
        // can find the buttons.
        LayoutInflater.from(context).inflate(R.layout.view_footer, this)

        goBackImage = findViewById(R.id.image_footer_go_back)
        goForwardImage = findViewById(R.id.image_footer_go_forward)
        tabCountText = findViewById(R.id.text_tab_count)

        goBackView = findViewById<View>(R.id.view_footer_go_back).apply {
            setOnClickListener {
                eventBus.post(WebViewEvent.goBack(WebViewEvent.From.FOOTER))
            }
            setOnLongClickListener {
                eventBus.post(FooterButtonEvent(FooterButton.BACK))
                true
            }
        }

        goForwardView = findViewById<View>(R.id.view_footer_go_forward).apply {
            setOnClickListener {
                eventBus.post(WebViewEvent.goForward(WebViewEvent.From.FOOTER))
            }
            setOnLongClickListener {
                eventBus.post(FooterButtonEvent(FooterButton.FORWARD))
                true
            }
        }

        // When the inflated layout has no such view, findViewById returns null and the safe call
        // skips the listeners. Home and baum are the only buttons handled this way.
        findViewById<View>(R.id.view_footer_home)?.apply {
            setOnClickListener {
                eventBus.post(WebViewEvent.goHome(context, WebViewEvent.From.FOOTER))
            }
            setOnLongClickListener {
                eventBus.post(FooterButtonEvent(FooterButton.HOME))
                true
            }
        }

        findViewById<View>(R.id.view_footer_bookmark).apply {
            setOnClickListener {
                // The rapid-click window is shared, so tapping bookmark and then the tab list
                // within 500 ms drops the second tap.
                if (!isRapidClick()) {
                    eventBus.post(BookmarkEvent.launch(BookmarkEvent.From.FOOTER))
                }
            }
            setOnLongClickListener {
                eventBus.post(FooterButtonEvent(FooterButton.BOOKMARK))
                true
            }
        }

        findViewById<View>(R.id.view_footer_tab_list).apply {
            setOnClickListener {
                if (!isRapidClick()) {
                    eventBus.post(TabListEvent.launchTabList(TabListEvent.From.FOOTER))
                }
            }
            setOnLongClickListener {
                eventBus.post(FooterButtonEvent(FooterButton.TAB_LIST))
                true
            }
        }

        findViewById<View>(R.id.view_footer_sub_menu).apply {
            // Inside apply the receiver is the sub-menu view, so the badge is looked up only
            // within that view's subtree.
            val newBadge = findViewById<View>(R.id.view_new_badge)
            val showNewBadge = shouldShowNewBadge(context)
            newBadge.visibility = if (showNewBadge) VISIBLE else GONE

            setOnClickListener {
                if (!isRapidClick()) {
                    eventBus.post(SubmenuEvent())
                    // The badge is hidden only in this view instance, and nothing is written to
                    // preferences here.
                    newBadge.visibility = GONE
                }
            }
            setOnLongClickListener {
                eventBus.post(FooterButtonEvent(FooterButton.SUBMENU))
                true
            }
        }

        footerHeight = context.resources.getDimensionPixelSize(R.dimen.footer_height)

        findViewById<View>(R.id.image_footer_baum)?.apply {
            setOnClickListener {
                eventBus.post(FooterButtonEvent(FooterButton.BAUM))
            }
        }

        setGoBackEnabled(false)
        setGoForwardEnabled(false)
    }

    /**
     * Runs for each ACTION_DOWN before the children receive it, so touching a button also posts
     * the expand event. Returning super's result keeps normal dispatch to the children.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            eventBus.post(HeaderExpandEvent.expand())
        }
        return super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            eventBus.post(HeaderExpandEvent.expand())
        }
        return super.onTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height from the footer_height dimension overrides whatever the parent's measure spec
        // allowed, and every child is given the same height.
        setMeasuredDimension(measuredWidth, footerHeight)
        children.forEach {
            it.layoutParams = it.layoutParams.apply {
                height = footerHeight
            }
        }
    }

    fun setGoBackEnabled(enabled: Boolean) {
        goBackView.isEnabled = enabled
        // A disabled button ignores taps and its icon is dimmed to alpha 0.423 rather than hidden.
        goBackImage.alpha = if (enabled) 1f else 0.423f
    }

    fun setGoForwardEnabled(enabled: Boolean) {
        goForwardView.isEnabled = enabled
        goForwardImage.alpha = if (enabled) 1f else 0.423f
    }

    fun setTabCount(count: Int) {
        // Only counts from 1 to 128 get a badge, and any other value clears the text. For example,
        // 0 or 129 both leave the badge blank.
        when (count) {
            in 1..128 -> {
                TextViewBadge.updateBadge(tabCountText, count)
            }

            else -> {
                tabCountText.text = ""
            }
        }
    }

    /**
     * These getters run findViewById on every access instead of caching the view.
     */
    val bookmarkView: View
        get() = findViewById(R.id.view_footer_bookmark)

    val tabListView: View
        get() = findViewById(R.id.view_footer_tab_list)

    val subMenu: View
        get() = findViewById(R.id.view_footer_sub_menu)

    private fun isRapidClick(): Boolean {
        val now = System.currentTimeMillis()
        // A dropped tap still updates lastClickTime. With taps every 400 ms, only the first one
        // gets through until a gap of at least 500 ms occurs.
        val rapidClick = now - lastClickTime < 500L
        lastClickTime = now
        return rapidClick
    }

    private fun shouldShowNewBadge(context: Context): Boolean {
        val appPreferences = AppPreferences(context)
        // The badge needs isFooterSettingNewBadgeShown to be true, together with either the
        // print-PDF badge flag or FooterPopupMenu being available.
        val canShow = appPreferences.isCanShowPrintPdfNewBadge || FooterPopupMenu.isAvailable(context)
        return appPreferences.isFooterSettingNewBadgeShown && canShow
    }
}
