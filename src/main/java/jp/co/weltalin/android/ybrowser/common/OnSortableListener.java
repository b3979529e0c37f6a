package jp.co.weltalin.android.ybrowser.common;

import android.view.MotionEvent;
import android.view.View;

/** Drag-sorting of a {@link YSortableListView}: a row is picked up, moved over others, and dropped. */
public interface OnSortableListener {
    void onStartSort(int position);

    void onMoveSort(int beginPosition, int position, View view, MotionEvent event);

    void onStopSort(int beginPosition, int position, MotionEvent event);
}
