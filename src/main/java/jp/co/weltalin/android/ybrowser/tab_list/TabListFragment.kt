/*
 * Shows a tab list handed over in the fragment's arguments as a two-column grid and turns user
 * actions into changes to that grid. onCreateView copies the arguments into entries, builds the
 * adapter and the touch helper, and publishes the count. Each close, move and lock updates entries
 * or the adapter, keeps viewModel.tabCount equal to entries.size and, for close and move, posts a
 * TabEvent on the default EventBus. The view model is scoped to the activity and is first set in
 * onCreateView, so refreshTabs, scrollToEnd and the adapter callbacks need the view to have been
 * created.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.commonbrowser.util.ClipboardUtils
import jp.co.weltalin.android.ybrowser.browser.event.TabEvent
import jp.co.weltalin.android.ybrowser.preference.LockedTabPreferences
import jp.co.weltalin.android.ybrowser.ult.TabListFragmentLogger
import org.greenrobot.eventbus.EventBus

/**
 * The page of open tabs in the tab list: a grid of the tabs' screenshots. A tap selects a tab, the
 * close button or a swipe closes it, a drag moves it, and a long tap opens its menu (copy, share,
 * lock, close). Each change is posted as a TabEvent for the browser screen.
 */
class TabListFragment : Fragment(), TabListAdapter.TabActionListener {

    /**
     * newInstance puts the tabs in the arguments Bundle, so they are read again when the system
     * recreates the fragment; the ArrayList copy is needed because putParcelableArrayList takes
     * only an ArrayList.
     */
    companion object {
        private const val ARG_TABS = "tabs"

        @JvmStatic
        fun newInstance(tabs: List<TabListEntry>): TabListFragment = TabListFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList(ARG_TABS, ArrayList(tabs)) }
        }
    }

    /**
     * Filled in onCreateView and handed to the adapter; the fragment removes rows by position here
     * and then notifies the adapter with the same position.
     */
    private val entries = ArrayList<TabListEntry>()
    private var recyclerView: RecyclerView? = null
    private var adapter: TabListAdapter? = null
    private lateinit var viewModel: TabListViewModel
    /**
     * Set in onAttach, before any view or menu callback can use it.
     */
    private lateinit var logger: TabListFragmentLogger

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logger = TabListFragmentLogger(context.applicationContext)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(requireActivity()).get(TabListViewModel::class.java)
        // onCreateView can run again on the same instance after its view was destroyed; without
        // the clear, the tabs from the arguments would be appended a second time.
        entries.clear()
        // The typed getParcelableArrayList overload only exists from API 33, so the older,
        // deprecated call is kept.
        @Suppress("DEPRECATION")
        requireArguments().getParcelableArrayList<TabListEntry>(ARG_TABS)?.let { entries.addAll(it) }
        // Falls back to SMALL while the shared LiveData has no value yet.
        val state = viewModel.tabStateLiveData.value ?: TabListViewModel.TabState.SMALL
        // The last argument is true on a first creation and false when the fragment is restored
        // from saved state.
        val tabAdapter = TabListAdapter(requireContext(), entries, this, viewModel, state, savedInstanceState == null)
        val list = RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = tabAdapter
        }
        // Drags may go in all four directions to reorder the grid; a swipe left or right closes
        // the tab.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
            ItemTouchHelper.START or ItemTouchHelper.END,
        ) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // A holder that is being removed reports NO_POSITION (-1); getOrNull(-1) is null,
                // so the move is refused by returning false.
                val from = viewHolder.bindingAdapterPosition
                val to = target.bindingAdapterPosition
                val entry = entries.getOrNull(from) ?: return false
                tabAdapter.moveItem(from, to)
                // The event carries the moved tab's id and its new index; dragging the first tab
                // to the third cell posts move(id, 2).
                EventBus.getDefault().post(TabEvent.move(entry.id, to))
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // A swipe takes the same path as the close button, so logging, the count and the
                // CLOSE event stay the same.
                onItemDismissed(viewHolder.bindingAdapterPosition, viewHolder.itemView)
            }
        }).attachToRecyclerView(list)
        adapter = tabAdapter
        recyclerView = list
        // Published once the entries are loaded, so observers see the count of the grid that is
        // being shown.
        viewModel.tabCount.value = entries.size
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the list cleared, showTabMenu and scrollToEnd do nothing until a new view exists.
        recyclerView = null
    }

    /** All tabs were closed elsewhere (close all): the grid empties. */
    fun refreshTabs() {
        entries.clear()
        adapter?.notifyDataSetChanged()
        viewModel.tabCount.value = 0
    }

    /** A new tab: its placeholder goes last, and once laid out it opens the new tab (the list closes). */
    fun scrollToEnd() {
        adapter?.addNewTab()
        // Without this check an empty list would scroll to position -1.
        if (entries.isNotEmpty()) {
            recyclerView?.scrollToPosition(entries.size - 1)
        }
    }

    /**
     * Uses its own logger built from the given context, so it does not depend on onAttach having
     * run.
     */
    fun setTabListMode(context: Context, isSmartPhone: Boolean) {
        TabListFragmentLogger(context.applicationContext).sendTabListView(isSmartPhone)
    }

    override fun showScreenshot(screenshot: ScreenshotView) {
        // The screenshot goes to the shared view model first; only a TabListActivity host is then
        // asked to animate to it.
        viewModel.screenshotLiveData.value = screenshot
        (activity as? TabListActivity)?.animateToTabView(screenshot)
    }

    override fun showTabMenu(tabInfo: TabListEntry, position: Int) {
        val list = recyclerView ?: return
        // A menu only opens for a row that is laid out; for a position that is off screen the
        // holder is null and nothing happens.
        val holder = list.findViewHolderForAdapterPosition(position) as? TabListAdapter.TabListViewHolder ?: return
        // Read when the menu opens; onLock logs !locked, the state that the toggle is about to
        // set.
        val locked = LockedTabPreferences(requireContext()).isTabLocked(tabInfo.id)
        logger.sendDialogView(locked)
        TabListHorizontalPopup(requireActivity(), list).show(holder.itemView, holder, tabInfo, object : TabListPopupWindow.ActionListener {
            // Deleting from the menu uses the position captured when the menu opened and then runs
            // the swipe path.
            override fun onDelete() = onItemDismissed(position, holder.itemView)

            override fun onShare() {
                logger.sendShareClick()
                // Shares the URL as plain text in a chooser titled with the page title.
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, tabInfo.url)
                startActivity(Intent.createChooser(send, tabInfo.title))
            }

            override fun onLock() {
                logger.sendLockToggleClick(!locked)
                // the adapter keeps its locked ids and the store in step
                adapter?.toggleSelection(tabInfo)
                // Redraws the row so its lock mark follows the toggled state.
                adapter?.notifyItemChanged(position)
            }

            override fun onCopy() {
                logger.sendCopyClick()
                // A tab without a URL copies an empty string.
                ClipboardUtils.copyToClipboard(requireContext(), tabInfo.url ?: "")
            }
        })
    }

    override fun onItemDismissed(position: Int, imageView: View) {
        // A stale or NO_POSITION index returns before anything is logged or removed.
        val entry = entries.getOrNull(position) ?: return
        logger.sendListCloseClick()
        // The entry is read before removeAt, so the CLOSE event still carries its id after the row
        // is gone.
        entries.removeAt(position)
        adapter?.notifyItemRemoved(position)
        viewModel.tabCount.value = entries.size
        EventBus.getDefault().post(TabEvent(entry.id, TabEvent.Command.CLOSE))
    }

    override fun onUnlockRequested(tabInfo: TabListEntry, position: Int) {
        logger.sendUnlockPositiveClick()
        // Toggles the lock in the same way as the menu's lock action, so a locked tab becomes
        // unlocked.
        adapter?.toggleSelection(tabInfo)
        adapter?.notifyItemChanged(position)
    }

    override fun openTab(screenshot: ScreenshotView, id: Long, showTabHolder: Boolean) {
        // After logging, the choice is passed to the activity only when it is a TabListActivity.
        logger.sendItemClick()
        (activity as? TabListActivity)?.onTabSelected(screenshot, id)
    }
}
