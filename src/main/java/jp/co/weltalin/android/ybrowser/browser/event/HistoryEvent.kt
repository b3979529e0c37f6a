/*
 * Carries a history update from a tab: a received title, a favicon, a touch icon, or a visited
 * URL, tagged by From. Each factory fills only the fields for its kind. All other fields keep
 * their defaults of null, 0 or false, so the from value tells which fields are set.
 */
package jp.co.weltalin.android.ybrowser.browser.event

import android.graphics.Bitmap

class HistoryEvent(val from: From,
                   val title: String? = null,
                   val favicon: Bitmap? = null,
                   private val url: String? = null,
                   val tabId: Long = 0L,
                   private val urlTouchIcon: String? = null,
                   val isIncreaseVisits: Boolean = false) {
    enum class From {
        RECEIVED_TITLE, RECEIVED_ICON, RECEIVED_TOUCH_ICON, UPDATE_VISITED_HISTORY
    }

    companion object HistoryEventFactory {
        /**
         * Only receivedTitle and updateVisitedHistory set isIncreaseVisits. The two icon factories
         * leave it false.
         */
        fun receivedTitle(tabId: Long, title: String?, isIncreaseVisits: Boolean): HistoryEvent {
            return HistoryEvent(From.RECEIVED_TITLE, title = title, tabId = tabId, isIncreaseVisits = isIncreaseVisits)
        }

        fun receivedIcon(tabId: Long, favicon: Bitmap): HistoryEvent {
            return HistoryEvent(From.RECEIVED_ICON, favicon = favicon, tabId = tabId)
        }

        /**
         * Only this factory sets urlTouchIcon. Apart from this one, only updateVisitedHistory sets
         * url.
         */
        fun receivedTouchIcon(tabId: Long, url: String?, urlTouchIcon: String?): HistoryEvent {
            return HistoryEvent(From.RECEIVED_TOUCH_ICON, url = url, tabId = tabId, urlTouchIcon = urlTouchIcon)
        }

        fun updateVisitedHistory(tabId: Long, url: String?, isIncreaseVisits: Boolean): HistoryEvent {
            return HistoryEvent(From.UPDATE_VISITED_HISTORY, url = url, tabId = tabId, isIncreaseVisits = isIncreaseVisits )
        }
    }
}
