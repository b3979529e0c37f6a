package jp.co.weltalin.android.ybrowser.browser

import android.os.Handler
import android.os.Looper
import java.util.ArrayDeque
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import org.greenrobot.eventbus.EventBus

/**
 * Holds searches until they can be opened in new tabs. The limit of 5 is checked only by
 * canEnqueue; enqueueSearch does not enforce it.
 */
object SearchQueue {

    private val pendingSearches = ArrayDeque<String>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Dispatches all the search query in this queue.
     */
    @JvmStatic
    fun dispatchPendingSearches() {
        // Drains the whole queue at once. Each search is posted to the main thread after 300 ms,
        // so cancelSearch cannot stop one that has already been drained.
        while (pendingSearches.isNotEmpty()) {
            val nextSearch = pendingSearches.poll()
            mainHandler.postDelayed(Runnable {
                postSearchEvent(nextSearch)
            }, TAB_SEARCH_ADD_INTERVAL)
        }
    }

    /**
     * Posts an event to open the search in a new tab.
     */
    private fun postSearchEvent(url: String?) {
        EventBus.getDefault().post(TabListEvent.addNewTabWithUrl(TabListEvent.From.SEARCH, url))
    }

    /**
     * Adds the pending search to the queue.
     */
    fun enqueueSearch(url: String) {
        pendingSearches.add(url)
    }

    /**
     * Returns true if there's enough capacity in the queue to add another search
     */
    fun canEnqueue(): Boolean {
        return pendingSearches.size < MAX_INTERNAL_SEARCH_REQUESTS
    }

    /**
     * Removes the pending search immediately from the queue.
     */
    fun cancelSearch(url: String) {
        // Removes only the first matching entry.
        pendingSearches.remove(url)
    }

    private const val MAX_INTERNAL_SEARCH_REQUESTS = 5

    private const val TAB_SEARCH_ADD_INTERVAL = 300L
}
