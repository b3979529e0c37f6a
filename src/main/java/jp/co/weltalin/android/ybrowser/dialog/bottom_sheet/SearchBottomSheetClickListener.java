/*
 * Captures a related-query position, its query text, a context and a view at construction, and on
 * click hands them with the clicked view to a static handler on SearchBottomSheetDialogFragment.
 */
package jp.co.weltalin.android.ybrowser.dialog.bottom_sheet;

import android.content.Context;
import android.view.View;

/**
 * クリックを SearchBottomSheetDialogFragment に委譲するリスナー
 */
public final class SearchBottomSheetClickListener implements View.OnClickListener {

    public final SearchBottomSheetDialogFragment fragment;
    public final int position;
    public final String query;
    public final Context context;
    public final View view;

    public SearchBottomSheetClickListener(
        final SearchBottomSheetDialogFragment fragment,
        final int position,
        final String query,
        final Context context,
        final View view
    ) {
        this.fragment = fragment;
        this.position = position;
        this.query = query;
        this.context = context;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // The stored view and the clicked view v are passed separately, so the handler receives
        // both.
        SearchBottomSheetDialogFragment.onRelatedQueryClick(fragment, position, query, context, view, v);
    }
}
