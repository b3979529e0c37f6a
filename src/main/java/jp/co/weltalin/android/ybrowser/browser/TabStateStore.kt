/*
 * Keeps each tab's allow, block and suppress flags and its last URL, keyed by tab id. Every getter
 * and setter creates a default state for an unknown id: allowed true, blocked and suppressed
 * false. So a query on an unseen tab returns these defaults and leaves an entry behind until
 * clearTab removes it.
 */
package jp.co.weltalin.android.ybrowser.browser

import android.util.LongSparseArray

class TabStateStore {
    private val tabStates = LongSparseArray<TabState>()

    fun isAllowed(tabId: Long): Boolean {
        val state = getOrCreateState(tabId)
        return state.isAllowed
    }

    fun isBlocked(tabId: Long): Boolean {
        val state = getOrCreateState(tabId)
        return state.isBlocked
    }

    fun isSuppressed(tabId: Long): Boolean {
        val state = getOrCreateState(tabId)
        return state.isSuppressed
    }

    /**
     * Compares the given URL for exact string equality with the tab's last recorded URL.
     */
    fun matchesUrl(tabId: Long, url: String): Boolean {
        val state = getOrCreateState(tabId)
        return state.matchesUrl(url)
    }

    /**
     * After this call, the next access to the tab gets fresh default state.
     */
    fun clearTab(tabId: Long) {
        tabStates.remove(tabId)
    }

    fun setAllowed(tabId: Long, isAllowed: Boolean) {
        val state = getOrCreateState(tabId)
        state.isAllowed = isAllowed
    }

    fun setBlocked(tabId: Long, isBlocked: Boolean) {
        val state = getOrCreateState(tabId)
        state.isBlocked = isBlocked
    }

    fun setSuppressed(tabId: Long, isSuppressed: Boolean) {
        val state = getOrCreateState(tabId)
        state.isSuppressed = isSuppressed
    }

    fun setLastUrl(tabId: Long, url: String) {
        val state = getOrCreateState(tabId)
        state.lastUrl = url
    }

    /**
     * Looks up the tab's state and, if none exists, stores a new default one so later setters
     * change the same object.
     */
    private fun getOrCreateState(tabId: Long): TabState {
        return tabStates.get(tabId) ?: TabState().also {
            tabStates.put(tabId, it)
        }
    }

    inner class TabState {
        var lastUrl: String = ""
        var isAllowed: Boolean = true
        var isBlocked: Boolean = false
        var isSuppressed: Boolean = false

        fun matchesUrl(url: String): Boolean {
            return lastUrl == url
        }
    }
}
