/*
 * Shows browsing history as a paged, scrollable list and lets the user act on entries. Pages of 20
 * are fetched from BrowsingHistoryManager on the IO dispatcher, then appended on the main thread
 * to both historyItems and the adapter. A scroll listener asks for the next page at the bottom,
 * and the loading flag, shared with loadHistoryList, stops fetches from overlapping. A tap hands
 * the URL to TabListActivity, and a long press opens a share, copy and delete dialog. onAttach
 * must run before onViewCreated or any public method, because it sets the manager.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.bookmark.HistoryUpdateNotifier
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.ult.TabHistoryDialogLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TabHistoryFragment : Fragment(R.layout.fragment_tab_history) {
    /**
     * Assigned in onAttach; any use before that, such as clearHistory on an unattached fragment,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var browserHistoryManager: BrowsingHistoryManager
    private var adapter: TabHistoryAdapter? = null
    private var loading: Boolean = false
    private var shareLogger: TabHistoryDialogLogger? = null
    /**
     * Its size is the offset for the next page; after 40 rows are loaded and one is deleted, the
     * next request starts at 39.
     */
    private val historyItems = ArrayList<ViewHistory>()
    private val viewModel: TabListViewModel by activityViewModels()

    /**
     * Creates the logger at most once, so onAttach and setShareLoggerMode can both call this
     * without replacing one that exists.
     */
    private fun initShareLogger(context: Context) {
        if (shareLogger == null) {
            shareLogger = TabHistoryDialogLogger(context)
        }
    }

    private fun loadHistoryList() {
        // Set before launching, not inside the coroutine, so a scroll event arriving before the
        // fetch starts already sees it.
        loading = true
        lifecycleScope.launch {
            val newItems = withContext(Dispatchers.IO) {
                browserHistoryManager.getHistoryPage(historyItems.size, 20)
            }
            historyItems.addAll(newItems)
            // requireContext throws if the fragment has been detached by the time the fetch
            // returns.
            adapter?.addHistory(requireContext(), newItems)
            updateEmptyView()
            loading = false
        }
    }

    /**
     * When the view is null, the safe calls make this do nothing.
     */
    private fun updateEmptyView() {
        view?.findViewById<View>(R.id.text_no_history)?.visibility =
            if (historyItems.isEmpty()) View.VISIBLE else View.GONE
    }

    fun clearHistory() {
        browserHistoryManager.clearAllHistory(requireContext())
        historyItems.clear()
        adapter?.clear()
    }

    /**
     * Can run before onAttach; it then creates the logger with the context passed here.
     */
    fun setShareLoggerMode(context: Context, isSmartPhone: Boolean) {
        initShareLogger(context)
        shareLogger?.logTabListView(isSmartPhone)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        browserHistoryManager = BrowsingHistoryManager.getInstance(context)
        initShareLogger(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = TabHistoryAdapter(
            browserHistoryManager,
            object : TabHistoryAdapter.OnHistoryClickListener {
                override fun onHistoryClick(url: String) {
                    shareLogger?.logItemClick()
                    url ?: return
                    val activity = requireActivity()
                    if (activity is TabListActivity) {
                        // The second argument is true only when the LiveData value is exactly
                        // true; null counts as false.
                        viewModel.dragging = true
                        activity.returnSelectedUrl(url, viewModel.isEmptyLiveData.value == true)
                    }
                }

                override fun onHistoryLongClick(url: String, title: String) {
                    url ?: return
                    shareLogger?.logDialogView()
                    val dialogView =
                        layoutInflater.inflate(R.layout.tab_dialog_custom, null)
                    val dialog = AlertDialog.Builder(requireContext())
                        .setView(dialogView)
                        .create()

                    // If the host is not a TabListActivity, the dialog is built but never shown.
                    val activity = requireActivity() as? TabListActivity ?: return

                    dialogView.findViewById<TextView>(R.id.text_title).text = title ?: url

                    dialogView.findViewById<View>(R.id.text_share_item).setOnClickListener {
                        shareLogger?.sendShareClickLog()
                        activity.openUrlInBrowser(url, title)
                        dialog.dismiss()
                    }

                    dialogView.findViewById<View>(R.id.text_copy_item).setOnClickListener {
                        shareLogger?.logCopyClick()
                        activity.copyUrl(url)
                        if (AppPreferences(requireContext()).isTapToSearchEnabled()) {
                            dialog.dismiss()
                            return@setOnClickListener
                        }
                        dialog.dismiss()
                    }

                    // The shared tab dialog layout is reused: the lock item is hidden and the
                    // close item is relabelled as delete.
                    dialogView.findViewById<View>(R.id.text_lock_item).visibility = View.GONE

                    dialogView.findViewById<TextView>(R.id.text_close_item).apply {
                        this.text = getString(R.string.delete)
                        setOnClickListener {
                            shareLogger?.logCloseClick()
                            (requireActivity() as? TabListActivity)
                                ?.showSnackbar(R.string.snackbar_delete)
                            // The dialog is dismissed at once; the list, adapter, notifier and
                            // empty view are updated on the main thread only after the IO deletion
                            // finishes.
                            lifecycleScope.launch {
                                withContext(Dispatchers.IO) {
                                    browserHistoryManager.deleteHistoryByUrl(url)
                                }
                                historyItems.removeAll { it.url == url }
                                adapter?.removeByUrl(url)
                                HistoryUpdateNotifier.sendHistoryUpdated(requireActivity())
                                updateEmptyView()
                            }
                            dialog.dismiss()
                        }
                    }

                    dialog.show()
                }
            })

        // The adapter field is already set, so rows from this first fetch land in it even though
        // the RecyclerView is wired up afterwards.
        loadHistoryList()

        val historyList: RecyclerView = view.findViewById(R.id.view_history_list)
        historyList.adapter = adapter
        val layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        historyList.layoutManager = layoutManager

        historyList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // A load starts only when the last visible position is the final index; with 20
                // rows, position 19 triggers it. With no rows, both values are -1, so any scroll
                // callback also triggers a load.
                val totalItemCount = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()

                if (loading) return
                if (lastVisible != totalItemCount - 1) return

                // To the bottom
                loadHistoryList()
            }
        })
    }
}
