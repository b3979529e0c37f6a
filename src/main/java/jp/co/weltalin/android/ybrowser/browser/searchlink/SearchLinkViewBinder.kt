/*
 * Inflates the search-link panel from a ViewStub and connects SearchLinkViewModel's LiveData
 * streams to a SearchLinkAdapter, the panel's visibility and a callback. After setup runs once,
 * each observer handles its own event. A clear event shows a loading skeleton, related queries and
 * scraped news fill the adapter, and the loading state shows or hides the panel. Click events open
 * a bottom sheet, start reading aloud or pin a widget. Most data events are dropped when the
 * activity's current URL no longer matches the view model's current query, so results for an
 * earlier page are not shown. The Boolean callback reports whether the panel is being shown.
 */
package jp.co.weltalin.android.ybrowser.browser.searchlink

import android.content.Context
import android.view.View
import android.view.ViewStub
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.common.SnackbarDisplay
import jp.co.weltalin.android.ybrowser.dialog.bottom_sheet.SearchBottomSheetDialogFragment
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search.search_link.NewsScrapedData
import jp.co.weltalin.android.ybrowser.search.search_link.id_extraction.SearchLinkContents
import jp.co.weltalin.android.ybrowser.ult.SearchLinkLogger
import jp.co.weltalin.android.ybrowser.ult.VassistInstallDialogLogger
import jp.co.weltalin.android.ybrowser.util.PinWidgetHelper
import jp.co.weltalin.android.ybrowser.util.ReadAloudUtils
import app.security.NewsSearchLink

class SearchLinkViewBinder(
    private val context: Context,
    private val viewStub: ViewStub,
    private val viewModel: SearchLinkViewModel?,
    private val callback: (Boolean) -> Unit
) {

    /**
     * Null unless the context is a YBrowserBrowserMainActivity, and setup and the click paths
     * dereference it with !!, so that activity type is required.
     */
    val activity = context as? YBrowserBrowserMainActivity
    private val logger = SearchLinkLogger(context)

    fun setup() {
        val preferences = AppPreferences(context)
        // When the preference allows no search link, the stub is never inflated and no observers
        // are registered.
        if (!preferences.lastNotificationPermit.enableAnySearchLink()) return

        // A ViewStub can be inflated only once, so setup must not run twice.
        val view = viewStub.inflate()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_search_link)
        val progressBar = view.findViewById<View>(R.id.layout_skeleton)
        val adapter = SearchLinkAdapter(activity!!)
        recyclerView.adapter = adapter

        // Observers need a LifecycleOwner, so without a FragmentActivity or a view model the list
        // stays empty.
        if (context !is FragmentActivity || viewModel == null) {
            return
        }
        viewModel.getClearEvent().observe(context) {
            if (activity.getCurrentUrl() != viewModel.getCurrentQuery()) {
                return@observe
            }

            view.isVisible = true
            recyclerView.isVisible = true
            progressBar.isVisible = true

            callback(true)
        }

        viewModel.getRelatedQueries().observe(context) {
            onSearchResults(adapter, progressBar, it)
        }

        viewModel.getArticleLiveData().observe(context) {
            if (activity.getCurrentUrl() != viewModel.getCurrentQuery()) {
                viewModel.hideSearchLinks()
                return@observe
            }

            // A null article removes the scraped-news row, and the panel is hidden only if no word
            // rows remain.
            if (it == null) {
                updateSearchLink(adapter, null)
                if (adapter.itemCount <= 0) {
                    viewModel.hideSearchLinks()
                }
                return@observe
            }
            progressBar.isVisible = false
            updateSearchLink(adapter, it)
            viewModel.showSearchLinks()
        }

        viewModel.getLoadingState().observe(context) {
            val currentCount = adapter.itemCount
            // An empty adapter keeps the panel hidden, whatever the loading flag says.
            if (currentCount == 0) {
                view.isVisible = false
                callback(false)
                return@observe
            }

            view.isVisible = it
            callback(it)
            // Hiding also drops the data, so a later load starts from an empty list.
            if (!it) {
                adapter.reset()
            }
        }

        viewModel.getPosition().observe(context) { position ->
            showBottomSheet(adapter, position)
        }

        viewModel.getKeyword().observe(context) { keyword: String? ->
            if (keyword == null) {
                return@observe
            }
            logger.logReadAloudClick()
            ReadAloudUtils.readAloud(activity, keyword, VassistInstallDialogLogger.From.ACTION_SEARCH_LINK)
        }

        viewModel.getReadNewsEvent().observe(context) {
            if (it == null) {
                return@observe
            }
            logger.logWidgetClick()
            // The pending intent is built with the success message for placing the widget and is
            // handed to the pin request.
            val pendingIntent = SnackbarDisplay.createPendingIntent(
                context, context.getString(R.string.message_snackbar_success_place_widget)
            )
            val readNewsUtils = PinWidgetHelper(context)
            readNewsUtils.pinCompactWidget(pendingIntent)
        }
    }

    private fun showBottomSheet(adapter: SearchLinkAdapter, position: Int?) {
        if (position == null) {
            return
        }
        logger.logLinkItemClick(position)
        adapter.getTextAt(position)?.let { query ->
            val fragmentManager = activity!!.supportFragmentManager
            val from = SearchBottomSheetDialogFragment.From.SEARCH_LINK
            // The full word list is passed as related queries, together with the tapped word.
            val relatedQueries = adapter.getItems().map { it.word }
            SearchBottomSheetDialogFragment.showWithRelatedQueries(fragmentManager, query, from, relatedQueries.toTypedArray())
        }
    }

    private fun onSearchResults(adapter: SearchLinkAdapter, progressBar: View, relatedQueries: List<NewsSearchLink>?) {
        val currentQuery = activity!!.getCurrentUrl()
        if (currentQuery != viewModel?.getCurrentQuery()) {
            viewModel?.hideSearchLinks()
            return
        }

        val contents = SearchLinkContents.from(currentQuery)
        // A null result is logged as zero links.
        logger.logSearchLinkView(relatedQueries?.size ?: 0, contents)

        if (relatedQueries != null && relatedQueries.isNotEmpty()) {
            progressBar.isGone = true
            updateItems(adapter, relatedQueries)
            viewModel?.showSearchLinks()
        } else {
            // After the words are cleared, itemCount is 1 if scraped news is set and 0 otherwise,
            // so the panel stays visible only for the scraped-news row.
            updateItems(adapter, emptyList())
            if (adapter.itemCount <= 0) {
                viewModel?.hideSearchLinks()
            }
        }
    }

    private fun updateItems(adapter: SearchLinkAdapter, items: List<NewsSearchLink>) {
        adapter.setItems(items)
        // notifyDataSetChanged is required because the adapter's setters do not notify.
        adapter.notifyDataSetChanged()
    }

    private fun updateSearchLink(adapter: SearchLinkAdapter, searchLink: NewsScrapedData?) {
        adapter.setSearchLink(searchLink)
        adapter.notifyDataSetChanged()
    }

}
