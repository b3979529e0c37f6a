/*
 * Shows the user's bookmarks as a pickable list on the speed-dial selection screen and reports the
 * chosen link through speedDialListener. Each load goes through loadPages with a PageSource:
 * fetchItems builds the rows, and onLoaded hands them to buildBookmarkList, which installs the
 * adapter. bookmarkFolders and currentFolderId track how deep the user has opened folders, so that
 * a refresh load can step back one level. Changing the sort order in the header popup clears the
 * preloaded list and reloads from the root. Every load subscription is added to disposables, which
 * are disposed in onDestroy.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.os.bundleOf
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.bookmark.FilterMenuAdapter
import jp.co.weltalin.android.ybrowser.bookmark.SortOrderType
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository
import jp.co.weltalin.android.ybrowser.bookmark.database.SelectType
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem
import jp.co.weltalin.android.ybrowser.ult.SpeedDialLogger

class BookmarkPageSettingFragment : PageSelectedFragment() {

    companion object Factory {
        private const val EXTRA_LOADED_LIST = "EXTRA_LOADED_LIST"
        /**
         * Copies the list into an ArrayList so the arguments Bundle holds its own list rather than
         * the caller's.
         */
        fun newInstance(loadedList: List<BookmarkItem>): BookmarkPageSettingFragment {
            return BookmarkPageSettingFragment().apply {
                val bundle = bundleOf(EXTRA_LOADED_LIST to ArrayList(loadedList))
                arguments = bundle
            }
        }
    }

    private lateinit var selector: BookmarkRepository
    /**
     * Hierarchy level of the folder on screen; the root starts at 0.
     */
    private var currentFolderId = 0
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var selectType: SelectType = SelectType.IN_FOLDER
    private var sortOrder: SortOrderType = SortOrderType.PRIORITY_SPEED_DIAL

    private var currentBookmark: BookmarkItem = BookmarkItem.createRoot()
    /**
     * Maps each hierarchy level to the id of the folder opened at that level; 0L means the root.
     */
    private val bookmarkFolders: LinkedHashMap<Int, Long> = LinkedHashMap()
    /**
     * Rows handed in through the arguments; while non-empty they are shown at the root instead of
     * querying the repository.
     */
    private var bookmarkList: List<BookmarkItem> = mutableListOf()

    /**
     * Loads either the parent folder (refresh) or the root list, then puts the sort-order header
     * on the root list.
     */
    private class BookmarkLoadCallback(private val refresh: Boolean,
        private val fragment: BookmarkPageSettingFragment) : PageSource<BookmarkItem> {

        override fun fetchItems(): List<BookmarkItem> {
            // Going back: load the parent folder if one was recorded for the previous level.
            if (refresh) {
                // Example: from a folder at level 2 whose parent, folder 42, was opened at level
                // 1, this gives level 1 and queries folder 42; from level 1 it gives level 0,
                // whose value is 0L, so the root loads.
                fragment.currentFolderId--
                val id = fragment.bookmarkFolders.getOrDefault(fragment.currentFolderId, 0L)
                if (id != 0L) {
                    return fragment.selector.queryItemsInFolder(id, fragment.currentFolderId, fragment.sortOrder, fragment.selectType)
                }
            }
            // Any fall-through, whether a first load or a step back to level 0 or an unrecorded
            // level, resets to the root folder and its level.
            fragment.currentBookmark = BookmarkItem.createRoot()
            fragment.currentFolderId = fragment.currentBookmark.hierarchyLevel
            val result =
                if (fragment.bookmarkList.isNotEmpty()) {
                    fragment.sortOrder.insertSectionHeaderToList(fragment.bookmarkList)
                } else {
                    fragment.sortOrder.insertSectionHeaderToList(
                        fragment.selector.queryItems(
                            fragment.selectType,
                            fragment.sortOrder
                        )
                    )
                }
            return result
        }

        override fun onLoaded(result: MutableList<BookmarkItem>) {
            // At the root, the first row becomes a header showing the current sort order.
            if (result.isNotEmpty() && fragment.currentBookmark.isRootFolder() && fragment.requireActivity() is SpeedDialPageSelectedActivity) {
                val header = BookmarkItem.Builder().setTypeSeparator().build().apply {
                    setTitle(fragment.getString(fragment.sortOrder.title))
                }
                // Replaces a leading section separator so the list does not begin with two headers
                // in a row.
                if (result[0].isSeparator()) {
                    result[0] = header
                } else {
                    result.add(0, header)
                }
            }
            fragment.buildBookmarkList(result)
        }
    }

    private fun buildBookmarkList(list: List<BookmarkItem>) {
        // With no rows, no adapter is set and the empty-state texts are shown instead.
        if (list.isEmpty()) {
            showEmpty(R.string.bookmark_none, R.string.speed_dial_bookmark_none)
            return
        }
        val adapter = BookmarkPageSettingAdapter(
            context = requireContext(),
            dataList = list,
            callback = object : BookmarkPageSettingAdapter.BookmarkClickListener {
                override fun onItemClick(data: BookmarkItem) {
                    // Folders open, and all others are offered as a selection.
                    if (data.isFolderOrGroup()) {
                        openFolder(data)
                    } else {
                        // Rows missing a URL or a title are ignored on tap.
                        val url = data.url ?: return
                        val title = data.title ?: return
                        speedDialListener.onSpeedDialSelected(
                            SpeedDialPageSelectedAdapter.SpeedDialType.BOOKMARK,
                            url,
                            title,
                            data.favicon
                        )
                    }
                }

                override fun onHeaderClick(view: View) {
                    showFilterMenu(view)
                }
            })
        setAdapter(adapter)
    }

    private fun createSortOrderAdapter(context: Context): FilterMenuAdapter {
        // Passes the current sortOrder so the menu can tell which option is active, then adds the
        // three options the user may choose.
        return FilterMenuAdapter(context, sortOrder).apply {
            add(SortOrderType.PRIORITY_SPEED_DIAL)
            add(SortOrderType.CREATED_DESC)
            add(SortOrderType.LAST_READ_DESC)
        }
    }

    private fun showFilterMenu(view: View) {
        val context = requireContext()
        val ultLogger = SpeedDialLogger(context, null)
        ultLogger.logBookmarkSortShow()
        val popup = ListPopupWindow(context).apply {
            setContentWidth(resources.getDimensionPixelSize(R.dimen.bookmark_filter_menu_width))
            setDropDownGravity(Gravity.END)
            setAnchorView(view)
        }
        val filterMenuAdapter = createSortOrderAdapter(context)
        popup.setAdapter(filterMenuAdapter)
        popup.setModal(true)
        // Logs the click and applies the picked order if the adapter has an item at that position,
        // then closes the popup.
        popup.setOnItemClickListener { _, _, position, _ ->
            ultLogger.logBookmarkSortClick()
            filterMenuAdapter.getItem(position)?.also {
                applySortOrder(it)
            }
            popup.dismiss()
        }
        popup.show()
    }

    private fun loadBookmarks(refresh: Boolean) {
        val callback = BookmarkLoadCallback(refresh, this)
        // Kept in disposables so onDestroy cancels a load that is still running.
        loadPages(callback).addTo(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        selector = BookmarkRepository(context)
        // From API 33, the typed overload is used. Older versions fall back to the untyped call.
        // Missing arguments give an empty list.
        bookmarkList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList(EXTRA_LOADED_LIST, BookmarkItem::class.java)
        } else {
            arguments?.getParcelableArrayList(EXTRA_LOADED_LIST)
        } ?: emptyList()
        // Seeds the root level with 0L so that a step back to level 0 finds no folder and reloads
        // the root.
        bookmarkFolders[currentFolderId] = 0L
        // At the root, a refresh is requested. Inside a folder, the parent level is reloaded
        // instead.
        registerCallback {
            if (currentBookmark.isRootFolder()) {
                requestRefresh()
            } else {
                loadBookmarks(true)
            }
        }
        loadBookmarks(false)
    }

    private fun applySortOrder(order: SortOrderType) {
        sortOrder = order
        // Only the speed-dial priority order keeps browsing by folder. The other orders list every
        // link flat.
        selectType = when (order) {
            SortOrderType.PRIORITY_SPEED_DIAL -> SelectType.IN_FOLDER
            SortOrderType.LAST_READ_DESC -> SelectType.ALL_LINKS
            SortOrderType.CREATED_DESC -> SelectType.ALL_LINKS
            else -> SelectType.ALL_LINKS
        }
        // The preloaded rows follow the earlier order, so clearing them makes fetchItems query the
        // repository with the new order.
        bookmarkList = emptyList()
        loadBookmarks(false)
    }

    private fun openFolder(item: BookmarkItem) {
        currentBookmark = item
        currentFolderId = currentBookmark.hierarchyLevel
        // Records this folder under its level so that a later refresh load from a deeper level can
        // return to it.
        bookmarkFolders[currentFolderId] = currentBookmark.id
        loadPages(object : PageSource<BookmarkItem> {
            override fun onLoaded(result: MutableList<BookmarkItem>) {
                buildBookmarkList(result)
            }

            override fun fetchItems(): List<BookmarkItem> {
                return selector.queryItemsInFolder(item.id, item.hierarchyLevel, sortOrder, selectType)
            }
        }).addTo(disposables)
    }
}
