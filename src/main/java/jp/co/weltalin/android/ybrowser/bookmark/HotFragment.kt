/*
 * Shows the most-visited browsing history inside the bookmark screen and lets the user open,
 * share, copy, sort, search and delete entries, with a selection mode for bulk deletion.
 * loadHotData reads histories from BrowsingHistoryManager on the IO dispatcher, orders them by
 * sortOrder and builds a new HotAdapter whose listener sends taps to the activity or to the
 * long-tap dialog. Deletions also run on the IO dispatcher and then change the adapter in place
 * instead of reloading. Edit mode is held in the adapter's selectionMode and copied into
 * isEditMode for the header. A receiver registered between onResume and onPause reloads the list
 * when history changes.
 */
package jp.co.weltalin.android.ybrowser.bookmark

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity
import jp.co.weltalin.android.ybrowser.bookmark.search.BookmarkSearchActivity
import jp.co.weltalin.android.ybrowser.bookmark.search.SearchAction
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.ult.bookmark.BookmarkHotItemLogger
import jp.co.weltalin.android.ybrowser.util.FragmentUtils
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils
import app.binding.HotBinding
import app.binding.LongTapMenuBinding

/**
 * The host activity sends header taps to onViewClick and reads getHeaderState to decide which
 * header to draw for this tab.
 */
class HotFragment :
    Fragment(),
    YBrowserBookmarkActivity.TabClickHandler,
    YBrowserBookmarkActivity.HeaderProvider,
    BookmarkContextAction {
    /**
     * Null until onCreateView, and every helper returns early while it is null.
     */
    private var binding: HotBinding? = null
    /**
     * Replaced by each loadHotData call, so checked items and listeners from the previous list do
     * not survive a reload or re-sort.
     */
    private var adapter: HotAdapter? = null
    /**
     * Assigned in onViewCreated, which runs before onResume registers the receiver that can call
     * loadHotData.
     */
    private lateinit var browsingHistoryManager: BrowsingHistoryManager
    private lateinit var settingManager: InternalPreferences
    /**
     * Set by the long-click handler just before the dialog opens, and the dialog reads its URL and
     * title from here rather than from its parameter.
     */
    private var selectedHistory: ViewHistory? = null
    private var tracker: BookmarkHotItemLogger? = null

    /**
     * NEWEST is only the starting value, because onViewCreated overwrites it with the saved
     * preference.
     */
    private var sortOrder = FilterOrderByDateAdapter.FilterType.NEWEST
    private var isEditMode: Boolean = false

    private val historyChangeReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                // A broadcast can arrive after the view is gone, so the reload runs only while the
                // fragment is usable and still has a binding.
                if (!FragmentUtils.isFragmentUnavailable(this@HotFragment) && binding != null) {
                    loadHotData()
                }
            }
        }

    /**
     * Used when every item is checked, so one resetAllVisits call replaces the per-URL loop and
     * the adapter is cleared without a fresh query.
     */
    private fun deleteAllHotHistory() {
        viewLifecycleOwner.lifecycleScope.launch {
            val isDeleted =
                withContext(Dispatchers.IO) {
                    browsingHistoryManager.resetAllVisits()
                }

            if (!isDeleted) {
                SnackbarUtils.showSnackbarWithAction(activity, R.string.hot_delete_failed, R.id.snackbar_place_hot)
                return@launch
            }
            SnackbarUtils.showSnackbarWithAction(activity, R.string.hot_deleted, R.id.snackbar_place_hot)
            adapter?.clearItems()
            updateEmptyState()
        }
    }

    /**
     * Single-item delete from the long-tap dialog, and on success only the matching row is removed
     * from the adapter.
     */
    private fun deleteHotHistory(url: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            val isDeleted =
                withContext(Dispatchers.IO) {
                    browsingHistoryManager.resetVisitsForUrl(url)
                }

            if (!isDeleted) {
                SnackbarUtils.showSnackbarWithAction(activity, R.string.hot_delete_failed, R.id.snackbar_place)
                return@launch
            }
            SnackbarUtils.showSnackbarWithAction(activity, R.string.hot_deleted, R.id.snackbar_place)
            adapter?.removeSiteByUrl(url)
            updateEmptyState()
        }
    }

    /**
     * Deletes the checked entries one URL at a time, each on the IO dispatcher, and counts how
     * many succeeded so a single message can be picked.
     */
    private fun deleteMultiHotHistory() {
        viewLifecycleOwner.lifecycleScope.launch {
            val adapter: HotAdapter = adapter ?: return@launch

            // Entries with a null URL are skipped below, so they are not counted here either; with
            // 3 checked items and one null URL, totalCount is 2.
            val totalCount = adapter.getCheckedItems().count { it.url != null }
            var deletedCount = 0

            adapter.getCheckedItems().forEach { history ->
                val url = history.url ?: return@forEach

                val isDeleted =
                    withContext(Dispatchers.IO) {
                        browsingHistoryManager.resetVisitsForUrl(url)
                    }
                if (isDeleted) {
                    adapter.removeSiteByUrl(url)
                    deletedCount++
                }
            }
            updateEmptyState()

            // The 0 branch is checked first: with totalCount 2, deleting 2 shows hot_deleted, 1
            // shows hot_deleted_partially and 0 shows hot_delete_failed. If totalCount is also 0,
            // the failure message wins.
            when (deletedCount) {
                0 -> SnackbarUtils.showSnackbarWithAction(activity, R.string.hot_delete_failed, R.id.snackbar_place_hot)
                totalCount -> SnackbarUtils.showSnackbarWithAction(activity, R.string.hot_deleted, R.id.snackbar_place_hot)
                else -> SnackbarUtils.showSnackbarWithAction(activity, R.string.hot_deleted_partially, R.id.snackbar_place_hot)
            }
        }
    }

    private fun loadHotData() {
        // Context and binding are captured before launching, so the coroutine uses these
        // references even if the fields change later.
        val context = context ?: return
        val binding = binding ?: return

        viewLifecycleOwner.lifecycleScope.launch {
            val histories =
                withContext(Dispatchers.IO) {
                    browsingHistoryManager.getRecentHistories()
                }

            // The ordered result is made mutable because the delete paths remove rows from it.
            adapter = HotAdapter(context, FilterOrderByDateAdapter.orderByDate(histories, sortOrder).toMutableList())
            adapter?.setListener(
                object : HotAdapter.OnItemActionListener {
                    override fun onItemClick(position: Int) {
                        tracker?.sendHotItemClick()
                        (context as? YBrowserBookmarkActivity)
                            ?.openUrl(adapter?.getItem(position)?.url, false)
                    }

                    override fun onSelectionChanged() {
                        updateSelectionButtons()
                    }

                    override fun onItemLongClick(position: Int) {
                        tracker?.sendHotItemDialogView()
                        adapter?.getItem(position)?.let {
                            selectedHistory = it
                            showLongTapDialog(it)
                        }
                    }
                },
            )

            binding.hotList.adapter = adapter
            updateEmptyState()
            // The progress indicator is hidden only once the first list has been attached.
            binding.progressHot.visibility = View.GONE
        }
    }

    private fun updateEmptyState() {
        val adapter = adapter ?: return

        // INVISIBLE keeps the text's layout space while hiding it.
        binding
            ?.noItemText
            ?.visibility =
            if (adapter.isEmpty()) View.VISIBLE else View.INVISIBLE

        // Emptiness also decides whether select-all is enabled, so the buttons are refreshed with
        // it.
        updateSelectionButtons()
    }

    private fun updateSelectionButtons() {
        val binding = binding ?: return
        val adapter = adapter ?: return

        binding.selectAllText.apply {
            // When all items are checked the label becomes "select none" with the blank box icon,
            // otherwise "select all" with the filled box. The click handler in onViewCreated
            // relies on this label text.
            text = getString(if (adapter.isAllChecked()) R.string.menu_select_none else R.string.menu_select_all)
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (adapter.isAllChecked()) R.drawable.ic_check_box_outline_blank else R.drawable.ic_check_box_black,
                0,
                0,
            )
            // An empty list dims select-all to half opacity and makes it unclickable.
            alpha = if (adapter.isEmpty()) 0.5F else 1.0F
            isClickable = !adapter.isEmpty()
        }

        // Delete stays dimmed and unclickable until at least one item is checked.
        val isEnabled = adapter.hasCheckedItems()
        binding.deleteText.apply {
            alpha = if (!isEnabled) 0.5F else 1.0F
            isClickable = isEnabled
        }
    }

    /**
     * ロングタップ時のダイアログを表示します.
     */
    private fun showLongTapDialog(history: ViewHistory) {
        // If the activity is not a YBrowserBookmarkActivity, the open, share and copy buttons only
        // dismiss the dialog.
        val activity = activity as? YBrowserBookmarkActivity
        // Without a URL on the selected entry, no dialog is shown.
        val url: String = selectedHistory?.url ?: return

        val dialogBinding =
            LongTapMenuBinding.bind(
                LayoutInflater
                    .from(activity)
                    .inflate(R.layout.layout_bookmark_long_tap_dialog, null),
            )

        dialogBinding.textTitle.setText(history.title)

        val dialog =
            AlertDialog
                .Builder(requireActivity(), R.style.SettingAlertDialogStyleN)
                .setView(dialogBinding.root)
                .create()

        dialogBinding.textOpen.setOnClickListener {
            tracker?.sendHotItemDialogOpenClick()
            activity?.openUrl(url, false)
            dialog.dismiss()
        }

        dialogBinding.textOpenNewTab.setOnClickListener {
            tracker?.sendHotItemDialogNewWindowClick()
            activity?.openUrl(url, true)
            dialog.dismiss()
        }

        // History entries cannot be edited, so that row is hidden.
        dialogBinding.textEdit.visibility = View.GONE

        dialogBinding.textShare.setOnClickListener {
            tracker?.sendHotItemDialogShareClick()
            activity?.shareText(url, selectedHistory?.title)
            dialog.dismiss()
        }

        dialogBinding.textCopy.setOnClickListener {
            tracker?.sendHotItemDialogCopyClick()
            activity?.copyUrl(url)
            dialog.dismiss()
        }

        dialogBinding.textDelete.setOnClickListener {
            tracker?.sendHotItemDialogDeleteClick()
            deleteHotHistory(url)
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showSelectedDeleteDialog() {
        val adapter = adapter ?: return
        // 履歴数0の時はダイアログを出さずにスナックバーを出して終了
        if (adapter.isEmpty()) {
            SnackbarUtils.showSnackbarWithAction(activity, R.string.no_hot, R.id.snackbar_place)
            return
        }

        tracker?.sendHotEditDeleteClick()

        SimpleDialogCreator.simpleDialog(
            requireActivity(),
            R.string.hot_delete_select_title,
            R.string.hot_delete_select,
            onPositiveClick = {
                if (adapter.isAllChecked()) {
                    deleteAllHotHistory()
                } else {
                    deleteMultiHotHistory()
                }
            },
        ).show()
    }

    /**
     * Checks are cleared both when entering and when leaving, so each new edit session starts with
     * nothing selected.
     */
    private fun toggleEditMode() {
        val adapter = adapter ?: return
        adapter.selectionMode = !adapter.selectionMode
        // Kept in step with the adapter so getHeaderState can answer without touching the adapter.
        isEditMode = adapter.selectionMode
        adapter.setAllChecked(false)
        updateSelectionButtons()
        updateToolbar()
    }

    private fun updateToolbar() {
        val activity = activity as? YBrowserBookmarkActivity ?: return
        // The edit title is set only on entry; leaving edit mode sets no title here and relies on
        // updateHeaderState.
        if (adapter?.selectionMode == true) {
            activity.setPageTitle(getString(R.string.menu_edit))
        }
        binding
            ?.editLayout
            ?.visibility =
            if (adapter?.selectionMode == true) View.VISIBLE else View.GONE

        activity.updateHeaderState()
    }

    /**
     * The first back press in edit mode only leaves edit mode; otherwise the activity is finished.
     */
    private fun onBackPressed() {
        if (adapter?.selectionMode == true) {
            toggleEditMode()
            return
        }
        requireActivity().finish()
    }

    private val backPressCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }

    private fun setupBackPressedCallback() {
        // Registered with viewLifecycleOwner, so it is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
    }

    override fun getHeaderState(): YBrowserBookmarkActivity.HeaderState =
        if (isEditMode) YBrowserBookmarkActivity.HeaderState.BOOKMARK_EDIT else YBrowserBookmarkActivity.HeaderState.HOT

    override fun onViewClick(view: View?) {
        if (view == null) {
            return
        }
        when (view.id) {
            R.id.image_filter -> {
                tracker?.sendHotSortClick()
                // Choosing an order reloads the list from storage and saves the order's name so
                // the next onViewCreated restores it.
                FilterOrderByDateAdapter.createFilterMenu(requireContext(), view, sortOrder) { order ->
                    sortOrder = order
                    loadHotData()
                    settingManager.frequentLastSortOrderType = order.name
                }.show()
            }

            R.id.image_edit -> {
                tracker?.sendHotEditClick()
                tracker?.sendHotEditView()
                toggleEditMode()
            }

            R.id.layout_search_box -> {
                // Search needs the current items, so nothing happens before the first load
                // finishes.
                val adapter = adapter ?: return
                tracker?.sendHotSearchClick()
                val context = view.context
                startActivity(
                    BookmarkSearchActivity.createHotIntent(
                        context,
                        adapter.items,
                        SearchAction.Action.SEARCH_FROM_HOT,
                    ),
                )
                // Passing 0 and 0 turns off the open animation for the search screen.
                activity?.overridePendingTransition(0, 0)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both this and onContextReady create the logger only if it is missing, so whichever runs
        // first creates it.
        if (tracker == null) {
            tracker = BookmarkHotItemLogger(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflates with the fragment's own layoutInflater and no container.
        binding = HotBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here and registering in onResume means history broadcasts are handled only
        // while the fragment is resumed.
        HistoryUpdateNotifier.unregisterHistoryReceiver(
            requireContext(),
            historyChangeReceiver,
        )
    }

    override fun onResume() {
        super.onResume()
        HistoryUpdateNotifier.registerHistoryReceiver(
            requireContext(),
            historyChangeReceiver,
        )
        setupBackPressedCallback()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        browsingHistoryManager = BrowsingHistoryManager.getInstance(requireContext())
        binding?.hotList?.setHasFixedSize(true)
        settingManager = InternalPreferences(requireContext())
        // Converts the stored name back to a FilterType.
        sortOrder = FilterOrderByDateAdapter.FilterType.findByName(settingManager.frequentLastSortOrderType)
        loadHotData()

        binding?.selectAllText?.setOnClickListener {
            val adapter = adapter ?: return@setOnClickListener
            tracker?.sendHotEditAllClick()
            // The action is chosen by comparing the label text, which updateSelectionButtons keeps
            // in sync; any other text does nothing.
            when (binding?.selectAllText?.text) {
                getString(R.string.menu_select_all) -> adapter.setAllChecked(true)
                getString(R.string.menu_select_none) -> adapter.setAllChecked(false)
                else -> {}
            }
            updateSelectionButtons()
        }

        binding?.deleteText?.setOnClickListener {
            showSelectedDeleteDialog()
        }
    }

    override fun onContextReady(context: Context) {
        if (tracker == null) {
            tracker = BookmarkHotItemLogger(context)
        }
        // Sends a view event on every call, unlike the logger creation above.
        tracker?.sendHotView()
    }
}
