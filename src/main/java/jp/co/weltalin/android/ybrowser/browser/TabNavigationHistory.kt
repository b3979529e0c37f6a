/*
 * Counts how many forward steps one tab's WebView history made in the last second.
 * recordNavigation compares the back-forward list's current index with the last one seen: it adds
 * a timestamp on a forward move and drops the newest on a backward move.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.webkit.WebView
import java.util.Deque
import java.util.LinkedList

class TabNavigationHistory(
    private val history: Deque<Long> = LinkedList<Long>(),
    private var currentTabId: Long = -1L,
    private var currentIndex: Int = 0
) {
    fun recordNavigation(tabId: Long, webView: WebView) {
        val nowIndex = webView.copyBackForwardList().currentIndex
        if (currentTabId != tabId) {
            currentTabId = tabId
            history.clear()
            // Starting one below the current index makes the first call on a new tab record one
            // timestamp; at index 3 it starts at 2.
            currentIndex = nowIndex - 1
        }

        if (currentIndex == nowIndex) {
            return
        } else if (currentIndex < nowIndex) {
            history.addLast(now())
        } else if (history.isNotEmpty()) {
            history.removeLast()
        }
        currentIndex = nowIndex
    }

    fun countRecentSwitches(tabId: Long): Int {
        if (currentTabId != tabId) {
            return 0
        }
        val limit = recentWindowStart()
        return history.filter { it >= limit }.count()
    }

    fun now() = System.currentTimeMillis()
    fun recentWindowStart() = now() - 1_000

    companion object {
    }
}
