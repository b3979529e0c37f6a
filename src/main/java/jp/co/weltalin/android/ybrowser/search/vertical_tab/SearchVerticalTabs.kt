/*
 * Builds the row of search-vertical tabs and keeps the URL, parameter and source of the chosen
 * vertical. The constructor adds one tab for each SearchVertical entry, matches tabNameSelected
 * against each tab's text and selects the match. It then registers TabListener. From then on,
 * every selection or reselection goes through onTabChosen, which refreshes the cached fields and
 * calls selectCallback. Callers read the result through the getters and can detach the listener
 * with unregisterTabListener.
 */
package jp.co.weltalin.android.ybrowser.search.vertical_tab

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ult.SearchUltLog

/**
 * 横並びのverticaltabタブ。
 */
class SearchVerticalTabs(parent: View, private val onShowCallback: () -> Unit, private val selectCallback: (vertical: SearchVertical) -> Unit, tabNameSelected: String, logger: SearchUltLog, fromPram: String?) {
    private val rootView: View = parent
    private val context: Context = parent.context
    private val tabLayout: TabLayout = parent.findViewById(R.id.tab_layout_vertical_tab)
    /**
     * These four fields start at SearchVertical's default and change only when the initial match
     * succeeds or onTabChosen runs.
     */
    private var url: String = SearchVertical.getDefault().url()
    private var ultParam: String = SearchVertical.getDefault().ultParam()
    private var src: String = SearchVertical.getDefault().src()
    private var selectedPosition: Int = SearchVertical.getDefault().ordinal
    private val tabListener: TabLayout.OnTabSelectedListener = TabListener(logger, fromPram, this)

    init {
        val inflater = LayoutInflater.from(context)
        for (position in 0 until SearchVertical.length()) {
            // The plain tab text is set as well as the custom title, because onTabChosen and
            // selectedVertical look verticals up by tab.text.
            val tab = tabLayout.newTab()
            val search = SearchVertical.getByIndex(position)
            tab.text = search.text()
            tabLayout.addTab(tab)
            val view = inflater.inflate(R.layout.view_search_vertical_tab, tabLayout, false)
            val title = view.findViewById<TextView>(R.id.tab_title)
            title.text = search.text()
            // The first tab's divider is hidden, so dividers appear only between tabs.
            if (position == 0) {
                val divider = view.findViewById<View>(R.id.view_vertical_tab_divider)
                divider.visibility = View.GONE
            }
            tab.customView = view
            if (TextUtils.equals(tabNameSelected, search.text())) {
                selectedPosition = position
                url = search.url()
                ultParam = search.ultParam()
                src = search.src()
                title.typeface = Typeface.DEFAULT_BOLD
            }
        }
        // Selection happens before the listener is registered, so this initial choice fires
        // neither selectCallback nor the logger.
        val selectedTab = tabLayout.getTabAt(selectedPosition)
        selectedTab?.select()
        registerTabListener()
    }

    private fun registerTabListener() {
        tabLayout.addOnTabSelectedListener(tabListener)
    }

    /**
     * A tab with null text is ignored and changes no state.
     */
    private fun onTabChosen(tab: TabLayout.Tab) {
        val text = tab.text ?: return
        val vertical = SearchVertical.findByText(text.toString())
        url = vertical.url()
        ultParam = vertical.ultParam()
        src = vertical.src()
        selectedPosition = tab.position
        selectCallback(vertical)
    }

    val selectedVertical: SearchVertical
        get() {
            val position = tabLayout.selectedTabPosition
            val tab = tabLayout.getTabAt(position)
            // If no tab is selected or the tab has no text, this falls back to the default
            // vertical.
            return if (tab != null && tab.text != null) {
                SearchVertical.findByText(tab.text.toString())
            } else SearchVertical.getDefault()
        }

    fun hide() {
        rootView.visibility = View.GONE
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun getSrc(): String {
        return src
    }

    fun getUltParam(): String {
        return ultParam
    }

    fun getUrl(): String {
        return url
    }

    /**
     * After this call, taps no longer update url, ultParam, src or selectedPosition, and they no
     * longer reach selectCallback.
     */
    fun unregisterTabListener() {
        tabLayout.removeOnTabSelectedListener(tabListener)
    }

    fun scheduleScrollToSelected() {
        // The scroll runs 100 ms later from the tab layout's message queue, not at once.
        tabLayout.postDelayed({ scrollToSelectedTab() }, 100)
    }

    private fun scrollToSelectedTab() {
        // Passing true for the last argument also moves the selected-text state to
        // selectedPosition.
        tabLayout.setScrollPosition(getSelectedPosition(), 0f, true)
    }

    fun show() {
        // onShowCallback fires only when the row goes from hidden to visible, so repeated show
        // calls invoke it once.
        if (rootView.visibility != View.VISIBLE) {
            onShowCallback()
        }
        rootView.visibility = View.VISIBLE
    }

    private class TabListener internal constructor(
            private val logger: SearchUltLog, private val fromPram: String?, private val owner: SearchVerticalTabs) : TabLayout.OnTabSelectedListener {
        /**
         * Tapping the current tab again still refreshes state and calls selectCallback.
         */
        override fun onTabReselected(tab: TabLayout.Tab) {
            owner.onTabChosen(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val view = tab.customView
            if (view == null) {
                tab.setCustomView(R.layout.view_search_vertical_tab)
            } else {
                val title = view.findViewById<TextView>(R.id.tab_title)
                title.typeface = Typeface.DEFAULT
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            // A null fromPram is sent as an empty string.
            logger.sendCameraGalleryView(fromPram ?: "", owner.selectedVertical.pos())
            val view = tab.customView
            if (view == null) {
                tab.setCustomView(R.layout.view_search_vertical_tab)
            } else {
                val title = view.findViewById<TextView>(R.id.tab_title)
                title.typeface = Typeface.DEFAULT_BOLD
                // The pressed state is cleared after bolding the new title.
                tab.view.isPressed = false
            }
            owner.onTabChosen(tab)
        }
    }

}
