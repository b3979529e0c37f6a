/*
 * Binds an existing view tree whose root is a LinearLayout to an ImageView, an inner LinearLayout
 * and a TextView. It offers only bind, so the caller inflates the layout elsewhere and passes its
 * root here; the root is kept in a private field with no getter.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.weltalin.android.ybrowser.R;
import androidx.viewbinding.ViewBindings;

public final class QueryItemBinding {
    public final ImageView imageQueryRank;
    public final LinearLayout layoutQuery;
    private final LinearLayout rootView;
    public final TextView textQuery;

    private QueryItemBinding(LinearLayout rootView, ImageView imageQueryRank, LinearLayout layoutQuery, TextView textQuery) {
        this.rootView = rootView;
        this.imageQueryRank = imageQueryRank;
        this.layoutQuery = layoutQuery;
        this.textQuery = textQuery;
    }

    /**
     * Looks up image_query_rank, layout_query and text_query in that order and throws on the first
     * that is null, naming it, since id is updated before each lookup.
     */
    public static QueryItemBinding bind(View rootView) {
        int id = R.id.image_query_rank;
        ImageView imageQueryRank = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageQueryRank != null) {
            id = R.id.layout_query;
            LinearLayout layoutQuery = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutQuery != null) {
                id = R.id.text_query;
                TextView textQuery = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (textQuery != null) {
                    return new QueryItemBinding((LinearLayout) rootView, imageQueryRank, layoutQuery, textQuery);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
