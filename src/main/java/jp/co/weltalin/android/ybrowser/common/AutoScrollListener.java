package jp.co.weltalin.android.ybrowser.common;

/** Told when a {@link YSortableListView} starts and stops scrolling by itself during a drag. */
public interface AutoScrollListener {
    void onAutoScrollStart();

    void onAutoScrollEnd();
}
