/*
 * Runs the search-history section of the search screen. request fetches history items, collects
 * them into one list and hands it to setItems on the main thread. setItems then hides and clears
 * an empty list, or resolves visibility, logs the count and passes the list to the adapter. Row
 * clicks and removals go through adapter callbacks that log 1-based positions before calling the
 * owner's callbacks. The delete button asks for confirmation before clearing all history.
 * Subscriptions live in a CompositeDisposable until release.
 */
package jp.co.weltalin.android.ybrowser.search.history

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.swipe.SwipeDeleteHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.search.VisibilityController
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestAdapter
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestItem
import jp.co.weltalin.android.ybrowser.search.suggestion.SuggestionSearchHistoryFetcher
import jp.co.weltalin.android.ybrowser.ult.SearchHistoryUltLog

class HistoryModule(private val moduleAreaView: View,
                    fragmentManager: FragmentManager,
                    onAddClick: (String) -> Unit,
                    onItemClick: (SuggestItem, Int) -> Unit,
                    onLongClick: (SuggestItem, Int) -> Unit,
                    onRemove: () -> Unit,
                    wordSupplier: () -> String) {
    private val context: Context
    private val adapter: SuggestAdapter

    private val historyStore: SearchHistoryUltLog
    /**
     * After release disposes this composite, any subscription added to it is disposed at once.
     */
    private val disposables = CompositeDisposable()
    private val searchPreferences: AppPreferences
    private val visibilityController: VisibilityController

    init {
        context = moduleAreaView.context
        historyStore = SearchHistoryUltLog(context)
        searchPreferences = AppPreferences(context)
        visibilityController = VisibilityController { searchPreferences.isSearchSuggestionSearchHistoryEnabled }

        val recyclerView = moduleAreaView.findViewById<RecyclerView>(R.id.histories_view)
        recyclerView.setLayoutManager(LinearLayoutManager(context))

        adapter = SuggestAdapter(context, onAddClick, { suggestItem, position ->
            historyStore.sendLineClick(position + 1)
            onItemClick.invoke(suggestItem, position)
        }, onLongClick, wordSupplier, { position, removeFlag ->
            historyStore.sendRemoveClick(position + 1, removeFlag)
            onRemove.invoke()
        }, { this.hide() })
        recyclerView.setAdapter(adapter)

        SwipeDeleteHelper.attach(recyclerView)
        val deleteButton = moduleAreaView.findViewById<View>(R.id.yb_search_history_delete_button)
        deleteButton.setOnClickListener { view -> onDeleteClick(view) }
    }

    private fun onDeleteClick(view: View) {
        // The clear click is logged before the dialog, so it is recorded even when the user
        // cancels.
        historyStore.sendClearClick()

        val layout = LayoutInflater.from(context).inflate(R.layout.layout_simple_alert_dialog, null)

        val title = layout.findViewById<TextView>(R.id.text_title)
        title.setText(context.getString(R.string.history_module_delete_search_history))
        val message = layout.findViewById<TextView>(R.id.text_message)
        message.setText(context.getString(R.string.history_module_delete_search_history_msg))

        // The negative button has no listener, so it only closes the dialog.
        AlertDialog.Builder(context, R.style.SettingAlertDialogStyleN)
                .setView(layout)
                .setPositiveButton(R.string.button_ok) { dialog, which -> onDeleteConfirmed(dialog, which) }
                .setNegativeButton(R.string.button_cancel, null)
                .create()
                .show()
    }

    private fun onDeleteConfirmed(dialog: DialogInterface, which: Int) {
        // Clears stored history, notifies the adapter and then hides the module.
        SearchHistory.clearAll(context)
        refreshAdapter()
        hide()
    }

    private fun setItems(histories: List<SuggestItem>) {
        // An empty list hides the module and empties the adapter without sending a view log.
        if (histories.isEmpty()) {
            hide()
            clearItems()
            return
        }

        // Visibility is resolved before the count is logged and the items are submitted.
        updateVisibility()
        historyStore.sendHistoryView(histories.size)

        submitItems(histories)
    }

    private fun clearItems() {
        submitItems(listOf<SuggestItem>())
    }

    private fun submitItems(items: List<SuggestItem>) {
        adapter.setItems(items)
    }

    fun release() {
        disposables.dispose()
    }

    fun hide() {
        moduleAreaView.visibility = View.GONE
    }

    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    /**
     * toList emits once, after the fetch stream completes, so the adapter receives the whole list
     * in one call.
     */
    fun request() { // 検索履歴を取得してアダプタに反映する
        SuggestionSearchHistoryFetcher()
                .fetch(context)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { list -> setItems(list) }
                .addTo(disposables)
    }

    /**
     * The controller is given the current visibility and returns the one to set.
     */
    fun updateVisibility() {
        // 表示/非表示を切り替える
        moduleAreaView.visibility = visibilityController.resolveVisibility(moduleAreaView.visibility)
    }
}
