/*
 * Pairs a query string with a vertical resolved from its display label. A null or empty label, or
 * one findByText doesn't know, becomes the default vertical.
 */
package jp.co.weltalin.android.ybrowser.search.vertical_tab;

import android.text.TextUtils;

public class VerticalSearchQuery {

    private final String query;
    private final SearchVertical vertical;

    /**
     * Shared instance with an empty query and the default vertical.
     */
    public static final VerticalSearchQuery EMPTY = new VerticalSearchQuery("", SearchVertical.getDefault() );

    public VerticalSearchQuery(String query) {
        // The cast picks the String-label constructor, since a bare null would also fit the
        // private SearchVertical one.
        this(query, (String) null);
    }

    public VerticalSearchQuery(String query, String vertical) {
        this(query, TextUtils.isEmpty( vertical ) ? SearchVertical.getDefault() : SearchVertical.findByText( vertical ));
    }

    private VerticalSearchQuery(String query, SearchVertical vertical) {
        this.query = query;
        this.vertical = vertical;
    }

    public String getQuery() {
        return query;
    }

    public String getVerticalText() {
        return vertical.text();
    }

}
