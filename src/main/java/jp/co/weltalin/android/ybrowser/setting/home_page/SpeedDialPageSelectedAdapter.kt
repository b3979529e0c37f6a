/*
 * Supplies the three pages of the speed-dial selection pager: bookmarks, hot and history. Each
 * page position equals a SpeedDialType index, and createFragment maps it to the matching fragment
 * along with the preloaded list passed to the constructor.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.ult.UltConst

class SpeedDialPageSelectedAdapter(
    fragmentActivity: FragmentActivity,
    private var bookmarkList: List<BookmarkItem>,
    private var hotList: List<ViewHistory>,
    private var historyList: List<ViewHistory>,
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * index is the pager position of the tab and tabResId is its label. The two UltConst values
     * are kept per type as they stand.
     */
    enum class SpeedDialType(val index: Int, val tabResId: Int, val ultSec: UltConst, val ultSlk: UltConst) {
        BOOKMARK(0, R.string.tab_bookmarks, UltConst.SEC_SPEED_DIAL_SELECTED_BOOKMARK, UltConst.SLK_BKM),
        HOT(1, R.string.hot, UltConst.SEC_SPEED_DIAL_SELECTED_HOT, UltConst.SLK_HOT),
        HISTORY(2, R.string.tab_history, UltConst.SEC_SPEED_DIAL_SELECTED_HISTORY, UltConst.SLK_HISTORY);

        companion object {
            // Unknown indexes fall back to the default tab.
            fun fromIndex(index: Int): SpeedDialType {
                // Example: index 1 gives HOT, while index 5 matches nothing and gives BOOKMARK.
                return values().find { it.index == index } ?: defaultType()
            }

            fun defaultType() = BOOKMARK
        }
    }

    override fun createFragment(position: Int): Fragment {
        // The when covers every enum value, so each position gets a fragment.
        return when (SpeedDialType.fromIndex(position)) {
            SpeedDialType.BOOKMARK -> BookmarkPageSettingFragment.newInstance(bookmarkList)
            SpeedDialType.HOT -> HotPageSettingFragment.newInstance(hotList)
            SpeedDialType.HISTORY -> HistoryPageSettingFragment.newInstance(historyList)
        }
    }

    override fun getItemCount(): Int {
        // The page count follows the number of enum values, so adding a type adds a page.
        return SpeedDialType.values().size
    }
}
