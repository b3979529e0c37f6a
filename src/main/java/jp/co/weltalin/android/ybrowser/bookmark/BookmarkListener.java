/*
 * Package-private contract with no implementation in this package listing: it pushes bookmark
 * items and sort order in, and covers item click, long-click, selection, edit, delete and share,
 * clearing selection, drag start and order changes.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.weltalin.android.ybrowser.bookmark.model.BookmarkItem;

interface BookmarkListener {
    void setItems(List<BookmarkItem> bookmarkItems);
    void onItemClick(BookmarkItem item);
    void onItemLongClick(BookmarkItem item);
    void onItemSelected(BookmarkItem item);
    void setOrder(Order order);
    void clearSelection();
    void startDrag(RecyclerView.ViewHolder viewHolder);
    void onItemEdit(BookmarkItem item);
    void onItemDelete(BookmarkItem item);
    void onItemShare(BookmarkItem item);
    void onOrderChanged(Order order);
}
