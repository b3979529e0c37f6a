/*
 * Builds the V5 suggest request URL the same way as V4, then appends extraParams verbatim and adds
 * a ki parameter only when ki is non-empty.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion.api;

import android.text.TextUtils;

import jp.co.weltalin.android.ybrowser.util.UrlEncoder;

public class YahooSuggestV5Request extends SuggestionRequest{

    private String extraParams = "";
    private String ki;

    @Override
    protected String createUrl() {
        return String.format(
                "https://n-assist-search.yahooapis.jp/SuggestSearchService/V5/webassistSearch" +
                        "?output=json" +
                        "&appid=YOUR_APP_ID" +
                        "&.src=%s" +
                        "&query=%s",
                src,
                UrlEncoder.encode(query)
        ) + extraParams + (TextUtils.isEmpty(ki) ? "" : "&ki=" + ki);
    }

    YahooSuggestV5Request setKi(String ki) {
        this.ki = ki;
        return this;
    }

    /**
     * Sets src to "ybrowser" only when src is still null, leaving any existing value in place.
     */
    public YahooSuggestV5Request withDefaultSrc(String src) {
        if (this.src == null) {
            this.src = "ybrowser";
        }
        return this;
    }

    /**
     * Null is stored as an empty string, so createUrl never appends the text "null".
     */
    void setExtraParams(String extraParams) {
        this.extraParams = extraParams == null ? "" : extraParams;
    }
}
