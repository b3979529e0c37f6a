/*
 * Shows recent history as the hot-page list for picking a HOT speed dial. onViewCreated reads an
 * optional preloaded list from the arguments and gives loadPages a PageSource. That source's
 * fetchItems returns the preloaded list, or browsingHistory.getRecentHistories() when the list is
 * empty. onLoaded then shows the empty message or sets a HotPageSettingAdapter over the result.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory

class HotPageSettingFragment : HistoryAwareFragment() {

    companion object {

        private const val EXTRA_LOADED_LIST = "EXTRA_LOADED_LIST"

        fun newInstance(loadedList: List<ViewHistory>) = HotPageSettingFragment().apply {
            arguments = bundleOf(EXTRA_LOADED_LIST to ArrayList(loadedList))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The typed overload needs API 33. orEmpty makes a missing argument an empty list, which
        // sends fetchItems to the database.
        val loadedList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList(EXTRA_LOADED_LIST, ViewHistory::class.java)
        }
        else {
            arguments?.getParcelableArrayList<ViewHistory>(EXTRA_LOADED_LIST)
        }.orEmpty()

        loadPages(object : PageSelectedFragment.PageSource<ViewHistory> {
            override fun fetchItems(): List<ViewHistory> {
                // A list that is missing or passed in empty both lead to a query for recent
                // histories.
                return if (loadedList.isEmpty()) {
                    browsingHistory.getRecentHistories()
                } else {
                    loadedList
                }
            }

            override fun onLoaded(historyDataList: List<ViewHistory>) {
                if (historyDataList.isEmpty()) {
                    showEmpty(R.string.hot_none, null)
                } else {
                    // Tapping a row passes its url, title and favicon to speedDialListener as a
                    // HOT selection.
                    setAdapter(HotPageSettingAdapter(requireContext(), historyDataList) { url, title, bitmap ->
                        speedDialListener.onSpeedDialSelected(SpeedDialPageSelectedAdapter.SpeedDialType.HOT, url, title, bitmap)
                    })
                }
            }
        })
    }
}
