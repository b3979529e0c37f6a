/*
 * Presents the open tabs as a RecyclerView list, each row showing a cached screenshot, a title, a
 * favicon and either a close button or a lock. The adapter owns the mutable entry list and reports
 * each insert, move and removal to RecyclerView. It keeps the currently selected position in the
 * view model in step with moves. It keeps the set of locked tab ids both in memory and in
 * LockedTabPreferences, and passes every user action to a TabActionListener. Each view holder
 * ignores screenshot and favicon results that arrive after it has been rebound to another tab.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.BookmarkThumbnailBinder
import jp.co.weltalin.android.ybrowser.preference.LockedTabPreferences
import jp.co.weltalin.android.ybrowser.util.UrlUtils

class TabListAdapter(
    context: Context,
    val entries: ArrayList<TabListEntry>,
    private val listener: TabActionListener,
    private val viewModel: TabListViewModel,
    private val tabState: TabListViewModel.TabState,
    private val initialized: Boolean
) : RecyclerView.Adapter<TabListAdapter.TabListViewHolder>() {

    companion object {
        private val placeholderIconId = R.drawable.ic_website
    }

    interface TabActionListener {
        fun showScreenshot(screenshot: ScreenshotView)
        fun showTabMenu(tabInfo: TabListEntry, position: Int)
        fun onItemDismissed(position: Int, imageView: View)
        fun onUnlockRequested(tabInfo: TabListEntry, position: Int)
        fun openTab(screenshot: ScreenshotView, id: Long, showTabHolder: Boolean = true)
    }

    /**
     * Holds one row's views and binds a TabListEntry to them. It keeps its own copy of the
     * adapter's initialized flag, so the first layout pass of a current-tab row can show the
     * screenshot once, after which the flag is cleared.
     */
    class TabListViewHolder(
        private val view: View,
        private val historyManager: BrowsingHistoryManager,
        private val listener: TabActionListener,
        private val viewModel: TabListViewModel,
        private var initialized: Boolean
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Id of the entry last bound here. Async screenshot results are matched against it, so a
         * recycled holder does not show another tab's image.
         */
        private var boundId: Long? = null

        private val thumbnailCallback = object : TabScreenshotCache.ScreenshotCallback {
            override fun onScreenshotLoaded(id: Long, bitmap: Bitmap?) {
                if (id == boundId) {
                    updateThumbnail(bitmap)
                }
            }
        }

        /**
         * The drag frame is shown only when the current-tab marker is hidden. dragFrameView is
         * looked up as nullable, so the visibility calls are skipped in a layout that lacks that
         * view.
         */
        fun highlight() {
            if (currentTabView.visibility != VISIBLE) {
                dragFrameView?.visibility = VISIBLE
            }
            view.animate().scaleX(1.1F).scaleY(1.1F)
                .setDuration(120L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }

        fun unhighlight() {
            dragFrameView?.visibility = GONE
            view.animate().scaleX(1F).scaleY(1F)
                .setDuration(120L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }

        fun isLockVisible(): Boolean {
            return lockView.visibility == VISIBLE
        }

        private fun updateThumbnail(bitmap: Bitmap?) {
            screenshotView.setBitmap(bitmap)
        }

        /**
         * The click listeners capture position, so a holder must be rebound whenever its row's
         * position changes; the adapter's removeAt and insertAt do this for every later row. A
         * locked tab shows the lock (which requests unlock) and hides the close button, and the
         * reverse holds for an unlocked one.
         */
        fun bind(item: TabListEntry, position: Int, isCurrent: Boolean, isLocked: Boolean) {
            boundId = item.id
            currentTabView.visibility = if (isCurrent) VISIBLE else GONE
            if (UrlUtils.isAboutBlank(item.url)) {
                screenshotView.setBitmap(BitmapFactory.decodeResource(itemView.resources, R.drawable.img_blank_tab_dummy))
                titleView.setText(R.string.setting_about_blank)
                faviconView.visibility = View.INVISIBLE
            } else {
                // Returns whatever the cache has now; if the image loads later, thumbnailCallback
                // applies it only while boundId still matches.
                screenshotView.setBitmap(TabScreenshotCache.getScreenshot(itemView.context, item.id, thumbnailCallback))
                titleView.text = item.title ?: item.url
                item.url?.let {
                    faviconView.visibility = View.VISIBLE
                    setFavicon(faviconView, it)
                }
            }
            if (isLocked) {
                lockView.visibility = View.VISIBLE
                closeView.visibility = View.INVISIBLE
                lockView.setOnClickListener { onLockClick(item, position) }
            } else {
                lockView.visibility = View.GONE
                closeView.visibility = View.VISIBLE
                closeView.setOnClickListener { onCloseClick(position) }
            }
            screenshotView.setOnClickListener { onItemClick(item) }
            // The long-press tab menu is offered only when canShowAllTabs is false, that is in
            // large mode while the state is not LARGE.
            if (viewModel.canShowAllTabs()) {
                screenshotView.setOnLongClickListener(null)
            } else {
                screenshotView.setOnLongClickListener { onItemLongClick(item, position) }
            }
            // For the current tab, the listener is one-shot: after the first layout it shows the
            // screenshot only if this holder was created while initialized and the entry is not
            // the placeholder, then clears initialized.
            if (isCurrent) {
                viewModel.setCurrentTab(screenshotView, item)
                screenshotView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (initialized && item.id != -1L) {
                            listener.showScreenshot(screenshotView)
                        }
                        screenshotView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        initialized = false
                    }
                })
            }

            // An id of -1 marks the placeholder added by addNewTab. Once laid out, it is opened
            // through the listener with showTabHolder false.
            if (item.id == -1L) {
                screenshotView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        listener.openTab(screenshotView, item.id, false)
                        // 一度だけ呼ばれるようにリスナーを外す
                        screenshotView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        private fun setFavicon(view: ImageView, url: String) {
            // The tag records the URL last requested for this view, so a favicon arriving after
            // the view was rebound to another URL is dropped.
            view.tag = url
            historyManager.getFaviconAsync(url) { bitmap ->
                if (view.tag != url) return@getFaviconAsync
                if (bitmap != null) {
                    BookmarkThumbnailBinder.bind(bitmap, view)
                } else {
                    view.setImageResource(placeholderIconId)
                }
            }
        }

        private fun onItemLongClick(item: TabListEntry, position: Int): Boolean {
            listener.showTabMenu(item, position)
            return true
        }

        private fun onCloseClick(position: Int) {
            listener.onItemDismissed(position, itemView)
        }

        private fun onLockClick(item: TabListEntry, position: Int) {
            listener.onUnlockRequested(item, position)
        }

        private fun onItemClick(item: TabListEntry) {
            listener.openTab(screenshotView, item.id)
        }

        private val screenshotView = view.findViewById<ScreenshotView>(R.id.img_screenshot)
        private val lockView = view.findViewById<View>(R.id.img_lock)
        private val currentTabView = view.findViewById<View>(R.id.view_current_tab)
        private val titleView = view.findViewById<TextView>(R.id.text_title)
        private val faviconView = view.findViewById<ImageView>(R.id.img_favicon)
        private val closeView = view.findViewById<View>(R.id.img_close)
        private val dragFrameView: View? = view.findViewById(R.id.view_drag_frame)
    }

    /**
     * selectedIds is the in-memory copy of the locked tab ids. selectId and deselectId update it
     * together with the stored preferences so the two stay in step.
     */
    private val historyManager = BrowsingHistoryManager.getInstance(context)
    private val tabSelectionStore = LockedTabPreferences(context)
    private val selectedIds = tabSelectionStore.getLockedTabIds()

    private fun selectId(id: Long) {
        selectedIds.add(id)
        tabSelectionStore.lockTab(id)
    }

    private fun deselectId(id: Long) {
        selectedIds.remove(id)
        tabSelectionStore.unlockTab(id)
    }

    private val tabCount: Int
        get() = entries.size

    fun getEntry(position: Int) = entries.getOrNull(position)

    /**
     * Returns 0 both when id is null and when no entry has that id, so the caller cannot tell a
     * miss from the first row.
     */
    fun indexOfId(id: Long?): Int {
        entries.forEachIndexed { index, item ->
            if (id != null && item.id == id) {
                return index
            }
        }
        return 0
    }

    /**
     * Appends a placeholder (id -1), which bind opens automatically after layout, and publishes
     * the new count from any thread through postValue.
     */
    fun addNewTab() {
        entries.add(TabListEntry.placeholder())
        notifyItemInserted(tabCount - 1)
        viewModel.tabCount.postValue(tabCount)
    }

    override fun getItemCount() = tabCount

    override fun getItemId(position: Int) = getEntry(position)?.id ?: 0L

    fun isPositionSelected(position: Int) = getEntry(position)?.let {
        isSelected(it)
    } ?: false

    fun isSelected(item: TabListEntry) = selectedIds.contains(item.id)

    /**
     * Moves one entry and shifts the selected position to match. For example, with the selection
     * at 2, moving 4 to 1 puts 2 in 1 until 4, so it becomes 3. Moving 0 to 3 puts 2 in 1..3, so
     * it becomes 1. Nothing changes when no position is selected or the selection lies outside the
     * moved span.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        val tabInfo = entries.getOrNull(fromPosition) ?: return
        entries.remove(tabInfo)
        entries.add(toPosition, tabInfo)
        notifyItemMoved(fromPosition, toPosition)

        val selectedPosition = viewModel.selectedPositionLiveData.value ?: return

        val currentPosition = viewModel.selectedPositionLiveData.value
        when {
            currentPosition == fromPosition -> {
                // 選択項目が移動された場合
                viewModel.selectedPositionLiveData.value = toPosition
            }
            currentPosition in (toPosition until fromPosition) -> {
                // 選択項目の下にある項目が移動された場合
                viewModel.selectedPositionLiveData.value = selectedPosition + 1
            }
            currentPosition in (fromPosition + 1..toPosition) -> {
                // 選択項目の上にある項目が移動された場合
                viewModel.selectedPositionLiveData.value = selectedPosition - 1
            }
        }
    }

    override fun onBindViewHolder(holder: TabListViewHolder, position: Int) {
        getEntry(position)?.let { entry ->
            val currentPosition = viewModel.selectedPositionLiveData.value
            val isCurrent = currentPosition != null && currentPosition == position
            holder.bind(entry, position, isCurrent, isSelected(entry))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(tabState.adapterLayoutId, parent, false)
        return TabListViewHolder(
            view,
            historyManager,
            listener,
            viewModel,
            initialized
        )
    }

    /**
     * Keeps only locked entries. The removal is reported as a block at the tail, and then every
     * remaining row is rebound. For example, 5 entries with 2 locked give
     * notifyItemRangeRemoved(2, 3) and then notifyItemRangeChanged(0, 2).
     */
    fun retainSelected() {
        val previousSize = tabCount
        entries.retainAll { selectedIds.contains(it.id) }
        notifyItemRangeRemoved(tabCount, previousSize - tabCount)
        notifyItemRangeChanged(0, tabCount)
        viewModel.tabCount.postValue(tabCount)
    }

    /**
     * Out-of-range positions are ignored. Rows after the removed one are rebound so their captured
     * positions shift down by one.
     */
    fun removeAt(position: Int) {
        if (position < 0 || position >= tabCount) {
            return
        }
        entries.removeAt(position)
        notifyItemRemoved(position)
        val end = tabCount
        for (i in position until end) {
            notifyItemChanged(i)
        }
    }

    fun insertAt(tabInfo: TabListEntry, position: Int) {
        entries.add(position, tabInfo)
        notifyItemInserted(position)
        val end = tabCount
        for (i in position until end) {
            notifyItemChanged(i)
        }
        viewModel.tabCount.postValue(tabCount)
    }

    /**
     * Flips an entry's locked state in both the in-memory set and the stored preferences, without
     * notifying the adapter.
     */
    fun toggleSelection(item: TabListEntry) {
        if (isSelected(item)) {
            deselectId(item.id)
        } else {
            selectId(item.id)
        }
    }

    fun refreshAll() {
        notifyItemRangeChanged(0, itemCount)
    }

    fun notifyCurrentChanged(refresh: Boolean) {
        if (refresh) {
            notifyItemChanged(viewModel.getSelectedPosition())
        }
    }

    /**
     * Rebinds two rows. When the selected position is 0 these are rows 0 and 1; otherwise they are
     * position - 1 and position, so position 5 rebinds 4 and 5.
     */
    fun refreshAroundPosition(position: Int) {
        notifyItemRangeChanged(if (viewModel.getSelectedPosition() == 0) 0 else position - 1, 2)
    }
}
