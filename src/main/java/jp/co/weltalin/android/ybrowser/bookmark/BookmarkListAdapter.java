/*
 * Adapts a mutable list of BookmarkItem rows to a RecyclerView, choosing each row's layout from
 * BookmarkItem#getType() and, for plain bookmark rows, from the current sort order. The list
 * passed to the constructor is kept by reference: the add, remove, replace and rename methods edit
 * it in place, notify the RecyclerView, and most then call listener.clearSelection(). Drag and
 * drop needs calls in this order. onDragStart decides, through highlightFolderTarget, whether the
 * drop goes into a folder (moveToFolder). If it does not, onMove applies the reorder by adjacent
 * swaps and queues each persisted swap on a single-thread executor. If it does, onDragEnd moves
 * the item through BookmarkManager. Favicons are read on an RxJava io thread and delivered on the
 * main thread. In the edit-mode rows, checkboxes write item.selected and report the selection to
 * the listener.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.BookmarkCounter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ybrowser.BookmarkFoldersReader;
import jp.co.weltalin.android.ybrowser.BookmarkManager;
import jp.co.weltalin.android.ybrowser.BrowserDbHelper;
import jp.co.weltalin.android.ybrowser.R;
import jp.co.weltalin.android.ybrowser.bookmark.database.BookmarkRepository;
import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem;
import jp.co.weltalin.android.ybrowser.touchicon.IconDownloader;
import jp.co.weltalin.android.ybrowser.util.ErrorLogger;

import kotlin.Unit;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;

/**
 * ブックマークアイテムのリストアダプター
 *
 */
public class BookmarkListAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    /**
     * The caller's list, held without copying; every mutation here changes it for the caller too,
     * and list indices are adapter positions.
     */
    private final List<BookmarkItem> items;
    /**
     * A single worker thread, so the reorder writes queued by moveItem reach BookmarkManager in
     * the order the swaps happened.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final LayoutInflater inflater;
    private final BookmarkListener listener;

    private final BookmarkRepository bookmarkRepository;
    private final BookmarkManager bookmarkManager;
    /**
     * When true, only the section row at position 0 shows the sort toggle (see onBindViewHolder).
     */
    private final boolean showSortGroup;

    /**
     * End margin, in pixels, that updateMargin gives row titles when not in edit mode.
     */
    private final int margin;

    /**
     * Set by highlightFolderTarget when the dragged row hovers over a folder edit row, and cleared
     * by each onDragStart. While true, onMove leaves the list alone and onDragEnd moves the item
     * into the target folder.
     */
    private boolean moveToFolder = false;
    /**
     * Read only by updateMargin, which runs in the edit view holder constructors; holders that
     * already exist keep the layout they were built with.
     */
    private boolean inEditMode = false;

    /**
     * Chooses the holder for viewType 1, the section title and check state, and which rows
     * removeDatedBookmarks drops.
     */
    private SortOrderType sortOrder;


    /**
     * コンストラクタ
     */
    BookmarkListAdapter(Context context, SortOrderType sortOrder,
                        List<BookmarkItem> items, Boolean showSortGroup, BookmarkManager bookmarkManager,
                        BookmarkListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.bookmarkManager = bookmarkManager;
        // A repository per adapter, used for favicon reads on background threads.
        this.bookmarkRepository =
                new BookmarkRepository(context, BrowserDbHelper.getInstance(context));
        this.listener = listener;
        this.margin = context.getResources().getDimensionPixelSize(R.dimen.margin16);
        this.sortOrder = sortOrder;
        this.showSortGroup = showSortGroup;

    }

    /**
     * Returns true when the stored count is 0. Otherwise it returns true only if every bookmark
     * row in the list is selected and the number of bookmark rows equals that count. Example:
     * count 5, with five bookmark rows all selected, gives true; four rows all selected gives
     * false because 4 != 5. Folder and group rows are ignored.
     */
    boolean isAllSelected() {
        // The total comes from the database through BookmarkCounter, not from this list, so rows
        // not loaded here still count.
        BookmarkCounter counter = new BookmarkCounter(bookmarkManager.getContext());
        int totalBookmarks = counter.countChildrenWithoutFolderFlag(
                0L
        );

        if (totalBookmarks == 0) {
            // ブックマークが無ければ常にtrue
            return true;
        }

        boolean match = true;
        int listedBookmarks = 0;

        // 選択していないアイテムがあった場合((ブックマーク)がオフ(選択状態のfalse)
        for (BookmarkItem item : items) {
            if (item.isBookmark()) {
                listedBookmarks++;
                if (!item.selected) {
                    match = false;
                    // After the first unselected row the result is already false, so
                    // listedBookmarks is not needed past this point.
                    break;
                }
            }
        }

        // 選択数とアダプタ内データ数が一致しなかった場合
        if(listedBookmarks != totalBookmarks){
            match = false;
        }

        return match;
    }

    /**
     * True when every row is a folder (or a group header); an empty list also gives true.
     */
    boolean isAllFolders() {
        for (BookmarkItem item : items) {
            if (!item.isFolderOrGroup()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the current selection, then asks BookmarkFoldersReader whether any selected item has
     * children; returns false for an empty selection.
     */
    boolean hasSelectedFolder() {
        List<BookmarkItem> selectedItems = getSelectedItems();
        BookmarkFoldersReader reader = new BookmarkFoldersReader(bookmarkManager.getContext());
        for (BookmarkItem item : selectedItems) {
            if (reader.hasChildren(bookmarkManager.getContext(), item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends each non-null item at the end of the list after resetting folder or group rows and
     * moving it under folderId. The items are changed in place. Null entries are logged and
     * skipped. There is one full refresh at the end.
     */
    void addItemsToFolder(List<BookmarkItem> items, long folderId) {
        for (BookmarkItem item : items) {
            if (item == null) {
                new ErrorLogger().logError("addItems: BookmarkItem is null");
                continue;
            }
            if (item.isFolderOrGroup()) {
                item.resetTypeAndSelection();
            }
            // 挿入基準と同じフォルダをセットする
            item.parentFolder = folderId;
            this.items.add(item);
        }
        notifyDataSetChanged();
        this.listener.clearSelection();
    }

    /**
     * Called while a drag is in progress: the folder-drop flag is recomputed from scratch on each
     * call, after the dragged row gets its drag background.
     */
    public void onDragStart(
            @NonNull RecyclerView.ViewHolder viewHolder,
            @Nullable RecyclerView.ViewHolder targetViewHolder,
            int layoutTop
    ) {
        moveToFolder = false;
        viewHolder.itemView.setBackgroundResource(R.color.background_drag_bookmark_n);

        highlightFolderTarget(viewHolder, targetViewHolder, layoutTop);
    }

    /**
     * Clears both highlight backgrounds. Work is done only for valid, distinct, in-range positions
     * while moveToFolder is set, because ordinary reorders were already applied by onMove.
     */
    public void onDragEnd(
            @NonNull RecyclerView.ViewHolder viewHolder,
            @Nullable RecyclerView.ViewHolder targetViewHolder,
            int source, int target
    ) {
        viewHolder.itemView.setBackgroundResource(0);

        if (targetViewHolder != null) {
            targetViewHolder.itemView.setBackgroundResource(0);
        }

        if (source != RecyclerView.NO_POSITION
                && target != RecyclerView.NO_POSITION && source != target
                && source < getItemCount()
                && target < getItemCount()) {

            if (moveToFolder) {
                BookmarkItem targetItem = getItem(target);
                BookmarkItem movedItem = getItem(source);
                // The row is removed from the list only if BookmarkManager reports that the move
                // succeeded; on failure the list is left as it is.
                if (this.bookmarkManager.moveBookmark(movedItem, targetItem.id)) {
                    this.removeItem(movedItem);
                }
            }
        }
    }

    /**
     * Returns false and changes nothing for NO_POSITION, equal positions or positions past the
     * end. Otherwise the item moves one step at a time. Example: source 1 and target 4 swap (1,2),
     * (2,3) and (3,4), so the item lands at 4 and the rows formerly at 2 to 4 shift up by one.
     * Each swap is notified and persisted separately.
     */
    public boolean onMove(@NonNull RecyclerView.ViewHolder viewHolder, int source, int target) {
        viewHolder.itemView.setBackgroundResource(0);

        if (source == RecyclerView.NO_POSITION
                || target == RecyclerView.NO_POSITION || source == target) {
            return false;
        }
        if (source >= getItemCount() || target >= getItemCount()) {
            new ErrorLogger().logWarning("Bookmark onMove: invalid position");
            return false;
        }
        // The list is not reordered here; returning true lets the drag continue so that onDragEnd
        // can perform the move into the folder.
        if (moveToFolder) {
            // Folderに移動する場合はonDragEnd()で処理する
            return true;
        }

        if (source < target) {
            for (int i = source; i < target; i++) {
                moveItem(i, i + 1);
            }
        } else {
            for (int i = source; i > target; i--) {
                moveItem(i, i - 1);
            }
        }
        return true;
    }

    /**
     * Removes the folder row whose id is parentFolderId together with the rows whose parentFolder
     * is that id. The loop walks backward so that removals do not shift rows it has not visited
     * yet.
     */
    void removeByParent(long parentFolderId) {
        final int size = getItemCount();
        for (int i = size - 1; i >= 0; i--) {
            BookmarkItem item = getItem(i);
            if (item.parentFolder == parentFolderId) {
                this.items.remove(item);
                notifyItemRemoved(i);
                this.listener.clearSelection();
            }
            if (item.id == parentFolderId) {
                this.items.remove(item);
                notifyItemRemoved(i);
                this.listener.clearSelection();
            }
        }
    }

    /**
     * Searches from the end, so the row removed is the last one in list order with that id; at
     * most one row goes.
     */
    void removeFirstById(long removingId) {
        final int size = getItemCount();
        for (int i = size - 1; i >= 0; i--) {
            BookmarkItem item = getItem(i);
            if (item.id == removingId) {
                this.items.remove(item);
                notifyItemRemoved(i);
                this.listener.clearSelection();
                break;
            }
        }
    }

    /**
     * Looks the row up by equals(); if it is absent, a warning is logged and the list and
     * selection are left unchanged.
     */
    void removeItem(BookmarkItem item) {
        int index = items.indexOf(item);
        if (index < 0) {
            new ErrorLogger().logWarning("BookmarkAdapter.removeItem: index < 0");
            return;
        }
        items.remove(index);
        notifyItemRemoved(index);
        this.listener.clearSelection();
    }

    /**
     * Uses findById, which returns the first match from the start; an unknown id is logged as an
     * error and nothing else happens.
     */
    void removeById(long selectedId) {
        BookmarkItem item = findById(selectedId);
        if (item == null) {
            new ErrorLogger().logError("BookmarkAdapter.removeById: BookmarkItem is null");
            return;
        }
        removeItem(item);
    }

    /**
     * Removes every row equal to any given item, then does a full refresh rather than per-row
     * notifications.
     */
    void removeItems(List<BookmarkItem> items) {
        this.items.removeAll(items);
        notifyDataSetChanged();
        this.listener.clearSelection();
    }

    void selectAll() {
        setAllSelected(true);
    }

    void setEditMode(boolean isEdit) {
        this.inEditMode = isEdit;
    }

    void setSortOrder(SortOrderType sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Stops the reorder executor after queued reorders finish; per ExecutorService rules, a later
     * moveItem submission would be rejected, so call this only when dragging is over.
     */
    void shutdown() {
        executor.shutdown();
    }

    /**
     * Resets type and selection on every row, then drops bookmark rows only when the sort order is
     * date based; under other orders every row stays.
     */
    void removeDatedBookmarks() {
        Iterator<BookmarkItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            BookmarkItem item = iterator.next();
            item.resetTypeAndSelection();

            if (isDateSortable(item)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Applies toggleFolderType to every row, then rebinds the whole list.
     */
    void toggleAllFolders() {
        for (BookmarkItem item : items) {
            item.toggleFolderType();
        }
        notifyDataSetChanged();
    }

    /**
     * Walks from the end and stops at the row with the same id, replacing it in place. Bookmark
     * rows visited before the match, which lie after it in list order, are also rebound. If no id
     * matches, every bookmark row is rebound and nothing is replaced.
     */
    void replaceItem(BookmarkItem alternative) {
        final int total = getItemCount();
        for (int i = total - 1; i >= 0; i--) {
            BookmarkItem source = getItem(i);
            if (source.id == alternative.id) {
                this.items.set(i, alternative);
                notifyItemChanged(i);
                break;
            } else if (source.isBookmark()) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * newItem.folderName is the new name: rows inside the folder (parentFolder == newItem.id) take
     * it as their folderName, and the folder's own row takes it as its title.
     */
    void renameItem(BookmarkItem newItem) {
        final int total = getItemCount();
        for (int i = total - 1; i >= 0; i--) {
            BookmarkItem bookmarkItem = getItem(i);
            if (bookmarkItem.parentFolder == newItem.id) {
                bookmarkItem.folderName = newItem.folderName;
                notifyItemChanged(i);
            }
            if (bookmarkItem.id == newItem.id) {
                bookmarkItem.setTitle(newItem.folderName);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Rebinds the first row with that id and leaves the data untouched, for when the item object
     * was changed elsewhere.
     */
    void refreshItem(long itemId) {
        for (int i = 0; i < items.size(); i++) {
            BookmarkItem bookmarkItem = items.get(i);
            if (bookmarkItem.id == itemId) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Matches on parentFolder, not id: every row whose parentFolder equals newItem's takes
     * newItem's folderName and parentFolderId.
     */
    void updateFolderInfo(BookmarkItem newItem) {
        final int total = getItemCount();
        for (int i = total - 1; i >= 0; i--) {
            BookmarkItem bookmarkItem = getItem(i);
            if (bookmarkItem.parentFolder == newItem.parentFolder) {
                bookmarkItem.folderName = newItem.folderName;
                bookmarkItem.parentFolderId = newItem.parentFolderId;
                notifyItemChanged(i);
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The value returned here reaches onCreateViewHolder as viewType.
        return getItem(position).getType();
    }

    /**
     * Always appends at the end, so the inserted position is the new last index.
     */
    void appendItem(BookmarkItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
        this.listener.clearSelection();
    }

    /**
     * Rows that are not yet folders or groups are toggled before being appended; folder or group
     * rows are appended unchanged.
     */
    void addBookmarkItem(BookmarkItem item) {
        if (!item.isFolderOrGroup()) {
            item.toggleFolderType();
        }
        appendItem(item);
    }

    /**
     * Always appends at the end, after resetting folder or group rows, the opposite conversion to
     * addBookmarkItem.
     */
    void insertItem(BookmarkItem item) {
        if (item.isFolderOrGroup()) {
            item.resetTypeAndSelection();
        }
        this.items.add(item);
        notifyItemInserted(items.size() - 1);
        this.listener.clearSelection();
    }

    /**
     * Same as addItemsToFolder except that parentFolder is kept: nulls are logged and skipped,
     * folder or group rows are reset, and there is one full refresh.
     */
    void addItems(List<BookmarkItem> items) {
        for (BookmarkItem item : items) {
            if (item == null) {
                new ErrorLogger().logError("addItems: BookmarkItem is null");
                continue;
            }
            if (item.isFolderOrGroup()) {
                item.resetTypeAndSelection();
            }
            this.items.add(item);
        }
        notifyDataSetChanged();
        this.listener.clearSelection();
    }

    /**
     * Dispatches on the binder interface the holder implements. Only the section at position 0 can
     * show the sort toggle, and only when the adapter was built with showSortGroup.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemBinder) {
            ItemBinder viewHolder = (ItemBinder) holder;
            BookmarkItem item = getItem(position);
            viewHolder.bind(item);
        } else if (holder instanceof SectionBinder) {
            SectionBinder viewHolder = (SectionBinder) holder;
            BookmarkItem item = getItem(position);
            boolean showSortGroup = (position == 0 && this.showSortGroup);
            viewHolder.bind(item, showSortGroup);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewTypeはBookmarkItem#getType()の値
        switch (viewType) {
            // Type 1 depends on the sort order; types 2 to 4 are fixed, and any other value gives
            // the folder row.
            case 1:
                return createItemViewHolder(parent);
            case 2:
                return new SectionViewHolder(inflater, parent);
            case 3:
                return new FolderEditViewHolder(inflater, parent);
            case 4:
                return new ItemEditViewHolder(inflater, parent);
            default:
                return new FolderViewHolder(inflater, parent);
        }
    }

    /**
     * The layout is chosen once, when the holder is created; holders RecyclerView reuses for
     * viewType 1 keep the layout picked under the order in force at that time.
     */
    private RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent) {
        switch (sortOrder) {
            case CREATED_ASC:
            case CREATED_DESC:
            case LAST_READ_ASC:
            case LAST_READ_DESC:
                return new SortByDateViewHolder(inflater, parent);
            default:
                return new ItemViewHolder(inflater, parent);
        }
    }

    void clearAllSelection() {
        setAllSelected(false);
    }

    /**
     * Clears the shared list and then appends through addItems. Passing the adapter's own list
     * (getItems()) would empty it before it is read, leaving the adapter empty.
     */
    void setItems(List<BookmarkItem> items) {
        this.items.clear();
        addItems(items);
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass the notify calls.
     */
    List<BookmarkItem> getItems() {
        return this.items;
    }

    /**
     * A fresh list of the selected rows in adapter order; empty when nothing is selected.
     */
    List<BookmarkItem> getSelectedItems() {
        List<BookmarkItem> selectedItems = new ArrayList<>();
        for(BookmarkItem item : items) {
            if(item.selected) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Section header. Its title comes from the sort order, the item's title text is shown as a
     * subline, and it can show a two-way sort toggle that reports choices to the listener.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder implements SectionBinder {

        private final TextView titleView;
        private final TextView timeView;

        private final Group sortGroup;
        private final TextView leftSort;
        private final TextView rightSort;

        private final Context context;

        private SectionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_bookmark_section, parent, false));

            context = parent.getContext();
            titleView = itemView.findViewById(R.id.text_section_title);
            timeView = itemView.findViewById(R.id.text_section_time);

            sortGroup = itemView.findViewById(R.id.group_sort);
            leftSort = itemView.findViewById(R.id.text_sort_left);
            rightSort = itemView.findViewById(R.id.text_sort_right);

            // Starts with the left option marked as chosen until bind applies the real sort order.
            updateSortState(true);
        }

        /**
         * An empty time means a non-date section, so the choice goes to onOrderChanged(ASC); in
         * date mode the left option is labelled newest and maps to setOrder(DESC).
         */
        private void onLeftSortClick(final String time, final View v) {
            updateSortState(true);

            if (time.isEmpty()) {
                // 並び替え
                listener.onOrderChanged(Order.ASC);
            } else {
                // 日付順の場合
                listener.setOrder(Order.DESC);
            }
        }

        /**
         * The mirror of onLeftSortClick: DESC for the non-date section, and ASC (oldest) in date
         * mode.
         */
        private void onRightSortClick(final String time, final View v) {
            updateSortState(false);

            if (time.isEmpty()) {
                // 並び替え
                listener.onOrderChanged(Order.DESC);
            } else {
                // 日付順の場合
                listener.setOrder(Order.ASC);
            }
        }

        /**
         * The chosen side is disabled so it cannot be chosen again, and is shown in the accent
         * color. Example: leftSelected true gives a disabled accent-colored left option and an
         * enabled right option in disabled_text color.
         */
        private void updateSortState(boolean leftSelected) {
            Resources resources = context.getResources();

            leftSort.setEnabled(!leftSelected);
            rightSort.setEnabled(leftSelected);

            final int leftColor = leftSelected ? R.color.accent_text : R.color.disabled_text;
            final int rightColor = leftSelected ? R.color.disabled_text : R.color.accent_text;
            leftSort.setTextColor(resources.getColor(leftColor, null));
            rightSort.setTextColor(resources.getColor(rightColor, null));
        }

        /**
         * Alphabetical labels mark the left option when the order is ALPHABETICAL_ASC. Date labels
         * mark the left (newest) option when the order is CREATED_DESC or LAST_READ_DESC.
         */
        private void setSortLabels(@NonNull String time) {
            Resources resources = context.getResources();
            if (time.isEmpty()) {
                leftSort.setText(resources.getString(R.string.bookmark_order_alphabetical_ascending));
                rightSort.setText(resources.getString(R.string.bookmark_order_alphabetical_descending));

                updateSortState(sortOrder == SortOrderType.ALPHABETICAL_ASC);
            } else {
                leftSort.setText(resources.getString(R.string.bookmark_order_viewed_order_newest));
                rightSort.setText(resources.getString(R.string.bookmark_order_viewed_order_oldest));

                updateSortState(sortOrder == SortOrderType.CREATED_DESC || sortOrder == SortOrderType.LAST_READ_DESC);
            }
        }

        @Override
        public void bind(BookmarkItem item, boolean needSort) {
            // The item's title is used as the date text for this section; null returns early, and
            // the holder keeps whatever an earlier bind showed.
            String time = item.getTitle();

            if (time == null) {
                return;
            }
            // セクションタイトル
            titleView.setText(sortOrder.getTitle());

            // タイトル下のセクション
            if (time.isEmpty()) {
                timeView.setVisibility(View.GONE);

            } else {
                timeView.setText(time);
                timeView.setVisibility(View.VISIBLE);

            }

            sortGroup.setVisibility(needSort ? View.VISIBLE : View.GONE);

            if (needSort) {
                // The click lambdas capture this binding's time, so a reused holder sends the mode
                // of the section it now shows.
                setSortLabels(time);

                leftSort.setOnClickListener(v -> onLeftSortClick(time, v));
                rightSort.setOnClickListener(v -> onRightSortClick(time, v));
            }

        }
    }

    /**
     * Folder row: the action button calls onItemShare, a tap calls onItemDelete and a long press
     * calls onItemLongClick. The subtitle counts children on every bind, on the thread that binds.
     */
    private class FolderViewHolder extends RecyclerView.ViewHolder implements ItemBinder {

        private final TextView titleView;
        private final TextView subtitleView;
        private final ImageButton actionButton;

        private FolderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_bookmark_folder, parent, false));

            itemView.setClickable(true);

            titleView = itemView.findViewById(R.id.text_bookmark_title);
            subtitleView = itemView.findViewById(R.id.text_bookmark_title_sub);
            actionButton = itemView.findViewById(R.id.button_bookmark_action);
        }

        private void shareItem(BookmarkItem item, View v) {
            listener.onItemShare(item);
        }

        private void deleteItem(BookmarkItem item, View v) {
            listener.onItemDelete(item);
        }

        private boolean longClickItem(BookmarkItem item, View v) {
            listener.onItemLongClick(item);
            return true;
        }

        @Override
        public void bind(BookmarkItem item) {
            titleView.setText(item.getTitle());

            actionButton.setOnClickListener(v -> shareItem(item, v));

            itemView.setOnClickListener(v -> deleteItem(item, v));
            itemView.setOnLongClickListener(v -> longClickItem(item, v));

            Context context = itemView.getContext();
            BookmarkCounter counter = new BookmarkCounter(context);

            int children = counter.countChildrenWithoutFolderFlag(item.id);
            int folders = counter.countChildFolders(item.id);

            // Example: 3 bookmarks and 2 folders gives both count strings joined by
            // bookmark_comma; 3 and 0 gives only the bookmark count. A StringJoiner with no parts
            // prints as empty, which triggers the bookmark_none fallback.
            StringJoiner builder =
                    new StringJoiner(context.getString(R.string.bookmark_comma));
            if (children > 0) {
                builder.add(context.getString(R.string.bookmark_count, children));
            }
            if (folders > 0) {
                builder.add(context.getString(R.string.bookmark_folder_count, folders));
            }
            if (builder.toString().isEmpty()) {
                builder.add(itemView.getContext().getString(R.string.bookmark_none));
            }
            subtitleView.setText(builder.toString());
        }
    }

    /**
     * Plain bookmark row: the action button edits the bookmark, a tap opens it and a long press
     * selects it. The favicon loads asynchronously.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements ItemBinder {

        private final TextView titleView;
        private final ImageView iconView;

        private final ImageButton actionButton;

        private Disposable faviconDisposable;

        private ItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_bookmark, parent, false));
            titleView = itemView.findViewById(R.id.text_bookmark_title);
            iconView = itemView.findViewById(R.id.icon_bookmark);
            actionButton = itemView.findViewById(R.id.button_bookmark_action);
        }


        /**
         * favicon is null when nothing was found or the load failed. The item keeps the first
         * bitmap it receives, and the icon view shows whatever arrived, including null.
         */
        private Unit onFaviconLoaded(BookmarkItem item, Bitmap favicon) {
            item.setFaviconIfAbsent(favicon);
            BookmarkThumbnailBinder.bind(favicon, iconView);
            return Unit.INSTANCE;
        }

        private void editItem(BookmarkItem item, View v) {
            listener.onItemEdit(item);
        }

        private void clickItem(BookmarkItem item, View v) {
            listener.onItemClick(item);
        }

        private boolean selectItem(BookmarkItem item, View v) {
            listener.onItemSelected(item);
            return true;
        }

        @Override
        public void bind(BookmarkItem item) {
            titleView.setText(item.getTitle());

            // The returned Disposable is kept, so the previous load is cancelled when the holder
            // is rebound.
            if (faviconDisposable != null) {
                faviconDisposable.dispose();
            }
            // The callback captures this binding's item, so a result goes to the item the holder
            // showed when the load began.
            faviconDisposable = BookmarkListAdapter.loadFavicon(BookmarkListAdapter.this , item.id,
                    (Function1<Bitmap, Unit>) favicon -> onFaviconLoaded(item, favicon));

            actionButton.setOnClickListener(v -> editItem(item, v));

            itemView.setOnClickListener(v -> clickItem(item, v));
            itemView.setOnLongClickListener(v -> selectItem(item, v));
        }

    }

    /**
     * Row used under date sort orders. Bookmarks with a folderName show the folder title above the
     * bookmark title, and the folder title gets its own tap handlers; others show a title-only
     * layout.
     */
    private class SortByDateViewHolder extends RecyclerView.ViewHolder implements ItemBinder {

        private final View folderLayout;
        private final View itemLayout;

        private final TextView folderTitle;
        private final TextView bookmarkTitle;
        private final TextView bookmarkOnlyTitle;
        private final ImageView iconView;

        private final ImageButton actionButton;

        private Disposable faviconDisposable;

        private SortByDateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_bookmark_sort_by_date, parent, false));

            folderLayout = itemView.findViewById(R.id.layout_folder_bookmark);
            itemLayout = itemView.findViewById(R.id.layout_item_bookmark);

            folderTitle = itemView.findViewById(R.id.text_folder_title);
            bookmarkTitle = itemView.findViewById(R.id.text_bookmark_title);
            bookmarkOnlyTitle = itemView.findViewById(R.id.text_bookmark_only_title);
            iconView = itemView.findViewById(R.id.icon_bookmark);

            actionButton = itemView.findViewById(R.id.button_bookmark_action);
        }


        private Unit onFaviconLoaded(BookmarkItem item, Bitmap favicon) {
            item.setFaviconIfAbsent(favicon);
            BookmarkThumbnailBinder.bind(favicon, iconView);
            return Unit.INSTANCE;
        }

        private void clickItem(BookmarkItem folderItem, View v) {
            listener.onItemClick(folderItem);
        }

        private boolean selectItem(BookmarkItem folderItem, View v) {
            listener.onItemSelected(folderItem);
            return true;
        }

        private void deleteItem(BookmarkItem folderItem, View v) {
            listener.onItemDelete(folderItem);
        }

        private boolean longClickItem(BookmarkItem folderItem, View v) {
            listener.onItemLongClick(folderItem);
            return true;
        }

        private void clickItemBookmark(BookmarkItem item, View v) {
            listener.onItemClick(item);
        }

        private boolean selectItemBookmark(BookmarkItem item, View v) {
            listener.onItemSelected(item);
            return true;
        }

        private void editItem(BookmarkItem item, View v) {
            listener.onItemEdit(item);
        }

        @Override
        public void bind(BookmarkItem item) {
            if (faviconDisposable != null) {
                faviconDisposable.dispose();
            }
            faviconDisposable = BookmarkListAdapter.loadFavicon(BookmarkListAdapter.this , item.id,
                    (Function1<Bitmap, Unit>) favicon -> onFaviconLoaded(item, favicon));

            // Empty or null folderName both select the title-only layout, and setVisible shows
            // exactly one of the two layouts.
            boolean isFavorite = !TextUtils.isEmpty(item.folderName);
            androidx.core.view.ViewKt.setVisible(folderLayout, isFavorite);
            androidx.core.view.ViewKt.setVisible(itemLayout, !isFavorite);

            if (isFavorite) { // フォルダ情報が "ある" なら、お気に入り
                bookmarkTitle.setText(item.getTitle());
                itemView.setOnClickListener(v -> clickItem(item, v));
                itemView.setOnLongClickListener(v -> selectItem(item, v));

                // A separate item built from the row's parent-folder fields, so that taps on the
                // folder title report the folder to the listener, not the bookmark.
                BookmarkItem folderItem = new BookmarkItem(
                        item.parentFolder,
                        item.folderName,
                        item.parentFolderId,
                        item.folderLevel
                );

                folderTitle.setText(item.folderName);
                folderTitle.setOnClickListener(v -> deleteItem(folderItem, v));
                folderTitle.setOnLongClickListener(v -> longClickItem(folderItem, v));

            } else {
                bookmarkOnlyTitle.setText(item.getTitle()); // タイトルのみ ("お気に入り" では 無い)
                itemView.setOnClickListener(v -> clickItemBookmark(item, v));
                itemView.setOnLongClickListener(v -> selectItemBookmark(item, v));
            }

            // Set in both branches, so the action button always edits the bookmark itself.
            actionButton.setOnClickListener(v -> editItem(item, v));
        }
    }

    /**
     * Edit-mode bookmark row. The checkbox mirrors item.selected, a tap anywhere on the row
     * toggles it, and touching the handle starts a drag.
     */
    private class ItemEditViewHolder extends RecyclerView.ViewHolder implements ItemBinder {

        private final TextView titleView;
        private final ImageView iconView;

        private final View actionView;
        private final CheckBox checkBox;

        /**
         * Toggling the checkbox fires the OnCheckedChangeListener, so a row tap goes through the
         * same path as a direct checkbox tap.
         */
        private final View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        };

        ItemEditViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_bookmark_edit, parent, false));
            titleView = itemView.findViewById(R.id.text_bookmark_title);
            iconView = itemView.findViewById(R.id.icon_bookmark);
            actionView = itemView.findViewById(R.id.button_bookmark_action);
            checkBox = itemView.findViewById(R.id.checkbox_bookmark);

            updateMargin(this.titleView, this.actionView);
        }

        /**
         * Runs on an io thread: it reads the stored favicon, scales it to icon size, and keeps it
         * only if the item has none yet.
         */
        private void loadIcon(BookmarkItem item) {
            item.setFaviconIfAbsent(
                    IconDownloader.scaleToIconSize(bookmarkRepository.getFavicon(item.id)));
        }

        /**
         * Shows the item's favicon, which may be one stored earlier instead of the one just read;
         * null is passed on to the binder as is.
         */
        private void showIcon(BookmarkItem item) {
            Bitmap favicon = item.getFavicon();
            BookmarkThumbnailBinder.bind(favicon, iconView);
        }

        /**
         * Any failure, including the 4-second timeout below, leaves the icon bound with null and
         * logs the throwable.
         */
        private void onIconError(Throwable throwable) {
            ErrorLogger.d(throwable);
            BookmarkThumbnailBinder.bind(null, iconView);
        }

        /**
         * Writes the new state to the item, then reports the full recomputed selection, not only
         * this row.
         */
        private void onCheckedChanged(BookmarkItem item, CompoundButton v, boolean isChecked) {
            item.selected = isChecked;
            listener.setItems(getSelectedItems());
        }

        /**
         * ACTION_DOWN starts the drag. Returning false leaves the event unconsumed, so the view's
         * normal touch handling still runs.
         */
        private boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.startDrag(this);
            }
            return false;
        }

        // リスト順序変更用ViewではonTouchでドラッグを開始する
        @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
        @Override
        public void bind(BookmarkItem item) {
            titleView.setText(item.getTitle());

            itemView.setOnClickListener(checkListener);

            // The Disposable is not kept. The read runs on Schedulers.io(), and showIcon or
            // onIconError run on the main thread; the read is given 4 seconds.
            Completable.fromAction(() -> loadIcon(item))
                    .timeout(4, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            () -> showIcon(item),
                            this::onIconError
                    );

            // Reports the selection when a selected row is bound, so the listener's list includes
            // rows that were selected while off screen.
            if (item.selected) {
                listener.setItems(getSelectedItems());
            }

            // The listener is attached before setChecked, so a state change caused by reuse is
            // written to this binding's item, not the previous one; it writes back the same
            // selected value.
            checkBox.setOnCheckedChangeListener(
                    (v, isChecked) -> onCheckedChanged(item, v, isChecked)
            );

            checkBox.setChecked(item.selected);
            actionView.setOnTouchListener(this::onTouch);
        }
    }

    /**
     * Edit-mode folder row: the same checkbox, row-tap and drag-handle rules as
     * ItemEditViewHolder, without an icon.
     */
    private class FolderEditViewHolder extends RecyclerView.ViewHolder implements ItemBinder {

        private final TextView titleView;
        private final View actionView;
        private final CheckBox checkBox;

        private final View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        };

        FolderEditViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_bookmark_folder_edit, parent, false));
            titleView = itemView.findViewById(R.id.text_bookmark_title);
            actionView = itemView.findViewById(R.id.button_bookmark_action);
            checkBox = itemView.findViewById(R.id.checkbox_bookmark);

            updateMargin(this.titleView, this.actionView);
        }

        /**
         * Same as in ItemEditViewHolder: store the state on the item, then report the whole
         * current selection.
         */
        private void onCheckedChanged(BookmarkItem item, CompoundButton v, boolean isChecked) {
            item.selected = isChecked;
            listener.setItems(getSelectedItems());
        }

        /**
         * Starts the drag on ACTION_DOWN and returns false, so the touch is not consumed.
         */
        private boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.startDrag(this);
            }
            return false;
        }

        // リスト順序変更用ViewではonTouchでドラッグを開始する
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void bind(BookmarkItem item) {
            titleView.setText(item.getTitle());

            actionView.setOnTouchListener(this::onTouch);

            checkBox.setOnCheckedChangeListener(
                    (v, isChecked) -> onCheckedChanged(item, v, isChecked)
            );

            // Follows setOnCheckedChangeListener for the same reason as in ItemEditViewHolder: any
            // change caused by reuse is applied to the item now bound.
            checkBox.setChecked(item.selected);
            itemView.setOnClickListener(checkListener);
        }
    }


    /**
     * Expects titleView to sit in a RelativeLayout, because the cast fails otherwise. Edit mode
     * removes the end margin and shows the drag handle; otherwise the title gets margin16 and the
     * handle is gone.
     */
    private void updateMargin(TextView titleView, View actionView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.setMarginEnd(inEditMode ? 0 : margin);
        titleView.setLayoutParams(params);

        actionView.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * No range check: a position outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    private BookmarkItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Linear search from the start that returns the first row with the id, or null.
     */
    private BookmarkItem findById(long itemId) {
        final int total = getItemCount();
        for (int i = 0; i < total; i++) {
            BookmarkItem item = this.getItem(i);
            if (itemId == item.id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Acts only when a non-folder row is dragged over a folder edit row. If the target's getTop()
     * is within 48 pixels of layoutTop, the target is highlighted and moveToFolder is set.
     * Example: top 300 and layoutTop 320 give 20 < 48, so the flag is set; 300 and 360 give 60, so
     * the highlight is cleared. That branch does not reset the flag.
     */
    private void highlightFolderTarget(
            RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder targetViewHolder,
            int layoutTop) {

        if (targetViewHolder instanceof FolderEditViewHolder
                && !(viewHolder instanceof FolderEditViewHolder)) {
            final int difference = Math.abs(targetViewHolder.itemView.getTop() - layoutTop);
            int backgroundId;
            if (difference < 48) {
                backgroundId = R.color.background_move_to_folder_n;
                moveToFolder = true;
            } else {
                backgroundId = 0;
            }
            targetViewHolder.itemView.setBackgroundResource(backgroundId);
        }
    }

    /**
     * Swaps two adjacent rows and notifies the move. The items are read after the swap, so toItem
     * is the dragged row and fromItem is the row it displaced.
     */
    private void moveItem(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        final BookmarkItem toItem = getItem(toPosition);
        final BookmarkItem fromItem = getItem(fromPosition);

        // The items are captured now, so later list changes do not alter what the background write
        // receives.
        executor.submit(() -> reorderItems(fromPosition, toPosition, toItem, fromItem));
    }

    /**
     * Runs on the executor thread. Either way, the first argument is the item now at the larger
     * index. Example: a swap from 2 to 3 passes (row 3, row 2), and a swap from 3 to 2 also passes
     * (row 3, row 2).
     */
    private void reorderItems(int fromPosition, int toPosition,
                              BookmarkItem toItem, BookmarkItem fromItem) {
        if (fromPosition < toPosition) {
            this.bookmarkManager.reorderBookmark(toItem, fromItem);
        } else {
            this.bookmarkManager.reorderBookmark(fromItem, toItem);
        }
    }

    /**
     * Implemented by the bookmark and folder rows; onBindViewHolder binds them with the item
     * alone.
     */
    private interface ItemBinder {
        void bind(BookmarkItem item);
    }

    /**
     * Implemented by the section header, which also needs to know whether to show the sort toggle.
     */
    private interface SectionBinder {
        void bind(BookmarkItem item, boolean needSort);
    }

    /**
     * Database read; it is called only from the io thread set up in loadFavicon.
     */
    private Bitmap getFavicon(long bookmarkId) {
        return bookmarkRepository.getFavicon(bookmarkId);
    }

    /**
     * A bitmap is delivered as is. A null read ends the Maybe empty, and an error ends it too;
     * both call the callback with null, and the error is also logged. The callback always runs on
     * the main thread. The returned Disposable lets the holder cancel a load when it is rebound.
     */
    private static Disposable loadFavicon(BookmarkListAdapter adapter,long bookmarkId,
                                          Function1<Bitmap, Unit> onFaviconLoaded) {
        return Maybe.fromCallable( () -> adapter.getFavicon(bookmarkId) )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( onFaviconLoaded::invoke,
                        throwable -> onFaviconError(onFaviconLoaded, throwable),
                        () -> invokeWithNull(onFaviconLoaded) );
    }

    private static void invokeWithNull(Function1<Bitmap, Unit> onFaviconLoaded) {
        onFaviconLoaded.invoke(null);
    }

    private static void onFaviconError(Function1<Bitmap, Unit> onFaviconLoaded,
                                       Throwable throwable) {
        onFaviconLoaded.invoke(null);
        ErrorLogger.d(throwable);
    }

    /**
     * Sets every row, folders included, then rebinds everything so the checkboxes show the new
     * state.
     */
    private void setAllSelected(boolean isAllSelect) {
        for (BookmarkItem item: items) {
            item.selected = isAllSelect;
        }
        notifyDataSetChanged();
    }

    /**
     * False for rows that are not bookmarks; for bookmark rows, true only under the four created
     * and last-read orders.
     */
    private Boolean isDateSortable(BookmarkItem item) {
        if (!item.isBookmark()) {
            return false;
        }
        boolean isDateSort = this.sortOrder == SortOrderType.CREATED_ASC
                || this.sortOrder == SortOrderType.CREATED_DESC
                || this.sortOrder == SortOrderType.LAST_READ_ASC
                || this.sortOrder == SortOrderType.LAST_READ_DESC;

        return isDateSort;
    }
}
