/*
 * Shows browsing history in a RecyclerView, lets the user open, share, copy or delete entries, and
 * offers an edit mode for deleting many at once. onAttach creates the logger and preference store.
 * onViewCreated gets the history manager, builds the adapter, restores the saved date order and
 * starts the first load. Each history-manager call runs on the io scheduler inside an RxJava
 * Single and delivers its result on the main thread. All subscriptions are held in one
 * CompositeDisposable that is disposed in onDestroy. Results update the adapter, the empty label
 * and the selection buttons, and successful deletions are announced through HistoryUpdateNotifier.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ybrowser.BrowsingHistoryManager;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.ViewHistory;
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity;
import jp.co.weltalin.android.ybrowser.bookmark.search.BookmarkSearchActivity;
import jp.co.weltalin.android.ybrowser.bookmark.search.SearchAction;
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator;
import jp.co.weltalin.android.ybrowser.history.YBrowserHistoryAdapter;
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences;
import jp.co.weltalin.android.ybrowser.ult.bookmark.HistoryFragmentLogger;
import jp.co.weltalin.android.ybrowser.util.ErrorLogger;
import jp.co.weltalin.android.ybrowser.util.FragmentUtils;
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils;

import kotlin.Unit;

import io.reactivex.Single;

public class HistoryFragment extends Fragment implements YBrowserBookmarkActivity.TabClickHandler, YBrowserBookmarkActivity.HeaderProvider, BookmarkContextAction {

    /**
     * Set in onViewCreated with the application context; every load and delete callable uses it
     * off the main thread.
     */
    private BrowsingHistoryManager historyManager;

    /**
     * Null until onViewCreated builds it; onDeleteAllResult, onFilterChanged and showDeleteDialog
     * return early while it is null.
     */
    @Nullable
    private YBrowserHistoryAdapter adapter;

    /**
     * Created in onAttach, so it exists before onViewCreated reads the saved sort order.
     */
    private InternalPreferences preferenceStore;
    /**
     * Set by showLongTapDialog; onShareClicked reads its title for the same entry.
     */
    @Nullable
    private ViewHistory selectedHistory;

    /**
     * Created by onAttach or onContextReady, whichever runs first; both check for null so only one
     * instance is made.
     */
    @Nullable
    private HistoryFragmentLogger tracker;

    /**
     * Disposed in onDestroy, which cancels pending loads and deletes; anything added after
     * disposal is disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private TextView selectAllButton;
    private View deleteButton;

    /**
     * Kept equal to adapter.selectionMode by toggleEditMode and read by getHeaderState.
     */
    private boolean editMode = false;

    /**
     * Default only until onViewCreated replaces it with the saved order.
     */
    private FilterOrderByDateAdapter.FilterType filterType = FilterOrderByDateAdapter.FilterType.NEWEST;

    private void updateEmptyView() {

        // The empty label lives in this fragment's layout, so there is nothing to update without a
        // view.
        if (getView() == null) {
            new ErrorLogger().logError("getView() is null!");
            return;
        }

        View emptyView = getView().findViewById(R.id.text_history_empty);

        // A null adapter falls to the else branch, leaving the label hidden.
        if (adapter != null && adapter.getItemCount() == 0) {
            // 履歴がない場合表示


            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        updateSelectionButtons();
    }

    @SuppressLint("CheckResult")
    private void deleteAllHistory() {
        Context context = getContext();
        // Context is read here on the main thread and passed into the io callable; when detached
        // it is null and nothing is scheduled.
        if (context == null) {
            return;
        }

        // Delete and notification run on io; the Boolean comes back on the main thread for the
        // snackbar and list update.
        disposables.add(Single.fromCallable(() -> deleteAllInternal(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteAllResult, jp.co.weltalin.android.ybrowser.util.ErrorLogger::error));


    }

    @SuppressLint("CheckResult")
    private void deleteHistoryItem(Context context, String url) {
        // The context captured at click time is reused in onDeleteItemResult to send the update
        // notice.
        disposables.add(Single.fromCallable(() -> deleteByUrl(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> onDeleteItemResult(url, context, result), jp.co.weltalin.android.ybrowser.util.ErrorLogger::error));
    }

    @SuppressLint("CheckResult")
    private void deleteSelectedHistory(Activity activity) {
        // The Activity is passed so the io loop can post each row removal through runOnUiThread.
        disposables.add(Single.fromCallable(() -> deleteSelectedInternal(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDeleteResult, jp.co.weltalin.android.ybrowser.util.ErrorLogger::error));
    }

    private void onDeleteAllResult(Boolean result) {
        // The result can arrive after the fragment is gone, so this check precedes any UI access.
        if (FragmentUtils.isFragmentUnavailable(this)) {
            return;
        }

        if (adapter == null) {
            return;
        }

        if (result) {
            SnackbarUtils.showSnackbarInView(getActivity(), R.string.history_deleted, R.id.snackbar_place_history);
            // The whole list is cleared only on success; on failure rows stay as they were.
            adapter.clear();
            updateEmptyView();
        } else {
            SnackbarUtils.showSnackbarInView(getActivity(), R.string.history_delete_failed, R.id.snackbar_place_history);
        }
    }

    private Boolean deleteAllInternal(Context context) {
       // Runs on io; Boolean.TRUE.equals keeps a null result from sending a notice.
       Boolean result = historyManager.clearAllHistory(context);
       if (Boolean.TRUE.equals(result)) {
           HistoryUpdateNotifier.sendHistoryUpdated(context);
       }
       return result;
    }

    private Boolean deleteByUrl(String url) {
        return historyManager.deleteHistoryByUrl(url);
    }

    private void onDeleteItemResult(String url, Context context, Boolean result) {
        // On success, only the row with this URL is removed, then the empty label and buttons
        // refresh and the notice goes out.
        if (result) {
            SnackbarUtils.showSnackbarInView(getActivity(), R.string.history_deleted, R.id.snackbar_place);
            adapter.removeByUrl(url);
            updateEmptyView();
            HistoryUpdateNotifier.sendHistoryUpdated(context);
        } else {
            SnackbarUtils.showSnackbarInView(getActivity(), R.string.history_delete_failed, R.id.snackbar_place);
        }
    }

    private void removeItem(String url) {
        // Runs on the UI thread, posted once per URL deleted by deleteSelectedInternal.
        adapter.removeByUrl(url);
        updateEmptyView();
    }

    private State deleteSelectedInternal(Activity activity) {

        // Runs on io; the total is taken before any removal so the result compares against the
        // original selection size.
        int totalToDelete = adapter.getSelectedItems().size();
        // 一つたりとも削除できなかったらエラー
        // 全部削除できたら成功
        //それ以外は一部成功
        int deletedCount = 0;
        // Entries with a null or empty URL are skipped and count as failures; each successful
        // delete posts its row removal and sends its own notice, so n deletions send n notices.
        for (ViewHistory selectedItem : adapter.getSelectedItems()) {
            String url = selectedItem.getUrl();
            if (url != null && !url.isEmpty() && historyManager.deleteHistoryByUrl(url)) {
                // 現在選択されている履歴を削除
                activity.runOnUiThread(() -> removeItem(url));
                HistoryUpdateNotifier.sendHistoryUpdated(activity);
                deletedCount++;
            }
        }

        // Example: 5 selected and 5 deleted gives SUCCESS, 3 gives SOME_SUCCESS, 0 gives ERROR;
        // with nothing selected the first branch wins, giving ERROR.
        if (deletedCount == 0) {
            return State.ERROR;
        } else if (deletedCount == totalToDelete) {
            return State.SUCCESS;
        } else {
            return State.SOME_SUCCESS;
        }


    }

    private void showDeleteResult(State state) {
        // Rows were already removed one by one during the delete, so this only reports the
        // outcome.
        switch (state) {
            case SUCCESS:
                SnackbarUtils.showSnackbarInView(getActivity(), R.string.history_deleted, R.id.snackbar_place_history);
                break;
            case ERROR:
                SnackbarUtils.showSnackbarInView(getActivity(), R.string.history_delete_failed, R.id.snackbar_place_history);
                break;
            case SOME_SUCCESS:
                SnackbarUtils.showSnackbarInView(getActivity(), R.string.history_deleted_partially, R.id.snackbar_place_history);
                break;
        }
    }

    private List loadHistoryItems() {
        // Runs on io and reads filterType at that moment; the raw list goes straight to
        // adapter.addHistories.
        return historyManager.getHistoriesOrdered(filterType);
    }

    private void onHistoryLoaded(List histories) {
        if (FragmentUtils.isFragmentUnavailable(this)) {
            return;
        }

        View view = getView();
        if (view == null) {
            new ErrorLogger().logError("getView() is null!");
            return;
        }

        ProgressBar loadingIndicator = view.findViewById(R.id.progress_history_loading);
        // The spinner hides after every finished load, empty or not.
        loadingIndicator.setVisibility(View.GONE);

        // An empty result shows the empty label and leaves the adapter untouched.
        if(histories.isEmpty()) {
            updateEmptyView();
            return;
        }

        // Appends rather than replaces; onFilterChanged clears the adapter first so a reload does
        // not duplicate rows.
        adapter.addHistories(histories);
    }

    private Unit onFilterChanged(FilterOrderByDateAdapter.FilterType filterType) {

        // Returns Unit because it is passed as a Kotlin function to createFilterMenu; without an
        // adapter the choice is neither applied nor saved.
        if (adapter == null) {
            return Unit.INSTANCE;
        }

        this.filterType = filterType;

        // The list stays empty until the asynchronous reload reaches onHistoryLoaded; the new
        // order is saved right away, before the load finishes.
        adapter.clear();
        reloadHistory();
        preferenceStore.setHistoryLastSortOrderType(filterType.name());

        return Unit.INSTANCE;
    }

    private void onSelectAllClicked(View view) {
        tracker.clickEditAll();
        // Decides by the button's current label, not adapter state: a label equal to
        // menu_select_all selects everything, any other label clears the selection.
        if (selectAllButton.getText().equals(getString(R.string.menu_select_all))) {
            // 全選択
            adapter.setAllSelected(true);
        } else {
            adapter.setAllSelected(false);
        }
        updateSelectionButtons();
    }

    private void onDeleteClicked(View view) {
        showDeleteDialog();
    }

    private Unit onConfirmDelete(FragmentActivity activity) {
        // A full selection goes through one clearAllHistory call; a partial one deletes URL by
        // URL.
        if (adapter.isAllSelected()) {
            deleteAllHistory();
        } else {
            deleteSelectedHistory(activity);
        }
        return Unit.INSTANCE;
    }

    private void onOpenClicked(YBrowserBookmarkActivity activity, @NonNull String url, AlertDialog dialog, View view) {
        tracker.clickItemOpen();
        activity.openUrl(url, false);
        dialog.dismiss();
    }

    private void onOpenNewTabClicked(YBrowserBookmarkActivity activity, @NonNull String url, AlertDialog dialog, View view) {
        tracker.clickItemNewWindow();
        activity.openUrl(url, true);
        dialog.dismiss();
    }

    private void onShareClicked(YBrowserBookmarkActivity activity, @NonNull String url, AlertDialog dialog, View view) {
        tracker.clickItemShare();
        // selectedHistory was set by showLongTapDialog for the entry whose URL is passed here.
        activity.shareText(url, selectedHistory.getTitle());
        dialog.dismiss();
    }

    private void onCopyClicked(YBrowserBookmarkActivity activity, @NonNull String url, AlertDialog dialog, View view) {
        tracker.clickItemCopy();
        activity.copyUrl(url);
        dialog.dismiss();
    }

    private void onDeleteItemClicked(@NonNull String url, AlertDialog dialog, View view) {
        tracker.clickItemDelete();
        deleteHistoryItem(getActivity(), url);
        dialog.dismiss();
    }

    @SuppressLint("CheckResult")
    private void reloadHistory() {
        // filterType is read when the callable runs, so it must be set before this call.
        disposables.add(Single.fromCallable(() -> loadHistoryItems())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onHistoryLoaded, jp.co.weltalin.android.ybrowser.util.ErrorLogger::error));
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    private void updateSelectionButtons() {
        // All selected shows menu_select_none with the blank box, otherwise menu_select_all with
        // the checked box.
        selectAllButton.setText(adapter.isAllSelected() ? R.string.menu_select_none : R.string.menu_select_all);
        selectAllButton.setCompoundDrawablesWithIntrinsicBounds(0,
                adapter.isAllSelected() ? R.drawable.ic_check_box_outline_blank : R.drawable.ic_check_box_black,
                0, 0);
        // Select-all is dimmed and unclickable on an empty list; delete is dimmed and unclickable
        // with no selection.
        selectAllButton.setAlpha(adapter.isEmpty() ? 0.5f : 1.0f);
        selectAllButton.setClickable(!adapter.isEmpty());

        deleteButton.setAlpha(adapter.hasSelectedItems() ? 1.0f : 0.5f);
        deleteButton.setClickable(adapter.hasSelectedItems());
    }

    private void showDeleteDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null || adapter == null) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            // 履歴がないので削除不要
            SnackbarUtils.showSnackbarInView(activity, R.string.no_history, R.id.snackbar_place);
            return;
        }
        // A Kotlin Function0 so SimpleDialogCreator can call back into onConfirmDelete once the
        // user confirms.
        kotlin.jvm.functions.Function0<kotlin.Unit> onConfirm = () -> onConfirmDelete(activity);
        tracker.clickEditDelete();

        SimpleDialogCreator.createConfirmDialog(activity, R.string.history_delete_select_title, R.string.history_delete_select, R.string.button_ok, R.string.button_cancel, onConfirm).show();
    }

    private void showLongTapDialog(ViewHistory history) {
        YBrowserBookmarkActivity activity = (YBrowserBookmarkActivity) getActivity();
        FragmentManager fragmentManager = getFragmentManager();

        if (activity == null || fragmentManager == null) {
            return;
        }

        // Stored before the URL check, so an entry with an empty URL still becomes selectedHistory
        // though no dialog opens.
        selectedHistory = history;

        String url = history.getUrl();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_bookmark_long_tap_dialog, null);

        TextView title = view.findViewById(R.id.text_title);
        title.setText(history.getTitle());

        // Built before the listeners so every row's lambda can dismiss it.
        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(activity, R.style.SettingAlertDialogStyleN)
                .setView(view)
                .create();

        view.findViewById(R.id.text_open).setOnClickListener(v -> onOpenClicked(activity, url, dialog, v));
        view.findViewById(R.id.text_open_new_tab).setOnClickListener(v -> onOpenNewTabClicked(activity, url, dialog, v));
        // The shared long-tap layout's edit row is hidden for history entries.
        view.findViewById(R.id.text_edit).setVisibility(View.GONE);
        view.findViewById(R.id.text_share).setOnClickListener(v -> onShareClicked(activity, url, dialog, v));
        view.findViewById(R.id.text_copy).setOnClickListener(v -> onCopyClicked(activity, url, dialog, v));
        view.findViewById(R.id.text_delete).setOnClickListener(v -> onDeleteItemClicked(url, dialog, v));

        dialog.show();
    }

    private void toggleEditMode() {
        // Flips selectionMode and copies the result into editMode; the selection is cleared on
        // every toggle, entering or leaving.
        adapter.selectionMode = this.editMode = !adapter.selectionMode;
        adapter.setAllSelected(false);

        updateSelectionButtons();
        updateEditHeader();
    }

    private void updateEditHeader() {
        YBrowserBookmarkActivity activity = (YBrowserBookmarkActivity) getActivity();

        if (activity == null) {
            return;
        }
        // The page title is set only when entering edit mode.
        if(adapter.selectionMode) {
            activity.setPageTitle(getString(R.string.menu_edit));
        }
        // The edit bar belongs to the activity's layout and may be absent, hence the null check.
        View edit = activity.findViewById(R.id.layout_history_edit);
        if (edit != null) {
            edit.setVisibility(adapter.selectionMode ? View.VISIBLE : View.GONE);
        }
        activity.updateHeaderState();
    }

    @Override
    public YBrowserBookmarkActivity.HeaderState getHeaderState() {
        // editMode true yields BOOKMARK_EDIT, false yields HISTORY.
        return editMode ? YBrowserBookmarkActivity.HeaderState.BOOKMARK_EDIT : YBrowserBookmarkActivity.HeaderState.HISTORY;
    }

    @Override
    public void onViewClick(View view) {
        if (FragmentUtils.isFragmentUnavailable(this)) {
            return;
        }

        switch (view.getId()) {
            case R.id.image_edit:
                tracker.clickEdit();
                tracker.sendEditView();
                toggleEditMode();
                break;
            case R.id.image_filter:
                tracker.clickSort();
                // The menu opens with the current filterType and reports the choice to
                // onFilterChanged.
                FilterOrderByDateAdapter.createFilterMenu(view.getContext(), view, filterType, this::onFilterChanged).show();
                break;
            case R.id.layout_search_box:
                tracker.clickSearch();
                Intent intent = BookmarkSearchActivity.createIntent(view.getContext(), SearchAction.Action.SEARCH_FROM_HISTORY);
                startActivity(intent);

                if (getActivity() != null) {
                    // A zero-duration transition opens the search screen without animation.
                    getActivity().overridePendingTransition(0, 0);
                }
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attach creates the logger, unless onContextReady already made one.
        if (tracker == null) {
            tracker = new HistoryFragmentLogger(context);
        }
        preferenceStore = new InternalPreferences(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here keeps pending results from reaching a destroyed fragment.
        disposables.dispose();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = requireActivity();
        // Passes the application context rather than the activity itself.
        historyManager = BrowsingHistoryManager.getInstance(activity.getApplicationContext());

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Returning here leaves adapter null, which the null-checking handlers then tolerate.
        if (layoutManager == null) {
            return;
        }

        adapter = new YBrowserHistoryAdapter(activity, new ArrayList<>(), new YBrowserHistoryAdapter.HistoryCallback() {
            @Override
            public void onItemLongClick(ViewHistory history) {
                tracker.sendHistoryItemDialogView();
                showLongTapDialog(history);
            }

            @Override
            public void onSelectionChanged () {
                updateSelectionButtons();
            }

            @Override
            public void onItemClick(ViewHistory history) {
                // Opens in the current tab; the cast requires the host to be
                // YBrowserBookmarkActivity.
                tracker.clickItem();
                ((YBrowserBookmarkActivity) activity).openUrl(history.getUrl(), false);
            }
        });

        // Restored before reloadHistory because the load reads filterType.
        filterType = FilterOrderByDateAdapter.FilterType.findByName(preferenceStore.getHistoryLastSortOrderType());

        recyclerView.setAdapter(adapter);

        // The load is asynchronous, so the buttons below are bound before its result arrives.
        reloadHistory();

        selectAllButton = view.findViewById(R.id.text_history_select_all);
        deleteButton = view.findViewById(R.id.text_history_delete);

        selectAllButton.setOnClickListener(this::onSelectAllClicked);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    public boolean handleBack() {
        if (FragmentUtils.isFragmentUnavailable(this)) {
            return false;
        }

        // In edit mode, back leaves it and consumes the event; otherwise false lets the host
        // handle back.
        if (adapter.selectionMode) {
            toggleEditMode();
            return true;
        }

        return false;
    }

    @Override
    public void onContextReady(Context context) {
        // Same lazy creation as onAttach; the view event is sent every time this is called.
        if (tracker == null) {
            tracker = new HistoryFragmentLogger(context);
        }
        tracker.sendHistoryView();
    }

    /**
     * Outcome of deleteSelectedInternal, mapped to a snackbar message by showDeleteResult.
     */
    private enum State {SUCCESS, ERROR, SOME_SUCCESS}

}
