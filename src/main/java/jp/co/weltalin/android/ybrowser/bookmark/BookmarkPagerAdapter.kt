/*
 * Backs a ViewPager2 with four fixed tabs: bookmarks, hot, history and read later. Each tab
 * bundles a title, the header state to apply and a fragment built once, when the adapter is
 * constructed. createFragment returns that stored instance rather than a new one, so getFragmentAt
 * and the pager refer to the same object. Valid positions are 0 to 3, and any other index throws
 * from the list access.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.res.Resources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity

internal class BookmarkPagerAdapter(
    fragmentActivity: FragmentActivity,
    resources: Resources
) : FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment {
        return getTabAt(position).fragment
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    fun getFragmentAt(position: Int) = getTabAt(position).fragment

    fun getTabAt(position: Int) = tabs[position]

    fun getHeaderStateAt(position: Int) = getTabAt(position).pageDefaultHeaderState

    /**
     * Initialized during construction, before the pager can call any method above; the list order
     * fixes each tab's position.
     */
    private val tabs = listOf<Tab>(
        resources.run {
            Tab(
                getString(R.string.tab_bookmarks),
                YBrowserBookmarkActivity.HeaderState.BOOKMARK,
                BookmarkFragment.newInstance()
            )
        },
        resources.run {
            Tab(
                getString(R.string.hot),
                YBrowserBookmarkActivity.HeaderState.HOT,
                HotFragment()
            )
        },
        resources.run {
            Tab(
                getString(R.string.tab_history),
                YBrowserBookmarkActivity.HeaderState.HISTORY,
                HistoryFragment.newInstance()
            )
        },
        resources.run {
            Tab(
                getString(R.string.read_later),
                YBrowserBookmarkActivity.HeaderState.READLATER,
                ReadLaterFragment()
            )
        }
    )

    /**
     * Tab is inner, so each instance holds a reference to its adapter.
     */
    @Suppress("UNUSED_PARAMETER")
    inner class Tab internal constructor(
        val title: String,
        val pageDefaultHeaderState: YBrowserBookmarkActivity.HeaderState,
        val fragment: Fragment,
        private var tag: String? = null
    )

    companion object
}
