/*
 * Shows browsing history as a paged list on a home-page setting screen, where tapping an entry
 * picks it as a HISTORY speed dial. onViewCreated reads an optional preloaded list from the
 * arguments and builds the adapter and a scroll listener. It then calls loadHistory for the first
 * page, and each later page is requested when the last item comes into view. The loading flag and
 * the startPosition local, updated through the callback, are shared by the scroll listener and
 * loadHistory. Every request goes into disposables, which onDestroy disposes.
 */
package jp.co.weltalin.android.ybrowser.setting.home_page

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.ViewHistory
import jp.co.weltalin.android.ybrowser.history.YBrowserHistoryAdapter
import timber.log.Timber

class HistoryPageSettingFragment : HistoryAwareFragment() {

    /**
     * Holds every history request, so that disposing it in onDestroy stops results from arriving
     * after the fragment is destroyed.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set by the scroll listener before it asks for a page and cleared in doFinally, so only one
     * scroll-triggered request runs at a time.
     */
    private var loading = false

    companion object {

        private const val EXTRA_LOADED_LIST = "EXTRA_LOADED_LIST"

        /**
         * The list is copied into an ArrayList before it is put into the arguments Bundle that
         * onViewCreated reads back.
         */
        fun newInstance(loadedList: List<ViewHistory>) = HistoryPageSettingFragment().apply {
            arguments = bundleOf(EXTRA_LOADED_LIST to ArrayList(loadedList))
        }
    }

    /**
     * Loads one page off the main thread and appends it to the adapter. On the first load a
     * non-empty loadedList is used as is; otherwise 20 entries are read starting at startPosition.
     * The callback gets the next offset before the items are added, e.g. start 20 plus 20 rows
     * gives 40. An empty later page calls back with an unchanged offset, and errors are only
     * logged. The caller must add the returned Disposable to disposables.
     */
    @SuppressLint("CheckResult")
    private fun loadHistory(
            historyAdapter: YBrowserHistoryAdapter,
            loadedList: List<ViewHistory>,
            startPosition: Int,
            isFirstLoadData: Boolean,
            callback: (Int) -> Unit
    ): Disposable {
        // Only the first load shows the loading view; later pages are appended without it.
        if (isFirstLoadData) {
            showLoading()
        }

        return Single.fromCallable {
            // The first load reuses the list handed in through the arguments
            if (loadedList.isNotEmpty() && isFirstLoadData) {
                return@fromCallable loadedList
            }
            browsingHistory.getHistoryPage(startPosition, 20)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // Runs after both success and error, so a failed page does not block later
                    // scroll loads.
                    resetLoading()
                }
                .subscribe(
                        { data ->
                            if (data.isEmpty() && isFirstLoadData) {
                                showEmpty(R.string.history_none, null)
                            } else {
                                if (isFirstLoadData) {
                                    setContentVisible(true)
                                }
                                callback(startPosition + data.size)
                                historyAdapter.addHistories(data)
                            }

                        },
                        { error -> Timber.e(error) }
                )
    }

    private fun resetLoading() {
        loading = false
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The typed getParcelableArrayList overload needs API 33, so older versions use the
        // untyped one. orEmpty turns a missing argument into an empty list, which makes
        // loadHistory query browsingHistory.
        val loadedList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList(EXTRA_LOADED_LIST, ViewHistory::class.java)
        }
        else {
            arguments?.getParcelableArrayList<ViewHistory>(EXTRA_LOADED_LIST)
        }.orEmpty()

        val activity = requireActivity()

        // Offset of the next page to request; written by loadHistory's callback and read by the
        // scroll listener.
        var startPosition = 0
        val defaultHistories = ArrayList<ViewHistory>()
        val adapter = YBrowserHistoryAdapter(activity, defaultHistories, object : YBrowserHistoryAdapter.HistoryCallback {
            override fun onItemClick(viewHistory: ViewHistory) {
                // Entries without a url or title do nothing when tapped.
                val url = viewHistory.url ?: return
                val title = viewHistory.title ?: return
                speedDialListener.onSpeedDialSelected(SpeedDialPageSelectedAdapter.SpeedDialType.HISTORY, url, title, viewHistory.favicon)
            }

            override fun onItemLongClick(viewHistory: ViewHistory) {}

            override fun onSelectionChanged() {}
        })

        list.apply {
            setHasFixedSize(false)
            val layoutManager = layoutManager as LinearLayoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // itemCount counts every item in the adapter, not just the visible ones, so
                    // the check below fires when the last loaded row is shown.
                    val visibleItemCount = layoutManager.itemCount
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    if (loading) {
                        return
                    }

                    // For example, with 20 rows loaded, a last visible index of 19 triggers the
                    // next page from startPosition 20.
                    if (lastVisibleItem == visibleItemCount - 1) {
                        loading = true
                        loadHistory(adapter, loadedList, startPosition, false) { startPosition = it }
                                .addTo(disposables)
                    }
                }
            })
            this.adapter = adapter
        }
        loadHistory(adapter, loadedList, startPosition, true) { startPosition = it }
                .addTo(disposables)
    }
}
