/*
 * Holds the tab list screen's shared state as LiveData: the current tab's screenshot view and
 * entry, the selected position, the tab count and the small or large tab state. isEmptyLiveData is
 * derived from tabCount, and setCurrentTab posts its values, so observers receive them later on
 * the main thread.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel

import jp.co.weltalin.android.ybrowser.R

class TabListViewModel : ViewModel() {

    val screenshotLiveData = MutableLiveData<ScreenshotView>()
    val currentTabInfoLiveData = MutableLiveData<TabListEntry>()
    val selectedPositionLiveData = MutableLiveData<Int>()
    val tabCount = MutableLiveData<Int>()
    val isEmptyLiveData = tabCount.map { it == 0 }
    val flagLiveData = MutableLiveData<Boolean>()
    val tabStateLiveData = MutableLiveData<TabState>()

    var largeMode = false

    var dragging = false

    /**
     * True unless large mode is on while the state is not LARGE.
     */
    fun canShowAllTabs() = !largeMode || tabStateLiveData.value == TabState.LARGE

    fun getSelectedPosition() = selectedPositionLiveData.value ?: 0

    fun isSmallState() =  tabStateLiveData.value != TabState.LARGE

    fun setCurrentTab(currentTabView: ScreenshotView, currentTabInfo: TabListEntry) {
        screenshotLiveData.postValue(currentTabView)
        currentTabInfoLiveData.postValue(currentTabInfo)
    }

    /**
     * Each state names the row layout the adapter inflates for its view holders.
     */
    enum class TabState(val adapterLayoutId: Int) {
        SMALL(R.layout.item_small_tab_list),
        LARGE(R.layout.item_large_tab_list)
    }
}
