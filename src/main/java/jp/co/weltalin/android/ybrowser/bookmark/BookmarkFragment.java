/*
 * Shows bookmarks as a stack of RecyclerView pages inside a ViewFlipper, with one page for each
 * opened folder, and handles sorting, edit mode, moves, deletes, folder creation, import, export
 * and permission prompts. applySortOrder starts an asynchronous load of the root list through
 * BookmarkManager. onBookmarksLoaded then resets the folder stack and may reopen a folder.
 * openFolder and navigateBack push and pop pages, while folderHistory and currentFolder track the
 * path, so page i matches folderHistory.get(i) and the shown page matches currentFolder. Writes
 * run through RxJava schedulers or ThreadHandlerManager tasks, and their results are applied as
 * local adapter changes, while failures go through the Handler to error dialogs. Row events arrive
 * through bookmarkItemListener, edit-bar buttons act on selectedItems, and single-row menus act on
 * selectedItem.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function0;
import org.greenrobot.eventbus.Subscribe;

import app.bookmark.BookmarkCounter;
import app.bookmark.BookmarkUpdater;
import app.shortcut.BookmarkFolderShortcut;

import jp.co.weltalin.android.ybrowser.BookmarkFoldersReader;
import jp.co.weltalin.android.ybrowser.BookmarkManager;
import jp.co.weltalin.android.ybrowser.BrowserDbHelper;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.YBrowserBookmarkActivity;
import jp.co.weltalin.android.ybrowser.YahooUrls;
import jp.co.weltalin.android.ybrowser.bookmark.bookmark_export.ExportChooserDialogFragment;
import jp.co.weltalin.android.ybrowser.bookmark.bookmark_import.BookmarkImport;
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkDeleter;
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository;
import jp.co.weltalin.android.ybrowser.bookmark.database.SelectType;
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem;
import jp.co.weltalin.android.ybrowser.bookmark.preview.PreviewResultContract;
import jp.co.weltalin.android.ybrowser.bookmark.search.BookmarkSearchActivity;
import jp.co.weltalin.android.ybrowser.bookmark.search.SearchAction;
import jp.co.weltalin.android.ybrowser.bookmark.utils.BookmarkItemTouchCallback;
import jp.co.weltalin.android.ybrowser.browser.event.BookmarkImportEvent;
import jp.co.weltalin.android.ybrowser.common.FilePickerIntents;
import jp.co.weltalin.android.ybrowser.common.IntentFactory;
import jp.co.weltalin.android.ybrowser.dialog.AddFolderShortcutDialogFragment;
import jp.co.weltalin.android.ybrowser.dialog.AddShortcutDialogFragment;
import jp.co.weltalin.android.ybrowser.dialog.FolderBookmarkDialogFragment;
import jp.co.weltalin.android.ybrowser.dialog.SimpleDialogCreator;
import jp.co.weltalin.android.ybrowser.notification.permit.NotificationPermitDialog;
import jp.co.weltalin.android.ybrowser.preference.AppPreferences;
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences;
import jp.co.weltalin.android.ybrowser.preference.PermissionPreferences;
import jp.co.weltalin.android.ybrowser.preference.TemporaryPatternPreferences;
import jp.co.weltalin.android.ybrowser.quest.QuestItem;
import jp.co.weltalin.android.ybrowser.setting.navigation.SettingNavigationActivity;
import jp.co.weltalin.android.ybrowser.touchicon.TouchIconLoader;
import jp.co.weltalin.android.ybrowser.ult.BookmarkLogger;
import jp.co.weltalin.android.ybrowser.ult.BookmarkMenuLogger;
import jp.co.weltalin.android.ybrowser.ult.BookmarkPermitDialogLog;
import jp.co.weltalin.android.ybrowser.ult.bookmark.BookmarkFragmentLogger;
import jp.co.weltalin.android.ybrowser.util.AppSettingsIntent;
import jp.co.weltalin.android.ybrowser.util.ErrorLogger;
import jp.co.weltalin.android.ybrowser.util.EventBusHelper;
import jp.co.weltalin.android.ybrowser.util.FragmentUtils;
import jp.co.weltalin.android.ybrowser.util.IntentHelper;
import jp.co.weltalin.android.ybrowser.util.PermissionUtils;
import jp.co.weltalin.android.ybrowser.util.SnackbarUtils;
import jp.co.weltalin.android.ybrowser.util.ThreadHandlerManager;

/**
 * Serves the host bookmark activity in four roles: tab-click handler, header-state provider,
 * move-dialog listener and row context-action target. All four roles read and change the same
 * folder stack, sort order and edit-mode state, so a change made through one role is seen by the
 * others.
 */
public class BookmarkFragment extends Fragment implements YBrowserBookmarkActivity.TabClickHandler, YBrowserBookmarkActivity.HeaderProvider, MoveBookmarkDialogFragment.FolderSelectListener, BookmarkContextAction {
    private AppPreferences bookmarkPrefs;
    /**
     * Row last tapped, long-pressed or edited from a menu. Single-row delete, folder rename and
     * the date-sorted move all act on it, so each listener callback sets it before it opens a
     * dialog.
     */
    private BookmarkItem selectedItem;
    /**
     * Default touch icon loaded in onCreateView. onItemClick compares a row's favicon with it
     * through Bitmap.sameAs to decide whether a new icon should be fetched.
     */
    private Bitmap touchIcon;
    private InternalPreferences preferenceStore;
    /**
     * Holds one RecyclerView page per open folder level. Child 0 is the root list, each openFolder
     * adds a page, and navigateBack removes the last page.
     */
    private ViewFlipper viewFlipper;
    /**
     * Rebuilt on each toggleEditMode for the page shown at that moment. It stays null until edit
     * mode is first entered, and until then startDrag does nothing.
     */
    private DragTouchController dragTouchHelper;
    private LinearLayout editBar;
    /**
     * Scroll-position cache keyed by folder id. Offsets are recorded when a page is left and
     * restored when a page is built, then persisted in onPause and onDestroy and saved in
     * onDetach.
     */
    private LastPageScrollCache dragHelper;
    private BookmarkManager bookmarkManager;
    /**
     * Handles every single-row write here: folder title, item title, last-read time and favicon.
     * Its boolean results decide the success path in the folder dialog listener.
     */
    private BookmarkUpdater iconCache;
    private BookmarkRepository bookmarkDatabase;
    private BookmarkDeleter bookmarkDeleter;
    private BookmarkFragmentLogger bookmarkUlt;
    private BookmarkLogger bookmarkLogger;
    private BookmarkMenuLogger viewLogger;
    private BookmarkFoldersReader foldersReader;
    /**
     * The two optional rows inflated from view stubs when the context checks pass. They stay null
     * until inflated, and updateYMobileRowVisibility returns early while the first one is null.
     */
    private View ymobileRow;
    private View ymobileCustomerRow;
    /**
     * Receives the folder dialog's save for both a rename (item set) and a new folder (item null).
     * The choice between the two paths is made from the item argument alone.
     */
    private final FolderBookmarkDialogFragment.OnSaveListener folderDialogListener = new FolderBookmarkDialogFragment.OnSaveListener() {
        @Override
        public void onSave(FolderBookmarkDialogFragment dialogFragment, BookmarkItem item, String title) {
            // isReady does the database write and stores the outcome in the task's fields, and
            // onFinished then applies that outcome to the visible page. Errors are posted to
            // handler as codes, so their dialog shows apart from onFinished.
            ThreadHandlerManager.post(new ThreadHandlerManager.ThreadTaskListener() {
                private BookmarkItem updatedItem;
                private boolean failed = false;

                @Override
                public boolean isReady() {
                    if (item != null) {
                        boolean updateSuccessful;

                        // Under a date sort the new name is put in folderName and written through
                        // updateFolderTitle. Any other sort sets the row's own title and writes
                        // the whole item through updateItem.
                        if (sortOrder.isSortByDate()) {
                            item.folderName = title;
                            updateSuccessful = iconCache.updateFolderTitle(item);
                        } else {
                            item.setTitle(title);
                            updateSuccessful = iconCache.updateItem(item);
                        }

                        if (!updateSuccessful) {
                            // The error dialog comes from handler, and failed keeps onFinished
                            // away from the list.
                            handler.sendEmptyMessage(BookmarkError.UNEXPECTED.getCode());
                            failed = true;
                            return true;
                        }
                        // Clearing updatedItem sends onFinished down the in-place update path
                        // instead of appendItem.
                        updatedItem = null;
                    } else {
                        // A null item is what onNewFolderClick passes, so a new folder is created
                        // under the page currently shown. The returned id doubles as an error code
                        // when it matches a BookmarkError value.
                        long newFolderId = bookmarkManager.addFolder(title, currentFolder.id);
                        if (newFolderId == BookmarkError.UNEXPECTED.getCode()) {
                            handler.sendEmptyMessage(BookmarkError.UNEXPECTED.getCode());
                            failed = true;
                            return true;
                        }
                        // Either limit code is reported to the user with the folder-limit message.
                        if (newFolderId == BookmarkError.OVER_MAX_FOLDERS.getCode() || newFolderId == BookmarkError.OVER_MAX_BOOKMARKS.getCode()) {
                            handler.sendEmptyMessage(BookmarkError.OVER_MAX_FOLDERS.getCode());
                            failed = true;
                            return true;
                        }
                        // Built only for display: the id comes from addFolder and the parent is
                        // the shown folder, so appendItem can show the new folder without a
                        // reload.
                        updatedItem = new BookmarkItem(newFolderId, title, currentFolder.id);
                    }
                    return true;
                }

                @Override
                public void onFinished() {
                    // The fragment may have been detached while the write ran. Returning here also
                    // leaves the dialog open.
                    if (FragmentUtils.isFragmentUnavailable(BookmarkFragment.this)) {
                        return;
                    }
                    if (!failed) {
                        BookmarkListAdapter fgAdapter = getCurrentAdapter();
                        if (fgAdapter == null) {
                            return;
                        }
                        // A non-null updatedItem means a folder was created. A null updatedItem
                        // with a non-null item means a rename.
                        if (updatedItem != null) {
                            fgAdapter.appendItem(updatedItem);
                        } else if (item != null) {
                            if (sortOrder.isSortByDate()) {
                                // Date-sorted pages take the new name through updateFolderInfo.
                                // Ancestor pages are then requeried by refreshSectionHeaders so
                                // their rows and headers match.
                                fgAdapter.updateFolderInfo(item);
                                refreshSectionHeaders();
                            } else {
                                fgAdapter.replaceItem(item);
                            }
                        } else {
                            new ErrorLogger().logMessage("onFolderInfoSave: updateData is null");
                            return;
                        }
                        updateEditControls();
                        // Edit mode has its own snackbar anchor view, so the anchor is chosen from
                        // the flag at the time of the save.
                        int snackbarPlaceId = editMode ? R.id.snackbar_place_bookmark : R.id.snackbar_place;
                        SnackbarUtils.showSnackbarInView(getActivity(), R.string.snackbar_update, snackbarPlaceId);
                    }
                    // Reached on success and on a recorded failure alike, so the dialog closes
                    // once any error message has been queued.
                    dialogFragment.dismiss();
                }
            });
        }
    };
    /**
     * Turns BookmarkError codes into message dialogs. The no-argument Handler binds to the looper
     * of the thread that builds the fragment, so codes sent from worker code are shown there.
     * Codes that findByCode maps to any other constant are ignored.
     */
    @SuppressLint("HandlerLeak") final private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (BookmarkError.findByCode(msg.what)) {
                case UNEXPECTED:
                    showError(R.string.error_unknown_title, R.string.error_unknown);
                    break;
                case OVER_MAX_BOOKMARKS:
                    showError(R.string.error_over_1000_bookmarks_title, R.string.error_over_1000_bookmarks);
                    break;
                case OVER_MAX_FOLDERS:
                    showError(R.string.error_over_100_folders_title, R.string.error_over_100_folders);
                    break;
                default:
                    break;
            }
        }

        // Needs the fragment to be attached, because requireActivity throws otherwise.
        private void showError(int titleResId, int contentResId) {
            SimpleDialogCreator.createMessageDialog(BookmarkFragment.this.requireActivity(), titleResId, contentResId).show();
        }
    };
    /**
     * Created in onAttach and disposed in onDetach. List loads, the date-sorted single move and
     * the folder-reader subscription are added to it, so their callbacks stop once the fragment is
     * detached.
     */
    private CompositeDisposable disposables;
    /**
     * Shared switch for edit mode. It changes the header state, the snackbar anchors, drag
     * enabling, the optional root rows, the empty-view extras and the move path chosen in
     * onFolderSelected.
     */
    private boolean editMode = false;
    /**
     * Stack of folders above the shown one, with root first. When it is in step with the flipper,
     * its size is the page count minus one, which refreshSectionHeaders checks before it treats
     * index i as page i.
     */
    private final ArrayList<BookmarkItem> folderHistory = new ArrayList<>();
    /**
     * Folder whose page is shown. Id 0 is the root, which isAtRootFolder, getHeaderState and
     * updateActivityHeader all rely on.
     */
    private BookmarkItem currentFolder = BookmarkItem.createRoot();
    /**
     * Read from preferences in onCreateView and saved back by applySortOrder and reloadSorted.
     * Created and last-read sorts load with ALL_FOLDER_AND_LINKS, while PRIORITY and alphabetical
     * sorts load with IN_FOLDER.
     */
    private SortOrderType sortOrder = SortOrderType.PRIORITY;
    /**
     * Rows checked in edit mode. The adapter replaces the whole list through setItems,
     * showMoveDialog replaces it with one row, and the edit-bar buttons and move dialog read it.
     */
    private List<BookmarkItem> selectedItems = new ArrayList<>();
    /**
     * Set when the notification permission flow starts and cleared in the next onResume, which is
     * where the outcome is checked.
     */
    private boolean notificationPending = false;
    /**
     * Registered in a field initializer because activity-result registration must happen before
     * the fragment is created. Paths go through PreviewResultContract, and its result comes back
     * in importBookmarkFile.
     */
    private final ActivityResultLauncher<String> importFileLauncher = registerForActivityResult(new PreviewResultContract(), this::importBookmarkFile);
    /**
     * Receives row events from every page, because createBookmarkRecyclerView hands this same
     * instance to each BookmarkListAdapter it builds.
     */
    private final BookmarkListener bookmarkItemListener = new BookmarkListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onItemClick(BookmarkItem item) {
            selectedItem = item;
            bookmarkLogger.logBookmarkOpenClick();

            // The last-read time is written on the io scheduler, and the click does not wait for
            // it. The subscription is not kept, so the write runs whatever happens to the
            // fragment.
            Completable.fromAction(() -> markLastRead(item))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> noop(), throwable -> logError(throwable));

            // Only this host type can open the URL. Under any other host the method still goes on
            // to the favicon refresh below.
            if (getActivity() instanceof YBrowserBookmarkActivity) {
                String url = item.getUrl();
                QuestItem.BOOKMARK.clear(requireContext());
                ((YBrowserBookmarkActivity) getActivity()).openUrlWithId(url, false, item.id);
            }

            Context ctx = getContext();
            if (ctx == null) {
                return;
            }

            // A touch icon is fetched only while the row still shows the default icon. A row with
            // its own favicon stops here.
            if (!touchIcon.sameAs(item.getFavicon())) {
                return;
            }

            // The loader's callback may deliver null, and cacheFavicon drops that case.
            TouchIconLoader.loadIconIfKnown(ctx, item.getUrl(), icon -> cacheFavicon(item, icon));
        }

        @Override
        public void setItems(List<BookmarkItem> items) {
            // Keeps the adapter's selection list by reference, so the edit bar and the move dialog
            // read the same list the adapter reports.
            selectedItems = items;
            updateEditControls();
        }

        @Override
        public void onItemLongClick(BookmarkItem item) {
            selectedItem = item;
            showFolderMenu(item);
        }

        @Override
        public void onItemSelected(BookmarkItem item) {
            selectedItem = item;
            showItemMenu(item);
        }

        @Override
        public void setOrder(Order order) {
            // The header's order toggle keeps the sort family: last-read sorts stay last-read, and
            // every other sort becomes a created sort. For example, LAST_READ_ASC with DESC gives
            // LAST_READ_DESC, and PRIORITY with ASC gives CREATED_ASC.
            if (sortOrder == SortOrderType.LAST_READ_DESC || sortOrder == SortOrderType.LAST_READ_ASC) {
                sortOrder = order == Order.DESC ? SortOrderType.LAST_READ_DESC : SortOrderType.LAST_READ_ASC;
            } else {
                sortOrder = order == Order.DESC ? SortOrderType.CREATED_DESC : SortOrderType.CREATED_ASC;
            }
            reloadSorted(sortOrder, SelectType.ALL_FOLDER_AND_LINKS);
        }

        @Override
        public void clearSelection() {
            updateEmptyView();
        }

        @Override
        public void startDrag(RecyclerView.ViewHolder holder) {
            if (dragTouchHelper == null) {
                return;
            }
            dragTouchHelper.startDrag(holder);
        }

        @Override
        public void onItemEdit(BookmarkItem bookmarkItem) {
            bookmarkUlt.clickShortcut(false);
            // Rows with an empty folderName go straight to the shortcut dialog. Other rows get the
            // option dialog under a created or last-read sort, and the shortcut dialog under any
            // other sort.
            if (bookmarkItem.folderName.isEmpty()) {
                AddShortcutDialogFragment.addShortcut(bookmarkItem, requireActivity());
                return;
            }

            switch (sortOrder) {
                case CREATED_ASC:
                case CREATED_DESC:
                case LAST_READ_DESC:
                case LAST_READ_ASC:
                    BookmarkOptionDialogFragment.showBookmarkOptions(bookmarkItem, requireActivity());
                    break;
                default:
                    AddShortcutDialogFragment.addShortcut(bookmarkItem, requireActivity());
                    break;
            }
        }

        @Override
        public void onItemDelete(BookmarkItem item) {
            // Records the row and opens it as a folder page with the forward slide animation.
            selectedItem = item;
            bookmarkLogger.logBookmarkFolderClick();
            openFolder(item, true);
        }

        @Override
        public void onItemShare(BookmarkItem item) {
            selectedItem = item;
            bookmarkUlt.clickShortcut(true);

            // Without a title the shortcut has no label, so nothing is pinned or shown.
            if (TextUtils.isEmpty(item.getTitle())) {
                return;
            }

            // When the confirmation dialog has been turned off in preferences, the shortcut is
            // pinned at once.
            if (bookmarkPrefs.isCreateFolderShortcutDialogHidden()) {
                BookmarkFolderShortcut.pin(requireActivity(), item.getTitle(), item.id);
            } else {
                AddFolderShortcutDialogFragment.show(item.getTitle(), item.id, requireActivity());
            }
        }

        @Override
        public void onOrderChanged(Order order) {
            // Alphabetical order reloads per folder with IN_FOLDER. For example, ASC gives
            // ALPHABETICAL_ASC and anything else gives ALPHABETICAL_DESC.
            sortOrder = (order == Order.ASC) ? SortOrderType.ALPHABETICAL_ASC : SortOrderType.ALPHABETICAL_DESC;
            reloadSorted(sortOrder, SelectType.IN_FOLDER);
        }

        // Builds the long-tap dialog for a bookmark row. Each action logs, acts on the item
        // captured here and dismisses the dialog. The host must be a YBrowserBookmarkActivity,
        // because getActivity is cast to it.
        private void showItemMenu(BookmarkItem item) {
            YBrowserBookmarkActivity activity = (YBrowserBookmarkActivity) getActivity();
            if (activity == null) {
                return;
            }

            View root = LayoutInflater.from(activity).inflate(R.layout.layout_bookmark_long_tap_dialog, null);
            ((TextView) root.findViewById(R.id.text_title)).setText(item.getTitle());
            AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.SettingAlertDialogStyleN).setView(root).create();

            root.findViewById(R.id.text_open).setOnClickListener(view -> {
                openItem(activity, item, alertDialog, view);
            });
            root.findViewById(R.id.text_open_new_tab).setOnClickListener(view -> {
                openItemInNewTab(activity, item, alertDialog, view);
            });
            root.findViewById(R.id.text_edit).setOnClickListener(view -> {
                editItem(activity, item, alertDialog, view);
            });
            root.findViewById(R.id.text_share).setOnClickListener(view -> {
                shareItem(activity, item, alertDialog, view);
            });
            root.findViewById(R.id.text_copy).setOnClickListener(view -> {
                copyItem(activity, item, alertDialog, view);
            });
            root.findViewById(R.id.text_delete).setOnClickListener(view -> {
                deleteFromMenu(alertDialog, view);
            });
            alertDialog.show();
            bookmarkUlt.sendItemDialogView();
        }

        private void openItem(@NonNull YBrowserBookmarkActivity activity,
                              @NonNull BookmarkItem item,
                              @NonNull AlertDialog dialogAlert,
                              @SuppressWarnings("unused") @NonNull View view) {
            bookmarkUlt.clickItemOpen();
            activity.openUrlWithId(item.getUrl(), false, item.id);
            dialogAlert.dismiss();
        }

        private void openItemInNewTab(@NonNull YBrowserBookmarkActivity activity,
                                      @NonNull BookmarkItem item,
                                      @NonNull AlertDialog dialogAlert,
                                      @SuppressWarnings("unused") @NonNull View view) {
            bookmarkUlt.clickItemNewWindow();
            activity.openUrl(item.getUrl(), true);
            dialogAlert.dismiss();
        }

        private void editItem(@NonNull YBrowserBookmarkActivity activity,
                              @NonNull BookmarkItem item,
                              @NonNull AlertDialog dialogAlert,
                              @SuppressWarnings("unused") @NonNull View view) {
            bookmarkUlt.clickItemEdit();
            // Opens the edit dialog against the host's fragment 0 and passes the row's folderLevel
            // as its depth. If that fragment is missing, nothing opens, but the menu still closes.
            Fragment fragmentBookmark = activity.getFragment(0);
            if (fragmentBookmark != null) {
                BookmarkInfoDialogLauncher.launchForFragment(fragmentBookmark, item, BookmarkInfoDialogLauncher.DialogType.EDIT, item.folderLevel);
            }
            dialogAlert.dismiss();
        }

        private void shareItem(@NonNull YBrowserBookmarkActivity activity,
                               @NonNull BookmarkItem item,
                               @NonNull AlertDialog dialogAlert,
                               @SuppressWarnings("unused") @NonNull View view) {
            bookmarkUlt.clickItemShare();
            activity.shareText(item.getUrl(), item.getTitle());
            dialogAlert.dismiss();
        }

        private void copyItem(@NonNull YBrowserBookmarkActivity activity,
                              @NonNull BookmarkItem item,
                              @NonNull AlertDialog dialogAlert,
                              @SuppressWarnings("unused") @NonNull View view) {
            bookmarkUlt.clickItemCopy();
            activity.copyUrl(item.getUrl());
            dialogAlert.dismiss();
        }

        private void deleteFromMenu(@NonNull AlertDialog dialogAlert,
                                    @SuppressWarnings("unused") @NonNull View view) {
            bookmarkUlt.clickItemDelete();
            // The confirmation deletes selectedItem, which onItemSelected set to this row.
            showDeleteConfirmation();
            dialogAlert.dismiss();
        }

        private void showFolderMenu(BookmarkItem item) {
            YBrowserBookmarkActivity activity = (YBrowserBookmarkActivity) getActivity();
            if (activity == null) {
                return;
            }

            // The move row is hidden only when all three hold: just the root folder exists, the
            // root page is shown, and the pressed row is at level 1.
            boolean hasSingleFolder = foldersReader.hasOnlyRootFolder(activity);
            boolean isEditRowVisible = true;
            if (hasSingleFolder && isAtRootFolder() && item.folderLevel == 1) {
                isEditRowVisible = false;
            }
            View root = LayoutInflater.from(activity).inflate(R.layout.layout_bookmark_folder_long_tap_dialog, null);
            TextView titleView = root.findViewById(R.id.text_title);
            // Rows with a folderName show it as the dialog title, and other rows show their own
            // title.
            if (item.folderName.isEmpty()) {
                titleView.setText(item.getTitle());
            } else {
                titleView.setText(item.folderName);
            }
            AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.SettingAlertDialogStyleN).setView(root).create();

            root.findViewById(R.id.text_edit).setOnClickListener(view -> {
                editFolder(titleView, alertDialog, view);
            });
            root.findViewById(R.id.text_delete).setOnClickListener(view -> {
                deleteFolder(alertDialog, view);
            });
            View textMove = root.findViewById(R.id.text_move);
            textMove.setVisibility(isEditRowVisible ? View.VISIBLE : View.GONE);
            textMove.setOnClickListener(view -> {
                moveItem(item, alertDialog, view);
            });
            alertDialog.show();
            bookmarkUlt.sendFolderDialogView();
        }

        private void editFolder(@NonNull TextView titleView,
                                @NonNull AlertDialog dialogAlert,
                                @SuppressWarnings("unused") @NonNull View view) {
            bookmarkUlt.clickFolderEdit();
            // Passes the dialog's title as the initial text and selectedItem as the folder, so
            // onSave in folderDialogListener takes the rename path.
            FolderBookmarkDialogFragment.show(getParentFragmentManager(), titleView.getText().toString(), selectedItem, folderDialogListener);
            dialogAlert.dismiss();
        }

        private void deleteFolder(@NonNull AlertDialog dialogAlert,
                                  @SuppressWarnings("unused") @NonNull View view) {
            bookmarkUlt.clickFolderDelete();
            showDeleteConfirmation();
            dialogAlert.dismiss();
        }

        private void moveItem(@NonNull BookmarkItem item,
                              @NonNull AlertDialog dialogAlert,
                              @SuppressWarnings("unused") @NonNull View view) {
            // Single-row move: showMoveDialog replaces the selection list with this row before the
            // dialog opens.
            showMoveDialog(item);
            dialogAlert.dismiss();
        }

        // Reloads the root list with the given sort and applies it to the page shown when the load
        // ends. The sort name is saved at once, before the load completes. The callback reads the
        // sortOrder field, which both callers have already set to the same value.
        private void reloadSorted(SortOrderType o, SelectType selectType) {
            disposables.add(
                    bookmarkManager.loadBookmarksAsync(selectType, o, items -> {
                        List<BookmarkItem> list = sortOrder.insertSectionHeaderToList(items);

                        // The result goes to whichever page is current when the load finishes, not
                        // necessarily the root page.
                        getCurrentAdapter().setItems(list);
                        getCurrentAdapter().setSortOrder(sortOrder);
                        return Unit.INSTANCE;
                    })
            );
            preferenceStore.setBookmarkLastSortOrderType(sortOrder.name());
        }

        private void markLastRead(BookmarkItem item) {
            iconCache.updateLastReadNow(item.id);
        }

        private static void noop() {
            // Intentionally empty completion callback.
        }

        private void logError(Throwable throwable) {
            Context ctx = getContext();
            if (ctx == null) {
                return;
            }
            new ErrorLogger().logHandledError(ctx, throwable);
        }

        private void saveFavicon(BookmarkItem item, Bitmap icon) {
            iconCache.updateFavicon(item.id, icon);
        }

        // Returns Unit because the loader takes a Kotlin function. A null icon is dropped;
        // otherwise the favicon is stored on the io scheduler and errors go to ErrorLogger.d.
        private Unit cacheFavicon(BookmarkItem item, Bitmap icon) {
            if (icon == null) {
                return Unit.INSTANCE;
            }

            Completable.fromAction(() -> saveFavicon(item, icon))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> noop(), ErrorLogger::d);
            return Unit.INSTANCE;
        }
    };

    /**
     * Public no-argument constructor, which the framework needs in order to recreate the fragment.
     */
    public BookmarkFragment() {
    }

    public static BookmarkFragment newInstance() {
        return new BookmarkFragment();
    }

    /**
     * Moves one row on the computation scheduler and handles the result on the main thread. The
     * disposable is kept, so onMoveFinished does not run after onDetach.
     */
    @SuppressLint("CheckResult")
    private void moveBookmarkAsync(BookmarkItem sourceItem, BookmarkItem targetItem) {
        Disposable disposable = Single.fromCallable(() -> moveBookmarks(sourceItem, targetItem))
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> onMoveFinished(sourceItem, targetItem, isSuccess));

        disposables.add(disposable);
    }

    /**
     * Wraps the single id in a one-element array for moveBookmarks. A false result is reported as
     * the limit error in onMoveFinished.
     */
    private Boolean moveBookmarks(BookmarkItem sourceItem, BookmarkItem targetItem) {
        return bookmarkManager.moveBookmarks(new long[]{sourceItem.id}, targetItem.id);
    }

    /**
     * Only date sorts change the row in place. On the root page the row takes the target's parent
     * fields and is redrawn. Inside a folder, the row is removed when its stored parentFolder
     * equals the shown folder id and redrawn otherwise; for example, on folder 7 with
     * sourceItem.parentFolder 7, the row is removed.
     */
    private void updateMovedItem(BookmarkListAdapter sourceFragmentAdapter, BookmarkItem sourceItem, BookmarkItem targetItem) {
        if (!sortOrder.isSortByDate()) {
            return;
        }

        if (isAtRootFolder()) {
            sourceItem.parentFolder = targetItem.parentFolder;
            sourceItem.parentFolderId = targetItem.parentFolderId;
            sourceFragmentAdapter.refreshItem(sourceItem.id);
            return;
        }

        if (currentFolder.id == sourceItem.parentFolder) {
            sourceFragmentAdapter.removeById(sourceItem.id);
        } else {
            sourceFragmentAdapter.refreshItem(sourceItem.id);
        }
    }

    /**
     * A false result shows the bookmark-limit message. Success updates the shown page and ancestor
     * headers before the snackbar.
     */
    private void onMoveFinished(BookmarkItem sourceItem, BookmarkItem targetItem, Boolean isSuccessful) {
        if (isSuccessful) {
            BookmarkListAdapter sourceFragmentAdapter = getCurrentAdapter();
            if (sourceFragmentAdapter == null) {
                return;
            }
            updateMovedItem(sourceFragmentAdapter, sourceItem, targetItem);
            refreshSectionHeaders();
            SnackbarUtils.showSnackbarInView(getActivity(), R.string.bookmark_moved, R.id.snackbar_place_bookmark);
        } else {
            handler.sendEmptyMessage(BookmarkError.OVER_MAX_BOOKMARKS.getCode());
        }
    }

    /**
     * Returns the adapter of flipper page index, or null when the flipper, the page or its adapter
     * is missing. Callers pass indexes that line up with folderHistory.
     */
    private BookmarkListAdapter getAdapterAt(int index) {
        if (viewFlipper == null) {
            return null;
        }
        RecyclerView recyclerView = (RecyclerView) viewFlipper.getChildAt(index);
        if (recyclerView == null) {
            return null;
        }
        return (BookmarkListAdapter) recyclerView.getAdapter();
    }

    /**
     * Sorts other than PRIORITY rebuild everything through applySortOrder(sortOrder, true). Under
     * PRIORITY a bookmark is appended to the shown page, and a folder is inserted into the page
     * whose tag matches its parent.
     */
    private void handleAddBookmarkResult(final BookmarkItem updateData) {
        if (updateData == null) {
            new ErrorLogger().logMessage("onActivityResult AddBookmark: BookmarkItem is null");
            return;
        }

        if (!SortOrderType.PRIORITY.equals(sortOrder)) {
            applySortOrder(sortOrder, true);
            return;
        }

        if (updateData.isBookmark()) {
            BookmarkListAdapter currentAdapter = getCurrentAdapter();
            if (currentAdapter != null) {
                currentAdapter.appendItem(updateData);
                refreshSectionHeaders();
            }
        } else {
            updateAdaptersForItem(updateData, -1L);
        }
    }

    /**
     * Walks the pages from the root upward by their folder-id tags. The first page whose tag
     * equals the item's parentFolder gets the item inserted, and the first whose tag equals
     * oldFolder has rows removed by parent. The walk stops at the first match or at any page that
     * lacks an adapter or a Long tag. handleAddBookmarkResult passes -1 as oldFolder.
     */
    private void updateAdaptersForItem(final BookmarkItem updateData, long oldFolder) {
        int adapterCount = viewFlipper.getChildCount();
        long parentFolder = updateData.parentFolder;

        for (int i = 0; i < adapterCount; ++i) {
            RecyclerView recyclerView = (RecyclerView) viewFlipper.getChildAt(i);
            if (recyclerView == null) {
                return;
            }
            BookmarkListAdapter adapter = (BookmarkListAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                return;
            }
            Object object = recyclerView.getTag();
            if (!(object instanceof Long)) {
                return;
            }
            long folder = (Long) object;
            if (folder == parentFolder) {
                adapter.insertItem(updateData);
                return;
            }
            if (folder == oldFolder) {
                adapter.removeByParent(parentFolder);
                return;
            }
        }
    }

    /**
     * The id comes from the result extra with -1 as its default. Ids that isUnsetId flags are
     * logged and skipped.
     */
    private void handleDeleteBookmarkResult(long deletedId) {
        if (BookmarkItem.isUnsetId(deletedId)) {
            new ErrorLogger().logWarning("onActivityResult DeleteBookmark: BookmarkItem has invalid id");
            return;
        }

        BookmarkListAdapter currentAdapter = getCurrentAdapter();
        if (currentAdapter != null) {
            // Only the first matching row on the shown page is removed. refreshSectionHeaders then
            // requeries ancestor pages when its guards allow.
            currentAdapter.removeFirstById(deletedId);
        }
        refreshSectionHeaders();
    }

    /**
     * Adds the two optional rows above the list when the context checks pass. Each stub is
     * inflated only while it can still be found, and each row's click opens the address its
     * handler picks.
     */
    private void challengeToShowYMobileRows() {
        Context context = getContext();
        if (YahooUrls.isYmobile(context) || YahooUrls.isSignedIn(context)) {
            View view = getView();
            if (view == null) {
                new ErrorLogger().logMessage("challengeToShowYMobileAndCustomerRow: view is null");
                return;
            }
            final YBrowserBookmarkActivity activity = (YBrowserBookmarkActivity) getActivity();
            if (activity == null) {
                return;
            }
            ViewStub viewStubYmark = view.findViewById(R.id.BookmarkYMobileRow);
            if (viewStubYmark != null) {
                ymobileRow = viewStubYmark.inflate();
                TextView text = ymobileRow.findViewById(R.id.TextViewBookmarkListAtTitle);
                text.setText(getString(R.string.bookmark_item_ymobile));
                ymobileRow.setOnClickListener(v -> openYMobileRow(context, activity, v));
            }
            // Looked up through getView again. The view is known to be non-null from the check
            // above.
            ViewStub viewStubYmobile = getView().findViewById(R.id.BookmarkYMobileCustomerRow);
            if (viewStubYmobile == null) {
                return;
            }
            ymobileCustomerRow = viewStubYmobile.inflate();
            TextView text = ymobileCustomerRow.findViewById(R.id.TextViewBookmarkListAtTitle);
            text.setText(getString(R.string.bookmark_item_ymobile_customer));
            ymobileCustomerRow.setOnClickListener(v -> openYMobileCustomer(activity, context, v));
        }
    }

    /**
     * Applies an edit result to the shown page. A newFolder extra means the edit also created a
     * folder. Without one, whether the item moved is told by comparing its parentFolder with the
     * shown folder id.
     */
    private void handleEditBookmarkResult(Intent data) {
        BookmarkItem updateData = data.getParcelableExtra("updateBookmarkLink");
        // The item's former parent id, or -1 when the extra is absent. updateAdaptersForItem uses
        // it to remove rows from that folder's page.
        long oldFolder = data.getLongExtra("newFolderParentId", -1L);
        if (updateData == null) {
            new ErrorLogger().logMessage("onActivityResult EditBookmark: BookmarkItem is null");
            return;
        }

        BookmarkItem updatedFolder = data.getParcelableExtra("newFolder");
        BookmarkListAdapter currentAdapter = getCurrentAdapter();
        if (currentAdapter == null) {
            return;
        }
        // When a folder was created, date sorts update the row in place. Other sorts show the new
        // folder row and drop the edited row from this page.
        if (updatedFolder != null) {
            if (sortOrder.isSortByDate()) {
                updateItemInAdapter(currentAdapter, updateData);
                refreshSectionHeaders();
            } else {
                currentAdapter.appendItem(updatedFolder);
                currentAdapter.removeFirstById(updateData.id);
            }

            if (editMode) {
                updatedFolder.toggleFolderType();
            }
            return;
        }

        // currentFolderId holds the item's parent id and newFolderId the shown folder id. When
        // they are equal the row is replaced in place; otherwise it is removed here and inserted
        // into its new parent's page.
        long currentFolderId = updateData.parentFolder;
        long newFolderId = currentFolder.id;

        if (sortOrder.isSortByDate()) {
            updateItemInAdapter(currentAdapter, updateData);
            refreshSectionHeaders();
        } else if (newFolderId == currentFolderId) {
            currentAdapter.replaceItem(updateData);
        } else {
            currentAdapter.removeFirstById(updateData.id);
            updateAdaptersForItem(updateData, oldFolder);
        }

        int snackbarPlaceId = editMode ? R.id.snackbar_place_bookmark : R.id.snackbar_place;
        SnackbarUtils.showSnackbarInView(getActivity(), R.string.snackbar_update, snackbarPlaceId);
    }

    /**
     * Applies only under date sorts. On the root page the row is replaced. Inside folder F, a row
     * whose parentFolder is F is replaced with folderName cleared, one whose parentFolderId is F
     * is replaced as is, and any other row is removed. For example, a row moved from F to G is
     * removed unless G's parent is F.
     */
    private void updateItemInAdapter(BookmarkListAdapter adapter, BookmarkItem item) {
        if (!sortOrder.isSortByDate()) {
            return;
        }
        if (isAtRootFolder()) {
            adapter.replaceItem(item);
            return;
        }
        long folderId = currentFolder.id;
        if (folderId == item.parentFolder) {
            item.folderName = "";
            adapter.replaceItem(item);
        } else if (folderId == item.parentFolderId) {
            adapter.replaceItem(item);
        } else {
            adapter.removeById(item.id);
        }
    }

    /**
     * Deletes one row with BookmarkDeleteHelper on the computation scheduler and updates the page
     * on the main thread. A null item or a detached fragment does nothing.
     */
    @SuppressLint("CheckResult")
    private void deleteBookmark(BookmarkItem item) {
        if (FragmentUtils.isFragmentUnavailable(this)) {
            return;
        }
        if (item == null) {
            return;
        }
        BookmarkDeleteHelper deleteHelper = new BookmarkDeleteHelper(bookmarkDatabase, bookmarkDeleter);
        Single.fromCallable(() -> deleteSingleItem(deleteHelper, item)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteResultState -> onDeleteFinished(item, deleteResultState));
    }

    private static BookmarkDeleter.State deleteSingleItem(BookmarkDeleteHelper deleteHelper, BookmarkItem item) {
        return deleteHelper.deleteItem(item);
    }

    private void onDeleteFinished(BookmarkItem item, BookmarkDeleter.State deleteResultState) {
        // On ERROR both the error dialog and a failure snackbar are shown, and the page is left as
        // it was.
        if (deleteResultState == BookmarkDeleter.State.ERROR) {
            handler.sendEmptyMessage(BookmarkError.UNEXPECTED.getCode());
            SnackbarUtils.showSnackbarInView(getActivity(), R.string.bookmark_delete_failed, R.id.snackbar_place);
            return;
        }

        BookmarkListAdapter currentAdapter = getCurrentAdapter();
        if (currentAdapter == null) {
            return;
        }

        // Under a date sort a bookmark is removed by id; folders and rows under other sorts are
        // removed as the item object.
        if (sortOrder.isSortByDate() && item.isBookmark()) {
            currentAdapter.removeById(item.id);
        } else {
            currentAdapter.removeItem(item);
        }
        refreshSectionHeaders();
        SnackbarUtils.showSnackbarInView(getActivity(), R.string.bookmark_deleted, R.id.snackbar_place);
    }

    /**
     * The picked document's Uri is passed to importFileLauncher as a string, so the preview
     * contract runs before anything is imported.
     */
    private void handleImportFromFileResult(Uri uri) {
        if (uri == null) {
            new ErrorLogger().logMessage("onActivityResult ImportFromFile: Uri is null");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        importFileLauncher.launch(uri.toString());
    }

    /**
     * Returns true when the back press was consumed. Leaving edit mode comes first, then going up
     * one folder page. With only the root page and edit mode off, the host handles the press.
     */
    public boolean onBackPressedHandled() {
        if (viewFlipper == null) {
            return false;
        }
        // Disable edit mode first
        if (editMode) {
            toggleEditMode();
            return true;
        }

        // If no edit mode, and current page is not BOOKMARK, navigate one level up in the folder hierarchy to the parent folder's view, with animation.
        if (viewFlipper.getChildCount() > 1) {
            navigateBack();
            return true;
        }

        return false;
    }

    public SortOrderType currentSortOrder() {
        return sortOrder;
    }

    /**
     * Edit mode takes priority over folder depth. For example, editing inside a folder still
     * reports BOOKMARK_EDIT, and only id 0 outside edit mode gives BOOKMARK.
     */
    @Override
    public YBrowserBookmarkActivity.HeaderState getHeaderState() {
        if (editMode) {
            return YBrowserBookmarkActivity.HeaderState.BOOKMARK_EDIT;
        }
        if (currentFolder.id == 0) {
            return YBrowserBookmarkActivity.HeaderState.BOOKMARK;
        }
        return YBrowserBookmarkActivity.HeaderState.BOOKMARK_IN_FOLDER;
    }

    @Override
    public void onFolderSelected(List<BookmarkItem> items, BookmarkItem folder, boolean shouldNavigateBack) {
        if (sortOrder.isSortByDate() && !editMode) {
            if (selectedItem == null) {
                return;
            }
            moveBookmarkAsync(selectedItem, folder);
        } else {
            moveBookmarksToFolder(selectedItems, folder, shouldNavigateBack);
        }
    }

    /**
     * Single-row confirm dialog, whose OK button deletes selectedItem. It returns without showing
     * anything when the activity or fragment manager is missing.
     */
    private void showDeleteConfirmation() {
        FragmentActivity activity = getActivity();
        FragmentManager fm = getFragmentManager();
        if (activity == null || fm == null) {
            return;
        }

        Function0<Unit> onOkClick = () -> deleteSelected();

        SimpleDialogCreator.createConfirmDialog(activity, R.string.bookmark_delete_title, R.string.bookmark_selection_delete, R.string.button_ok, R.string.button_cancel, onOkClick).show();
    }

    /**
     * Dispatches the header buttons by view id. Ids not listed fall to default and do nothing.
     */
    @Override
    public void onViewClick(View sourceView) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        int viewId = sourceView.getId();
        switch (viewId) {
            // The search screen opens with no transition animation.
            case R.id.layout_search_box:
                bookmarkLogger.logBookmarkSearchClick();
                startActivity(BookmarkSearchActivity.createIntent(sourceView.getContext(), SearchAction.Action.SEARCH_FROM_BOOKMARK));
                activity.overridePendingTransition(0, 0);
                break;
            case R.id.image_filter:
                bookmarkLogger.logBookmarkSortClick();
                bookmarkLogger.sendBookmarkSortViewLog();
                // Show filter menu.

                ListPopupWindow listPopupWindow = new ListPopupWindow(activity);
                // The sort menu is a modal popup anchored to the filter icon, end-aligned and
                // offset by dimension resources. buildSortMenuAdapter marks the entry that matches
                // the current sort.
                Resources r = getResources();
                listPopupWindow.setWidth(r.getDimensionPixelSize(R.dimen.bookmark_filter_menu_width));
                listPopupWindow.setDropDownGravity(Gravity.END);
                int filterHorizontalOffset = (int) r.getDimension(R.dimen.bookmark_filter_horizontal_offset);
                int filterVerticalOffset = (int) r.getDimension(R.dimen.bookmark_filter_vertical_offset);
                listPopupWindow.setHorizontalOffset(filterHorizontalOffset);
                listPopupWindow.setVerticalOffset(filterVerticalOffset);
                listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this.requireContext(), R.drawable.bg_bookmark_filter_n));
                listPopupWindow.setAnchorView(sourceView);
                FilterMenuAdapter sortAdapter = buildSortMenuAdapter(activity);
                listPopupWindow.setAdapter(sortAdapter);
                listPopupWindow.setModal(true);
                listPopupWindow.setOnItemClickListener((parent, itemView, position, id) ->
                        onSortItemClick(sortAdapter, listPopupWindow, parent, itemView, position, id));
                listPopupWindow.show();
                break;
            case R.id.image_edit:
                bookmarkLogger.logBookmarkEditClick();
                toggleEditMode();
                break;
            // Menu entries are told apart later by their display text in onImportExportItemClick.
            case R.id.image_bookmark_import_export:
                bookmarkLogger.logBookmarkMenuClick();
                final ListPopupWindow listPopupWindowImportExport = new ListPopupWindow(activity);
                Resources resources = getResources();
                listPopupWindowImportExport.setWidth(resources.getDimensionPixelSize(R.dimen.bookmark_import_export_menu_width));
                listPopupWindowImportExport.setDropDownGravity(Gravity.END);
                int exportHorizontalOffset = (int) resources.getDimension(R.dimen.bookmark_export_horizontal_offset);
                int exportVerticalOffset = (int) resources.getDimension(R.dimen.bookmark_filter_vertical_offset);
                listPopupWindowImportExport.setHorizontalOffset(exportHorizontalOffset);
                listPopupWindowImportExport.setVerticalOffset(exportVerticalOffset);
                listPopupWindowImportExport.setAnchorView(sourceView);
                listPopupWindowImportExport.setModal(true);
                BookmarkImportExportAdapter importExportAdapter = new BookmarkImportExportAdapter(activity);
                listPopupWindowImportExport.setAdapter(importExportAdapter);
                listPopupWindowImportExport.setOnItemClickListener((parent, itemView, position, id) ->
                        onImportExportItemClick(importExportAdapter, activity, listPopupWindowImportExport, parent, itemView, position, id));
                listPopupWindowImportExport.show();
                viewLogger.sendViewLog();
                break;
            default:
                break;
        }
    }

    /**
     * Logs the choice, applies the sort with shouldNavigateBack false so the list returns at the
     * root without reopening the saved page, then closes the popup.
     */
    private void onSortItemClick(FilterMenuAdapter sortAdapter, ListPopupWindow listPopupWindow,
                                 AdapterView<?> parent, View view, int position, long id) {
        SortOrderType sortOrderType = sortAdapter.getItem(position);
        if (sortOrderType == null) {
            new ErrorLogger().logMessage("SortOrderType is null when getItem by position");
            return;
        }

        logSortOrderChange(sortOrderType);
        applySortOrder(sortOrderType, false);
        listPopupWindow.dismiss();
    }

    /**
     * Identifies the entry by comparing its text with resource strings, so the adapter's items
     * must use the same strings. An entry that matches none of them only closes the popup.
     */
    private void onImportExportItemClick(BookmarkImportExportAdapter importExportAdapter, FragmentActivity activity,
                                         ListPopupWindow listPopupWindow, AdapterView<?> parent, View view, int position, long id) {
        String item = importExportAdapter.getItem(position);

        Resources resources = activity.getResources();
        if (resources.getString(R.string.bookmark_import_title).equals(item)) {
            viewLogger.logBookmarkImportClick();
            requestImportPermission();
        } else if (resources.getString(R.string.bookmark_export_title).equals(item)) {
            viewLogger.logBookmarkExportClick();
            requestExportPermission();
        } else if (resources.getString(R.string.setting_bookmark).equals(item)) {
            viewLogger.logSettingClick();
            SettingNavigationActivity.openScreen(activity, SettingNavigationActivity.SettingScreen.BOOKMARK_SETTING);
        } else if (resources.getString(R.string.bookmark_export_help).equals(item)) {
            viewLogger.logBookmarkBlogLinkClick();
            startActivity(IntentFactory.createBrowserIntent(activity, Uri.parse("https://blog.browser-app.example/tips/201806051300/")));
            // The host activity finishes once the help page has been handed to the browser.
            activity.finish();
        }
        listPopupWindow.dismiss();
    }

    /**
     * Each storage action runs at once when permission is held. Otherwise the request carries the
     * action's own request code, and onRequestPermissionsResult resumes that action.
     */
    private void requestImportPermission() {
        if (PermissionUtils.hasStoragePermission(requireContext())) {
            launchImportPicker();
        } else {
            PermissionUtils.requestStoragePermission(this, PermissionUtils.PermitType.BOOKMARK_IMPORT.getRequestCode());
        }
    }

    private void requestExportPermission() {
        if (PermissionUtils.hasStoragePermission(requireContext())) {
            exportBookmarks();
        } else {
            PermissionUtils.requestStoragePermission(this, PermissionUtils.PermitType.BOOKMARK_EXPORT.getRequestCode());
        }
    }

    private void requestBackupImportPermission() {
        if (PermissionUtils.hasStoragePermission(requireContext())) {
            startBackupImport();
        } else {
            PermissionUtils.requestStoragePermission(this, PermissionUtils.PermitType.BOOKMARK_IMPORT_BACKUP.getRequestCode());
        }
    }

    /**
     * Disabled buttons stay visible but are dimmed to half alpha. Any of the three views may be
     * null and is then skipped.
     */
    private void setEditButtonEnabled(Context context, View frameLayout, ImageView imageView, TextView textView, boolean enable) {
        if (frameLayout != null) {
            frameLayout.setEnabled(enable);
        }

        if (imageView != null) {
            imageView.setAlpha(enable ? 1.0F : 0.5F);
        }

        if (textView != null) {
            textView.setAlpha(enable ? 1.0F : 0.5F);
        }
    }

    /**
     * Only the three menu entries that have a log call are logged. The alphabetical entry and the
     * ascending variants fall to default.
     */
    private void logSortOrderChange(SortOrderType sortOrderType) {
        switch (sortOrderType) {
            case CREATED_DESC:
                bookmarkLogger.logBookmarkSortCreatedClick();
                break;
            case LAST_READ_DESC:
                bookmarkLogger.logBookmarkSortReadClick();
                break;
            case PRIORITY:
                bookmarkLogger.logBookmarkSortFolderClick();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the current sort to the menu entry it belongs to, so ascending and descending forms
     * mark the same entry; for example, CREATED_ASC marks CREATED_DESC and ALPHABETICAL_DESC marks
     * ALPHABETICAL_ASC. The four entries are always added in this fixed order.
     */
    private FilterMenuAdapter buildSortMenuAdapter(Context context) {
        SortOrderType selectedSortOrderType;
        switch (currentSortOrder()) {
            case CREATED_DESC:
            case CREATED_ASC:
                selectedSortOrderType = SortOrderType.CREATED_DESC;
                break;
            case LAST_READ_DESC:
            case LAST_READ_ASC:
                selectedSortOrderType = SortOrderType.LAST_READ_DESC;
                break;
            case ALPHABETICAL_ASC:
            case ALPHABETICAL_DESC:
                selectedSortOrderType = SortOrderType.ALPHABETICAL_ASC;
                break;
            default:
                selectedSortOrderType = SortOrderType.PRIORITY;
                break;
        }

        FilterMenuAdapter sortAdapter = new FilterMenuAdapter(context, selectedSortOrderType);
        sortAdapter.add(SortOrderType.PRIORITY);
        sortAdapter.add(SortOrderType.LAST_READ_DESC);
        sortAdapter.add(SortOrderType.CREATED_DESC);
        sortAdapter.add(SortOrderType.ALPHABETICAL_ASC);
        return sortAdapter;
    }

    @Nullable
    private BookmarkListAdapter getCurrentAdapter() {
        RecyclerView recyclerView = getCurrentRecyclerView();
        if (recyclerView == null) {
            return null;
        }
        return (BookmarkListAdapter) recyclerView.getAdapter();
    }

    /**
     * Gets the bookmark count asynchronously and hands it to the backup promotion dialog, which
     * decides itself whether to show. Its action opens the bookmark settings screen.
     */
    @SuppressLint("CheckResult")
    private void observeBackupPromotion() {
        FragmentActivity activity = requireActivity();

        bookmarkManager.getBookmarkCountAsync(count -> {
            BookmarkBackupPromoteDialog.showPromoteDialog(activity, count,
                                                          () -> {
                                                              SettingNavigationActivity.openScreen(activity, SettingNavigationActivity.SettingScreen.BOOKMARK_SETTING);
                                                              return null;
                                                          });
            return null;
        });
    }

    /**
     * The first load happens here with shouldNavigateBack true, so a folder from the intent or the
     * saved last page can be reopened.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applySortOrder(sortOrder, true);
    }

    /**
     * Cancelled results and results without data are ignored. Code 110 is the picker started by
     * launchImportPicker, and the other codes carry add, edit and delete outcomes in their extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case 102:
                BookmarkItem newBookmarkItem = data.getParcelableExtra("updateData");
                handleAddBookmarkResult(newBookmarkItem);
                break;
            case 104:
                handleEditBookmarkResult(data);
                break;
            case 103:
                long bookmarkId = data.getLongExtra("id", -1L);
                handleDeleteBookmarkResult(bookmarkId);
                break;
            case 110:
                final Uri uri = data.getData();
                handleImportFromFileResult(uri);
                break;
            default:
                // unknown request code
        }
    }

    /**
     * Reads the folder id from the host's intent and removes it, so only the first load after
     * launch opens that folder. 0 means no folder, and is also returned when there is no activity
     * or intent.
     */
    private long consumeFolderIdArg() {
        Activity a = getActivity();
        if (a == null) {
            return 0L;
        }
        Intent i = a.getIntent();
        if (i == null) {
            return 0L;
        }
        long folderId = i.getLongExtra("bfolder_id", 0L);
        i.removeExtra("bfolder_id");
        return folderId;
    }

    /**
     * The logger and InternalPreferences are created only when missing, because onContextReady may
     * have created them first. The other helpers, the event-bus registration and a fresh
     * CompositeDisposable are made on every attach and released in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (bookmarkLogger == null) {
            bookmarkLogger = new BookmarkLogger(getContext());
        }

        if (preferenceStore == null) {
            preferenceStore = new InternalPreferences(context);
        }
        bookmarkPrefs = new AppPreferences(context);
        bookmarkUlt = new BookmarkFragmentLogger(context);
        viewLogger = new BookmarkMenuLogger(context);
        EventBusHelper.register(this);
        disposables = new CompositeDisposable();
    }

    /**
     * Reloads the whole list after any import result except a cancel.
     */
    @Subscribe
    public void onBookmarkImportEvent(BookmarkImportEvent event) {
        if (event.getResult() == BookmarkImportEvent.Result.RESULT_CANCELED) {
            return;
        }

        applySortOrder(sortOrder, true);
    }

    /**
     * Builds the data helpers, reads the saved sort order and shows the notification-permission
     * and backup prompts. The list itself is loaded later from onActivityCreated, once getView
     * returns this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        FragmentActivity activity = getActivity();

        if (context == null || activity == null) {
            throw new IllegalStateException("Context is null!");
        }

        bookmarkManager = BookmarkManager.getInstance(context);
        iconCache = new BookmarkUpdater(context);
        bookmarkDatabase = new BookmarkRepository(context, BrowserDbHelper.getInstance(context));
        bookmarkDeleter = new BookmarkDeleter(context);
        foldersReader = new BookmarkFoldersReader(context);

        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        // findByName turns the stored name back into a SortOrderType. preferenceStore is already
        // set because onAttach runs first.
        sortOrder = SortOrderType.findByName(preferenceStore.getBookmarkLastSortOrderType());

        // The preference check is passed as a method reference, so the cache reads the current
        // setting each time instead of a copy.
        dragHelper = new LastPageScrollCache(preferenceStore, this::isPositionStoreEnabled);
        touchIcon = TouchIconLoader.getDefaultIcon(context);

        Function0<Unit> openNotificationSettingFunction = () -> requestNotificationPermission(activity, context);

        NotificationPermitDialog.show(context, getParentFragmentManager(), openNotificationSettingFunction);
        observeBackupPromotion();
        return view;
    }

    /**
     * Runtime notification permission exists only from Android 13 (TIRAMISU), so older versions
     * return at once. A permanently denied permission leads to the app's notification settings;
     * otherwise the system prompt is shown. notificationPending makes the next onResume check the
     * outcome.
     */
    private kotlin.Unit requestNotificationPermission(@NonNull FragmentActivity activity, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return kotlin.Unit.INSTANCE;
        }
        notificationPending = true;
        if (PermissionUtils.isNotificationPermanentlyDenied(activity)) {
            IntentHelper.openAppNotificationSettings(context);
        } else {
            final int requestCode = PermissionUtils.PermitType.NOTIFICATION_SETTING.getRequestCode();
            PermissionUtils.requestNotificationPermission(activity, requestCode);
        }
        return kotlin.Unit.INSTANCE;
    }

    private Boolean isPositionStoreEnabled() {
        return bookmarkPrefs.isBookmarkPositionStoreEnabled();
    }

    /**
     * Shuts down only the current page's adapter, then persists the scroll positions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BookmarkListAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            adapter.shutdown();
        }
        if (dragHelper != null) {
            dragHelper.persist();
        }
    }

    /**
     * Unregisters from the event bus and disposes subscriptions before detaching, so load
     * callbacks and import events stop reaching the fragment. onAttach recreates the
     * CompositeDisposable.
     */
    @Override
    public void onDetach() {
        EventBusHelper.unregister(this);
        disposables.dispose();
        if (dragHelper != null) {
            dragHelper.save();
        }
        super.onDetach();
    }

    /**
     * Saves the shown folder id as the last page, then records and persists its scroll offset.
     * When there is no page, only the folder id is saved.
     */
    @Override
    public void onPause() {
        super.onPause();
        bookmarkPrefs.setBookmarkLastPage(currentFolder.id);

        RecyclerView recyclerView = getCurrentRecyclerView();
        if (recyclerView == null) {
            new ErrorLogger().logMessage("getCurrentRecyclerView() return null.");
            return;
        }
        dragHelper.recordScrollPosition(recyclerView, currentFolder.id, currentFolder.getHierarchyLevel());
        dragHelper.persist();
    }

    /**
     * Granted results resume whichever action asked. Denial handling covers only the three storage
     * request codes, so any other denied code is ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionUtils.allGranted(grantResults)) {
            if (requestCode == PermissionUtils.PermitType.BOOKMARK_IMPORT.getRequestCode()) {
                launchImportPicker();
            } else if (requestCode == PermissionUtils.PermitType.BOOKMARK_EXPORT.getRequestCode()) {
                exportBookmarks();
            } else if (requestCode == PermissionUtils.PermitType.BOOKMARK_IMPORT_BACKUP.getRequestCode()) {
                startBackupImport();
            }
        } else if (requestCode == PermissionUtils.PermitType.BOOKMARK_IMPORT.getRequestCode()
                || requestCode == PermissionUtils.PermitType.BOOKMARK_EXPORT.getRequestCode()
                || requestCode == PermissionUtils.PermitType.BOOKMARK_IMPORT_BACKUP.getRequestCode()) {

            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            PermissionPreferences permissionPrefs = new PermissionPreferences(activity);
            // The stored flag records a permanent denial seen on an earlier attempt. On the first
            // permanent denial the flag is false, so it is set and only a snackbar shows. On the
            // next denial the flag is true, so the dialog offering the settings screen shows
            // instead.
            boolean shouldShowDialog = permissionPrefs.getShouldNotAskStoragePermission();

            if (!shouldShowDialog && PermissionUtils.isWriteStoragePermanentlyDenied(activity)) {
                permissionPrefs.setShouldNotAskStoragePermission();
            }

            if (shouldShowDialog) {
                Function0<Unit> onSettingsClick = () -> openPermissionSettings(activity);
                Function0<Unit> onCancelClick = () -> showStoragePermissionDenied(activity);

                SimpleDialogCreator.createSettingDialog(activity, R.string.permission_storage_denied,
                                      R.string.please_allow_access_permission, R.string.move_to_settings, R.string.do_not_setting,
                                      onSettingsClick, onCancelClick)
                        .show();
                return;
            }
            SnackbarUtils.showSnackbarInView(activity, R.string.permission_storage_denied, R.id.snackbar_place);
        }
    }

    private static Unit showStoragePermissionDenied(@NonNull Activity activity) {
        SnackbarUtils.showSnackbarInView(activity, R.string.permission_storage_denied, R.id.snackbar_place);
        return Unit.INSTANCE;
    }

    private Unit openPermissionSettings(@NonNull Activity activity) {
        startActivity(AppSettingsIntent.create(activity));
        return Unit.INSTANCE;
    }

    /**
     * Resubscribes to folder updates. If a notification flow was started, it clears the flag and
     * logs the permit pattern only on Android 13 or later with notifications enabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        subscribeToBookmarkUpdates();

        if (notificationPending) {
            notificationPending = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return;
            }
            boolean areNotificationsGranted = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled();
            if (!areNotificationsGranted) {
                return;
            }

            new BookmarkPermitDialogLog(requireContext()).logPermitDialogSetting(new TemporaryPatternPreferences(requireContext()).getNotificationPermitPattern());
        }
    }

    /**
     * May run before onAttach, so it creates its own preferences and logger when they are missing.
     * It logs the list view with the page parameter of the stored sort order.
     */
    @Override
    public void onContextReady(Context readyContext) {
        if (preferenceStore == null) {
            preferenceStore = new InternalPreferences(readyContext);
        }
        if (bookmarkLogger == null) {
            bookmarkLogger = new BookmarkLogger(readyContext);
        }

        String orderValue = preferenceStore.getBookmarkLastSortOrderType();
        String pageParam = SortOrderType.findByName(orderValue).getUltPageParam();
        bookmarkLogger.sendBookmarkListViewLog(pageParam);
    }

    /**
     * Subscribes again on every onResume. Each subscription is added to disposables and released
     * in onDetach.
     */
    private void subscribeToBookmarkUpdates() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        Disposable d = foldersReader.readAllFoldersByLevel(ctx, this::onBookmarkCountChanged);
        disposables.add(d);
    }

    /**
     * Reloads the list only when the reader reports exactly one folder and edit mode is off. For
     * example, two folders or an open edit session leave the pages untouched.
     */
    private Unit onBookmarkCountChanged(List<BookmarkItem> all) {
        if (all == null) {
            return Unit.INSTANCE;
        }

        if (all.size() == 1 && !editMode) {
            applySortOrder(sortOrder, true);
        }

        return Unit.INSTANCE;
    }

    /**
     * Refreshes the empty-state layout for the shown page. Texts are picked by whether an
     * auto-backup file exists, and the click listeners are rebound on each call.
     */
    private void updateEmptyView() {
        BookmarkListAdapter adapter = getCurrentAdapter();
        if (adapter == null) {
            return;
        }
        // The empty layout shows when the page has no rows. Otherwise it is made INVISIBLE, so it
        // keeps its layout space.
        boolean isVisible = adapter.getItemCount() <= 0;
        View view = getView();
        if (view == null) {
            new ErrorLogger().logMessage("toggleNoItemView view is null");
            return;
        }

        View noBookmarks = view.findViewById(R.id.layout_bookmark_none);
        noBookmarks.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        Context ctx = requireContext();
        boolean hasBackupFile = BookmarkAutoBackup.hasBackupFile(ctx);
        if (noBookmarks.getVisibility() == View.VISIBLE) {
            bookmarkLogger.sendBookmarkImportViewLog(hasBackupFile);
        }
        TextView noBookmarksSub = noBookmarks.findViewById(R.id.tv_none_sub);
        noBookmarksSub.setText(hasBackupFile ? R.string.bookmark_file_exists_none_sub_title : R.string.bookmark_none_sub_title);
        Button btnImport = noBookmarks.findViewById(R.id.btn_import);
        btnImport.setText(hasBackupFile ? R.string.bookmark_file_exists_none_import : R.string.bookmark_none_import);
        btnImport.setOnClickListener(v -> onNoItemImportClick(hasBackupFile, v));
        // The backup time line and the select-data link show only when a backup file exists, the
        // root page is shown and edit mode is off.
        boolean displayBackupMessage = hasBackupFile && !editMode && currentFolder.isRootFolder();
        TextView backupMessage = noBookmarks.findViewById(R.id.text_bookmark_time);
        backupMessage.setVisibility(displayBackupMessage ? View.VISIBLE : View.GONE);
        backupMessage.setText(ctx.getString(R.string.bookmark_time, BookmarkAutoBackup.getLastBackupTimeText(ctx)));
        TextView selectLinkText = noBookmarks.findViewById(R.id.text_bookmark_select_data);
        selectLinkText.setVisibility(displayBackupMessage ? View.VISIBLE : View.GONE);
        selectLinkText.setOnClickListener(this::onSelectDataClick);
        boolean shouldShowImportGroup = isAtRootFolder() && !editMode;
        view.findViewById(R.id.import_group).setVisibility(shouldShowImportGroup ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the edit bar and wires its six buttons. It runs on each list load, and later listeners
     * replace earlier ones. The FragmentManager is captured once, and the edit and new-folder
     * buttons do nothing when it is null.
     */
    private void bindEditButtons(View view) {
        FragmentManager fragmentManager = getFragmentManager();
        editBar = view.findViewById(R.id.LinearLayoutBookmarkEdit);
        editBar.setVisibility(View.GONE);
        view.findViewById(R.id.FrameLayoutEditAll).setOnClickListener(this::onSelectAllClick);
        view.findViewById(R.id.FrameLayoutEdit).setOnClickListener(v -> onEditClick(fragmentManager, v));
        view.findViewById(R.id.FrameLayoutEditNone).setOnClickListener(this::onSelectNoneClick);
        view.findViewById(R.id.FrameLayoutEditDelete).setOnClickListener(this::onDeleteClick);
        view.findViewById(R.id.FrameLayoutEditMove).setOnClickListener(this::onMoveClick);
        view.findViewById(R.id.FrameLayoutEditNewFolder).setOnClickListener(v -> onNewFolderClick(fragmentManager, v));
    }

    private void onSelectAllClick(View ignored) {
        bookmarkLogger.logBookmarkEditAllClick();
        BookmarkListAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            adapter.selectAll();
        }
        updateEditControls();
    }

    /**
     * Edits only the first selected row. updateEditControls enables this button only when exactly
     * one row is selected.
     */
    private void onEditClick(FragmentManager fragmentManager, View ignored) {
        bookmarkLogger.logBookmarkEditEditClick();
        if (selectedItems.isEmpty()) {
            return;
        }
        BookmarkItem item = selectedItems.get(0);
        // A bookmark opens the info dialog at the current depth; a folder opens the folder-title
        // dialog.
        if (item.isBookmark()) {
            int position = getFolderPosition();
            BookmarkInfoDialogLauncher.launchForFragment(this, item, BookmarkInfoDialogLauncher.DialogType.EDIT, position);
        } else {
            if (fragmentManager == null) {
                return;
            }
            FolderBookmarkDialogFragment.show(getParentFragmentManager(), item.getTitle(), item, folderDialogListener);
        }
    }

    private void onSelectNoneClick(View ignored) {
        BookmarkListAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            adapter.clearAllSelection();
        }
        updateEditControls();
    }

    private void onDeleteClick(View ignored) {
        bookmarkLogger.logBookmarkEditDeleteClick();
        showBulkDeleteConfirmation();
    }

    private void onMoveClick(View ignored) {
        bookmarkLogger.logBookmarkEditMoveClick();
        if (selectedItems.isEmpty()) {
            return;
        }
        showMoveDialogForSelection();
    }

    /**
     * An empty title with a null item makes folderDialogListener create a folder under the shown
     * page.
     */
    private void onNewFolderClick(FragmentManager fragmentManager, View ignored) {
        bookmarkLogger.logBookmarkEditNewClick();
        if (fragmentManager == null) {
            return;
        }
        FolderBookmarkDialogFragment.show(getParentFragmentManager(), "", null, folderDialogListener);
    }

    /**
     * Depth of the shown page: the folder's own folderLevel under a date sort, and otherwise the
     * stack size plus one. For example, root with an empty history gives 1, and two folders down
     * gives 3.
     */
    private int getFolderPosition() {
        return sortOrder.isSortByDate() ? currentFolder.folderLevel : folderHistory.size() + 1;
    }

    /**
     * Recomputes the edit bar from the shown page. For example, with 2 of 5 rows selected,
     * select-all shows, edit is off because it needs exactly 1, and delete is on. With all 5
     * selected, select-none shows instead.
     */
    private void updateEditControls() {
        View view = getView();
        if (view == null) {
            new ErrorLogger().logMessage("updateBookmarkEditControls: view is null");
            return;
        }

        View selectAll = view.findViewById(R.id.FrameLayoutEditAll);
        View selectNone = view.findViewById(R.id.FrameLayoutEditNone);

        BookmarkListAdapter adapter = getCurrentAdapter();
        if (adapter == null) {
            return;
        }
        int selectedCount = adapter.getSelectedItems().size();
        int itemCount = adapter.getItemCount();
        boolean shouldShowSelectAll = selectedCount < itemCount;

        selectAll.setVisibility(shouldShowSelectAll ? View.VISIBLE : View.GONE);
        selectNone.setVisibility(!shouldShowSelectAll ? View.VISIBLE : View.GONE);

        setEditButtonEnabled(view.getContext(), view.findViewById(R.id.FrameLayoutEdit),
                             view.findViewById(R.id.ImageViewEdit), view.findViewById(R.id.TextViewEdit), selectedCount == 1);

        setEditButtonEnabled(view.getContext(), view.findViewById(R.id.FrameLayoutEditDelete),
                             view.findViewById(R.id.ImageViewEditDelete),
                             view.findViewById(R.id.TextViewEditDelete), selectedCount > 0);

        // Move is off when any folder is selected, and also on the root page when the page holds
        // only folders.
        boolean isMoveEnabled = !adapter.hasSelectedFolder();
        if (isAtRootFolder() && adapter.isAllFolders()) {
            isMoveEnabled = false;
        }
        setEditButtonEnabled(view.getContext(), view.findViewById(R.id.FrameLayoutEditMove),
                             view.findViewById(R.id.ImageViewEditMove),
                             view.findViewById(R.id.TextViewEditMove), isMoveEnabled);

        // New folder stays allowed while checkDepthLimit accepts the depth of the shown page.
        boolean canAddFolder = BookmarkManager.checkDepthLimit(getFolderPosition());
        setEditButtonEnabled(view.getContext(), view.findViewById(R.id.FrameLayoutEditNewFolder),
                             view.findViewById(R.id.ImageViewEditNewFolder), view.findViewById(R.id.TextViewEditNewFolder), canAddFolder);

        // Select-none is dimmed on an empty page.
        setEditButtonEnabled(view.getContext(), view.findViewById(R.id.FrameLayoutEditNone),
                             view.findViewById(R.id.ImageViewEditNone),
                             view.findViewById(R.id.TextViewEditNone), itemCount != 0);
    }

    @Nullable
    private RecyclerView getCurrentRecyclerView() {
        if (viewFlipper == null) {
            return null;
        }
        return (RecyclerView) viewFlipper.getCurrentView();
    }

    /**
     * Bulk confirm dialog, whose OK button deletes the whole selectedItems list.
     */
    private void showBulkDeleteConfirmation() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Function0<Unit> onOkClick = () -> deleteSelectedInBulk();

        SimpleDialogCreator.createConfirmDialog(activity, R.string.bookmark_delete_title, R.string.bookmark_selection_delete, R.string.button_ok, R.string.button_cancel, onOkClick).show();
    }

    private void showMoveDialogForSelection() {
        MoveBookmarkDialogFragment.show(this, selectedItems, editMode, this);
    }

    /**
     * Clears and reuses the selection list, so any edit-bar selection is replaced by this single
     * row.
     */
    private void showMoveDialog(@NonNull BookmarkItem item) {
        selectedItems.clear();
        selectedItems.add(item);
        MoveBookmarkDialogFragment.show(this, selectedItems, editMode, this);
    }

    /**
     * Rebinds the edit buttons, finds the flipper and the optional rows, then starts the
     * asynchronous load, and onBookmarksLoaded rebuilds the pages. Without a view it logs and
     * stops.
     */
    private void loadBookmarkList(SelectType selectType, SortOrderType sortOrderType, boolean shouldNavigateBack) {
        View rootView = getView();
        if (rootView == null) {
            new ErrorLogger().logMessage("setUpViewsBookmark: rootView is null");
            return;
        }

        bindEditButtons(rootView);
        viewFlipper = rootView.findViewById(R.id.ViewFlipperBookmark);

        challengeToShowYMobileRows();

        Disposable disposable = bookmarkManager.loadBookmarksAsync(selectType, sortOrderType, items -> onBookmarksLoaded(sortOrderType, rootView, shouldNavigateBack, items));
        disposables.add(disposable);
    }

    /**
     * Replaces every page with a fresh root page and resets the folder stack to root before
     * anything is reopened.
     */
    private Unit onBookmarksLoaded(SortOrderType sortOrderType, View rootView, boolean shouldNavigateBack, List<BookmarkItem> items) {
        folderHistory.clear();
        currentFolder = BookmarkItem.createRoot();
        List<BookmarkItem> list = sortOrderType.insertSectionHeaderToList(items);
        RecyclerView rootRecyclerView = createBookmarkRecyclerView(rootView.getContext(), list, R.id.YBrowserBookmarkActivity_YSortableListView_1);

        // Scroll restore and reopening the last page both depend on the position-store preference.
        boolean shouldRestorePosition = bookmarkPrefs.isBookmarkPositionStoreEnabled();
        if (shouldRestorePosition) {
            dragHelper.restoreScrollPosition(rootRecyclerView, currentFolder.id);
        }
        if (viewFlipper.getChildCount() > 0) {
            viewFlipper.removeAllViews();
        }
        viewFlipper.addView(rootRecyclerView);
        updateYMobileRowVisibility();
        updateActivityHeader();
        // A folder id from the intent takes priority over the saved last page. A row that is
        // neither a folder nor a group is ignored.
        long folderIdArgument = consumeFolderIdArg();
        if (folderIdArgument != 0L) {
            BookmarkItem bookmarkItem = bookmarkDatabase.getItemById(folderIdArgument);
            if (bookmarkItem == null) {
                new ErrorLogger().logMessage("setUpViewsBookmark: BookmarkItem is null");
                return Unit.INSTANCE;
            }
            if (bookmarkItem.isFolderOrGroup()) {
                openFolderById(bookmarkItem.id);
            }
        } else if (shouldRestorePosition && shouldNavigateBack) {
            long lastFolderId = bookmarkPrefs.getBookmarkLastPage();
            openFolderById(lastFolderId);
        }

        // Once the root page is in place, the progress bar is hidden and the empty view is
        // refreshed.
        View progressBar = getView().findViewById(R.id.ProgressBarBookmark);
        progressBar.setVisibility(View.GONE);
        updateEmptyView();
        return Unit.INSTANCE;
    }

    /**
     * The tag stores currentFolder's id at build time, so callers must set currentFolder first.
     * updateAdaptersForItem and moveBookmarksToFolder find a folder's page by this tag.
     */
    private RecyclerView createBookmarkRecyclerView(Context ctx, List<BookmarkItem> list, int resource) {
        RecyclerView recyclerView = new RecyclerView(ctx);
        recyclerView.setId(resource);
        recyclerView.setTag(currentFolder.id);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(new BookmarkListAdapter(ctx, sortOrder, list, currentFolder.isRootFolder(), bookmarkManager, bookmarkItemListener));
        return recyclerView;
    }

    /**
     * Opens the chain that getParentFolders returns for folderId. It walks the list from its end
     * to its start and pushes one page per entry without animation. An id of 0 or an empty chain
     * does nothing.
     */
    private void openFolderById(final long folderId) {
        if (folderId == 0L) {
            return;
        }

        List<BookmarkItem> folderItems = bookmarkDatabase.getParentFolders(folderId);
        if (folderItems.isEmpty()) {
            return;
        }

        for (int i = folderItems.size() - 1; i >= 0; i--) {
            BookmarkItem item = folderItems.get(i);

            openFolder(item, false);
        }
    }

    /**
     * Maps the sort to a query: alphabetical and PRIORITY use IN_FOLDER, created and last-read use
     * ALL_FOLDER_AND_LINKS, and anything else uses ALL_LINKS. The sort name is saved and the
     * header refreshed before the load finishes.
     */
    private void applySortOrder(SortOrderType sortOrderType, boolean shouldNavigateBack) {
        sortOrder = sortOrderType;
        switch (sortOrderType) {
            case ALPHABETICAL_ASC:
            case ALPHABETICAL_DESC:
                loadBookmarkList(SelectType.IN_FOLDER, sortOrderType, shouldNavigateBack);
                break;
            case PRIORITY:
                loadBookmarkList(SelectType.IN_FOLDER, sortOrderType, shouldNavigateBack);
                break;
            case CREATED_ASC:
            case CREATED_DESC:
            case LAST_READ_ASC:
            case LAST_READ_DESC:
                loadBookmarkList(SelectType.ALL_FOLDER_AND_LINKS, sortOrderType, shouldNavigateBack);
                break;
            default:
                loadBookmarkList(SelectType.ALL_LINKS, sortOrderType, shouldNavigateBack);
                break;
        }

        preferenceStore.setBookmarkLastSortOrderType(sortOrderType.name());
        updateActivityHeader();
    }

    /**
     * The page title is set only for a folder outside edit mode. The header state is always
     * refreshed through getHeaderState.
     */
    private void updateActivityHeader() {
        YBrowserBookmarkActivity activity = (YBrowserBookmarkActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (!editMode && currentFolder.id != 0) {
            activity.setPageTitle(currentFolder.getTitle());
        }
        activity.updateHeaderState();
    }

    private boolean isAtRootFolder() {
        return currentFolder.id == 0;
    }

    /**
     * Pushes a page for item. It does nothing when item is already shown, and is skipped with a
     * log when there is no current page. Row taps call it animated; openFolderById calls it
     * without animation.
     */
    private void openFolder(BookmarkItem item, boolean shouldNavigateBack) {
        if (currentFolder.id == item.id) {
            return;
        }

        RecyclerView recyclerView = getCurrentRecyclerView();
        if (recyclerView == null) {
            new ErrorLogger().logMessage("getCurrentRecyclerView() return null.");
            return;
        }
        // The outgoing page's offset is stored under its folder id, so navigateBack or a later
        // visit can restore it.
        dragHelper.recordScrollPosition(recyclerView, currentFolder.id, currentFolder.getHierarchyLevel());
        folderHistory.add(currentFolder);
        currentFolder = item;
        updateYMobileRowVisibility();

        List<BookmarkItem> items = new ArrayList<>();
        // Alphabetical sorts query sorted folder contents, created and last-read sorts query
        // folders and links and add section headers, and PRIORITY uses the plain folder query.
        // getFolderPosition is read after currentFolder changes, so it gives the new page's depth.
        switch (sortOrder) {
            case ALPHABETICAL_ASC:
            case ALPHABETICAL_DESC:
                items.addAll(bookmarkDatabase.getItemsInFolderSorted(currentFolder.id, getFolderPosition(), sortOrder));

                break;
            case CREATED_ASC:
            case CREATED_DESC:
            case LAST_READ_DESC:
            case LAST_READ_ASC:
                List<BookmarkItem> bookmarkItems = bookmarkDatabase.queryItemsInFolder(currentFolder.id, getFolderPosition(), sortOrder, SelectType.ALL_FOLDER_AND_LINKS);
                items.addAll(sortOrder.insertSectionHeaderToList(bookmarkItems));

                break;
            default:
                items.addAll(bookmarkDatabase.getItemsInFolder(currentFolder.id, getFolderPosition()));

                break;
        }

        RecyclerView recyclerView1 = createBookmarkRecyclerView(recyclerView.getContext(), items, R.id.YBrowserBookmarkActivity_YSortableListView_2);
        dragHelper.restoreScrollPosition(recyclerView1, currentFolder.id);
        viewFlipper.addView(recyclerView1);

        // Only the forward slide is set here. Without it, the flipper keeps whatever animations
        // were set last.
        if (shouldNavigateBack) {
            Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_right);
            Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.exit_to_left);
            viewFlipper.setInAnimation(in);
            viewFlipper.setOutAnimation(out);
        }
        viewFlipper.showNext();

        updateActivityHeader();
        updateEmptyView();
        if (requireActivity() instanceof YBrowserBookmarkActivity) {
            ((YBrowserBookmarkActivity) requireActivity()).resetEditTranslation();
        }
    }

    /**
     * The rows are hidden off the root page and in edit mode. For example, root outside edit mode
     * gives VISIBLE, and root in edit mode gives GONE.
     */
    private void updateYMobileRowVisibility() {
        if (ymobileRow == null) {
            return;
        }

        boolean isRoot = isAtRootFolder();
        int value = isRoot ? View.VISIBLE : View.GONE;
        value = editMode ? View.GONE : value;

        ymobileRow.setVisibility(value);
        ymobileCustomerRow.setVisibility(value);
    }

    /**
     * Pops one folder: saves the current page's scroll, restores the previous folder from the
     * stack, slides back and drops the last page. With an empty stack nothing happens.
     */
    private void navigateBack() {
        int size = folderHistory.size();
        if (size == 0) {
            return;
        }

        RecyclerView recyclerView = getCurrentRecyclerView();
        if (recyclerView == null) {
            new ErrorLogger().logMessage("getCurrentRecyclerView() return null.");
            return;
        }
        dragHelper.recordScrollPosition(recyclerView, currentFolder.id, currentFolder.getHierarchyLevel());
        currentFolder = folderHistory.get(size - 1);
        folderHistory.remove(size - 1);
        updateYMobileRowVisibility();

        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_to_right);
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
        viewFlipper.showPrevious();
        // Removing the last child after showPrevious keeps the page count at the stack size plus
        // one.
        viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);

        // The revealed page is redrawn from its adapter's current data.
        RecyclerView.Adapter adapter = getCurrentAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateActivityHeader();
        updateEmptyView();
        if (requireActivity() instanceof YBrowserBookmarkActivity) {
            ((YBrowserBookmarkActivity) requireActivity()).resetEditTranslation();
        }
    }

    /**
     * With a backup file the button imports that backup; otherwise it starts the file-picker
     * import.
     */
    private void onNoItemImportClick(boolean hasBackupFile, View ignored) {
        if (hasBackupFile) {
            bookmarkLogger.logBookmarkImportBackupClick();
            requestBackupImportPermission();
        } else {
            bookmarkLogger.logBookmarkImportClick();
            requestImportPermission();
        }
    }

    private void onSelectDataClick(View ignored) {
        bookmarkLogger.logBookmarkImportClick();
        requestImportPermission();
    }

    /**
     * Runs only when there is at least one ancestor page, the stack and pages are in step, and a
     * date sort is active. For example, two folders deep the history size is 2 and there are three
     * pages, so pages 1 and 0 are requeried.
     */
    private void refreshSectionHeaders() {
        if (folderHistory.size() == 0) {
            return;
        }
        if (folderHistory.size() != viewFlipper.getChildCount() - 1) {
            return;
        }
        if (!sortOrder.isSortByDate()) {
            return;
        }

        // This refreshes the ancestor pages only, not the top page. Page i is reloaded from
        // folderHistory.get(i), so the page order must match the history order. The root page
        // (i == 0) is loaded at level 1, as the root list is.
        for (int i = folderHistory.size() - 1; i >= 0; i--) {
            BookmarkListAdapter adapter = getAdapterAt(i);
            if (adapter == null) {
                return;
            }

            List<BookmarkItem> items = bookmarkDatabase.queryItemsInFolder(folderHistory.get(i).id, i == 0 ? 1 : folderHistory.get(i).folderLevel, sortOrder, SelectType.ALL_FOLDER_AND_LINKS);
            adapter.setItems(sortOrder.insertSectionHeaderToList(items));
        }
    }

    /**
     * Sends the backup file location through the same preview launcher as a picked file.
     */
    private void startBackupImport() {
        String backupPath = BookmarkAutoBackup.getBackupFileLocation(requireContext());
        importFileLauncher.launch(backupPath);
    }

    /**
     * Counts all bookmarks first. With none, a snackbar is shown instead of the export chooser.
     */
    private void exportBookmarks() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        BookmarkCounter counter = new BookmarkCounter(activity);
        if (counter.countAll() <= 0) {
            SnackbarUtils.showSnackbarInView(activity, R.string.bookmark_export_empty, R.id.snackbar_place);
        } else {
            ExportChooserDialogFragment newFragment = new ExportChooserDialogFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            newFragment.show(fragmentManager, ExportChooserDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Result callback of the preview contract. A null path or a missing activity skips the import.
     */
    private void importBookmarkFile(String filePath) {
        FragmentActivity activity = getActivity();
        if (filePath == null || activity == null) {
            return;
        }

        BookmarkImport bookmarkImport = new BookmarkImport(activity);
        bookmarkImport.importBookmarks(filePath);
    }

    /**
     * Uses request code 110, which onActivityResult routes to handleImportFromFileResult.
     */
    private void launchImportPicker() {
        Intent intent = FilePickerIntents.createFilePicker();
        startActivityForResult(intent, 110);
    }

    /**
     * Flips edit mode for the shown page, guarded by fragment availability and a current page. It
     * then refreshes the adapter's row types, drag state, section headers, edit bar, header,
     * optional rows, edit controls and empty view.
     */
    private void toggleEditMode() {
        if (FragmentUtils.isFragmentUnavailable(this)) {
            return;
        }

        RecyclerView recyclerView = getCurrentRecyclerView();
        if (recyclerView == null) {
            new ErrorLogger().logMessage("getCurrentRecyclerView() return null.");
            return;
        }

        editMode = !editMode;

        BookmarkListAdapter adapter = getCurrentAdapter();
        // Dragging is on only in edit mode and only when canSort allows manual order for the
        // current sort.
        boolean isDragEnabled = editMode && sortOrder.canSort();

        if (adapter != null) {
            adapter.setEditMode(isDragEnabled);
            // Edit mode shows every row with its check box (the collapsed types); leaving it
            // gives the rows their own types back.
            if (editMode) {
                adapter.toggleAllFolders();
            } else {
                for (BookmarkItem item : adapter.getItems()) item.resetTypeAndSelection();
                adapter.notifyDataSetChanged();
            }
            // A new drag controller is attached to the current page on every toggle.
            dragTouchHelper = new DragTouchController(recyclerView, new ItemTouchHelper(new BookmarkItemTouchCallback(adapter)));
        }

        // Section headers are stripped when edit mode is entered and put back when it is left.
        refreshSectionHeaderList();
        if (dragTouchHelper == null) {
            return;
        }

        if (editMode) {
            bookmarkLogger.sendBookmarkEditViewLog();
            dragTouchHelper.enableDrag();
            editBar.setVisibility(View.VISIBLE);
        } else {
            dragTouchHelper.disableDrag();
            editBar.setVisibility(View.GONE);
        }

        updateActivityHeader();
        updateYMobileRowVisibility();
        updateEditControls();
        updateEmptyView();
    }

    /**
     * Does nothing for sorts without section headers. In edit mode it sets the headerless list;
     * otherwise it sets the list with headers.
     */
    private void refreshSectionHeaderList() {
        BookmarkListAdapter adapter = getCurrentAdapter();
        if (adapter == null) {
            return;
        }
        List<BookmarkItem> items = adapter.getItems();
        if (!sortOrder.hasSectionHeader()) {
            return;
        }
        List<BookmarkItem> list = sortOrder.insertSectionHeaderToList(items);
        adapter.setItems(editMode ? sortOrder.removeSectionHeaderFromList(items) : list);
    }

    /**
     * Updates each moved row in memory to the target folder and passes it through
     * updateItemInAdapter. A target id of 0 clears folderName. For example, moving into folder 12
     * titled Work, whose parent is 3, gives parentFolder 12, folderName Work and parentFolderId 3.
     */
    private void moveItemsToFolder(List<BookmarkItem> items, BookmarkItem folderItem) {
        BookmarkListAdapter adapter = getCurrentAdapter();
        if (adapter == null) {
            return;
        }

        for (BookmarkItem item : items) {
            item.parentFolder = folderItem.id;
            item.folderName = (item.parentFolder == 0) ? "" : folderItem.getTitle();
            item.parentFolderId = folderItem.parentFolder;
            updateItemInAdapter(adapter, item);
        }
        refreshSectionHeaders();
        adapter.clearAllSelection();
        updateEditControls();
    }

    /**
     * isReady moves every selected id to the target folder, and the fields carry the outcome to
     * onFinished. There, a failure is reported through handler as the limit error, and success
     * updates the pages.
     */
    private void moveBookmarksToFolder(final List<BookmarkItem> items, final BookmarkItem folderItem, final boolean shouldNavigateBack) {
        ThreadHandlerManager.post(new ThreadHandlerManager.ThreadTaskListener() {
            private long folderId;
            private boolean isSuccessful;

            @Override
            public boolean isReady() {
                int bookmarkCount = items.size();
                long[] bookmarkIds = new long[bookmarkCount];
                folderId = folderItem.id;
                for (int i = 0; i < bookmarkCount; i++) {
                    bookmarkIds[i] = items.get(i).id;
                }

                isSuccessful = bookmarkManager.moveBookmarks(bookmarkIds, folderId);
                return true;
            }

            @Override
            public void onFinished() {
                if (FragmentUtils.isFragmentUnavailable(BookmarkFragment.this)) {
                    return;
                }
                if (!isSuccessful) {
                    handler.sendEmptyMessage(BookmarkError.OVER_MAX_BOOKMARKS.getCode());
                    return;
                }
                // When shouldNavigateBack is set, edit mode toggles before the pages are updated.
                if (shouldNavigateBack) {
                    toggleEditMode();
                }

                if (sortOrder.isSortByDate()) {
                    moveItemsToFolder(items, folderItem);
                    SnackbarUtils.showSnackbarInView(getActivity(), R.string.bookmark_moved, R.id.snackbar_place_bookmark);
                } else if (folderId != currentFolder.id) {
                    removeBookmarksFromAdapter(items);
                    int adapterCount = viewFlipper.getChildCount();
                    for (int i = 0; i < adapterCount; i++) {
                        RecyclerView recyclerView = (RecyclerView) viewFlipper.getChildAt(i);
                        if (recyclerView == null) {
                            continue;
                        }
                        if (!recyclerView.getTag().equals(folderItem.id)) {
                            continue;
                        }
                        BookmarkListAdapter fgAdapter = (BookmarkListAdapter) recyclerView.getAdapter();
                        if (fgAdapter == null) {
                            continue;
                        }

                        fgAdapter.addItemsToFolder(items, folderId);
                        break;
                    }

                    SnackbarUtils.showSnackbarInView(getActivity(), R.string.bookmark_moved, R.id.snackbar_place_bookmark);
                }
            }
        });
    }

    /**
     * Kotlin function targets for the confirm dialogs, which expect a Unit result.
     */
    private Unit deleteSelected() {
        deleteBookmark(selectedItem);
        return Unit.INSTANCE;
    }

    private Unit deleteSelectedInBulk() {
        deleteSelectedBookmarks(selectedItems);
        return Unit.INSTANCE;
    }

    @SuppressLint("CheckResult")
    private void deleteSelectedBookmarks(final List<BookmarkItem> items) {
        if (FragmentUtils.isFragmentUnavailable(this)) {
            return;
        }
        BookmarkDeleteHelper deleteHelper = new BookmarkDeleteHelper(bookmarkDatabase, bookmarkDeleter);
        Single.fromCallable(() -> deleteItemList(deleteHelper, items))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteResultState -> onDeleteListFinished(items, deleteResultState));
    }

    private static BookmarkDeleter.State deleteItemList(BookmarkDeleteHelper deleteHelper, List items) {
        return deleteHelper.deleteItems(items);
    }

    /**
     * Any state other than ERROR removes the rows. SUCCESS reports a full delete, and any other
     * non-error state reports a partial one.
     */
    private void onDeleteListFinished(List<BookmarkItem> items, BookmarkDeleter.State deleteResultState) {
        if (deleteResultState == BookmarkDeleter.State.ERROR) {
            handler.sendEmptyMessage(BookmarkError.UNEXPECTED.getCode());
            SnackbarUtils.showSnackbarInView(getActivity(), R.string.bookmark_delete_failed, R.id.snackbar_place_bookmark);
        } else {
            removeBookmarksFromAdapter(items);

            final int stringRes = (deleteResultState == BookmarkDeleter.State.SUCCESS) ? R.string.bookmark_deleted : R.string.bookmark_deleted_partially;
            SnackbarUtils.showSnackbarInView(getActivity(), stringRes, R.id.snackbar_place_bookmark);
        }
    }

    /**
     * Removes the rows from the shown page, clears the selection, then refreshes the edit bar and
     * the ancestor headers.
     */
    private void removeBookmarksFromAdapter(List<BookmarkItem> items) {
        BookmarkListAdapter currentAdapter = getCurrentAdapter();
        if (currentAdapter == null) {
            return;
        }
        currentAdapter.removeItems(items);
        currentAdapter.clearAllSelection();
        updateEditControls();
        refreshSectionHeaders();
    }

    /**
     * Opens the customer page in the current tab and logs the device model.
     */
    private void openYMobileCustomer(YBrowserBookmarkActivity activity, Context context, View v) {
        activity.openUrl("https://my.ymobile.jp/", false);
        bookmarkLogger.logBookmarkCustomer(YahooUrls.getModel(context));
    }

    /**
     * Picks the address by the two context checks, and the first check that holds wins. If neither
     * holds, the click does nothing.
     */
    private static void openYMobileRow(Context context, YBrowserBookmarkActivity activity, View v) {
        if (YahooUrls.isYmobile(context)) {
            activity.openUrl(YahooUrls.getBookmarkUrlByModel(activity.getApplicationContext()), false);
        } else if (YahooUrls.isSignedIn(context)) {
            activity.openUrl(YahooUrls.getBookmarkUrl(activity.getApplicationContext()), false);
        }
    }
}
