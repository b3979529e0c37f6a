/*
 * Finds the tab with the smallest timestamp, skipping the current tab, and passes it to a
 * callback. The callback performs the removal.
 */
package jp.co.weltalin.android.ybrowser.browser

import jp.co.weltalin.android.commonbrowser.Tab
import jp.co.weltalin.android.commonbrowser.TabControl
import jp.co.weltalin.android.commonbrowser.TabList

object OldestTabRemover {

    private fun findOldestTabIndex(tabs: TabControl): Int {
        val currentTab = tabs.currentTab
        val currentTabId = currentTab?.id

        val tabCount = tabs.tabCount
        var oldestIndex = -1
        var oldestTimestamp = Long.MAX_VALUE
        for (i in 0 until tabCount) {
            val tab = tabs.getTab(i)
            val tabTimestamp = tab.timestamp
            // The strict comparison means that on equal timestamps the earlier index wins.
            if (tabTimestamp >= oldestTimestamp) continue
            if (currentTabId != null && tab.id == currentTabId) continue
            oldestIndex = i
            oldestTimestamp = tabTimestamp
        }
        return oldestIndex
    }

    @JvmStatic
    fun removeOldestTab(appTabsState: TabList, onTabRemoved: (Tab.TabInfo) -> Unit) {
        // The cast requires the TabList to also be a TabControl.
        val tabList = appTabsState as TabControl
        val oldestTabIndex = findOldestTabIndex(tabList)
        // The index is -1 when there are no tabs or when only the current tab exists.
        if (oldestTabIndex == -1) return
        val oldestTab = tabList.getTab(oldestTabIndex)
        onTabRemoved(oldestTab)
    }
}
