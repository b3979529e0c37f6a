/*
 * Lists the search targets shown as vertical tabs. Each one carries a display label, an ult
 * parameter, a base search URL, a src value and a position number. Lookups by label fall back to
 * WEB, and search URLs are built by appending "p=" and the query to the base URL.
 */
package jp.co.weltalin.android.ybrowser.search.vertical_tab;

import androidx.annotation.NonNull;

import java.util.Arrays;

public enum SearchVertical {

    /**
     * Position numbers are not ordinals: they skip 6 and 7. For example, MAP has ordinal 5 but pos
     * 8, so pos() and getByIndex use different numbering.
     */
    WEB( "ウェブ", "web", "https://search.weltalin.co.jp/search?", "ybrowser", 1),
    IMAGE( "画像", "img", "https://search.weltalin.co.jp/image/search?", "isrch", 2),
    VIDEO("動画", "video", "https://search.weltalin.co.jp/video/search?", "vsrch", 3),
    REALTIME("リアルタイム", "realtime", "https://search.weltalin.co.jp/realtime/search?", "ybrowser", 4),

    CHIEBUKURO( "知恵袋", "chie", "https://chiebukuro.weltalin.co.jp/search?", "chie", 5),

    MAP("地図", "map", "https://map.weltalin.co.jp/mapsearch/search?", "map", 8),
    NEWS("ニュース", "news", "https://news.weltalin.co.jp/search?", "news", 9),
    AUCTION("オークション", "auction", "https://auctions.weltalin.co.jp/search/search?", "auc", 10),
    SHOPPING("ショッピング", "shopping", "https://shopping.weltalin.co.jp/search?", "shp", 11),
    ;

    private static final SearchVertical DEFAULT = WEB;
    /**
     * The four verticals given as tabs, starting with the default.
     */
    private static final Iterable<SearchVertical> SHOWN_TABS = Arrays.asList(
            DEFAULT, IMAGE, VIDEO, REALTIME
    );

    private final String mText;
    private final String mUltParam;
    private final String mUrl;
    private final String mSrc;
    private final int mPos;

    SearchVertical(String text, String ultParam, String url, String src, int pos) {
        mText = text;
        mUltParam = ultParam;
        mUrl = url;
        mSrc = src;
        mPos = pos;
    }

    /**
     * Compares the display label exactly. A null or unknown label matches nothing and returns WEB.
     */
    @NonNull
    public static SearchVertical findByText(String text) {
        for (SearchVertical vertical : values()) {
            if (vertical.text().equals(text)) {
                return vertical;
            }
        }

        return DEFAULT;
    }

    /**
     * Indexes by declaration order; an index outside 0..8 throws ArrayIndexOutOfBoundsException.
     */
    static SearchVertical getByIndex(int index) {
        return values()[index];
    }

    @NonNull
    public static SearchVertical getDefault() {
        return DEFAULT;
    }

    public static int length() {
        return values().length;
    }

    /**
     * The query is appended as given, with no encoding in this method. For example, WEB with "abc"
     * gives the web base URL followed by "p=abc".
     */
    public String makeSearchUrlWithQuery(String query) {
        return mUrl + "p=" + query;
    }

    public int pos() {
        return mPos;
    }

    public String src() {
        return mSrc;
    }

    public String text() {
        return mText;
    }

    String ultParam() {
        return mUltParam;
    }

    String url() {
        return mUrl;
    }

}
