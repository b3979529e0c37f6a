/*
 * Finds the adapter position of the first visible item under either a linear or a staggered grid
 * layout manager. For a staggered grid it takes the smallest of the per-span first positions.
 */
package jp.co.weltalin.android.ybrowser.bookmark.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Arrays;

public final class RecyclerViewUtils {

    public static int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            return linearLayoutManager.findFirstVisibleItemPosition();
        } else {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] visibles = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            // Each span reports its own first visible position, and sorting brings the lowest to
            // index 0: spans reporting {7, 4, 5} give 4.
            Arrays.sort(visibles);
            return visibles[0];
        }
    }
}
