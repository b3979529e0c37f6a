/*
 * Builds the V4 suggest request URL with JSON output, filling the inherited src as given and the
 * query URL-encoded.
 */
package jp.co.weltalin.android.ybrowser.search.suggestion.api;

import jp.co.weltalin.android.ybrowser.util.UrlEncoder;

public class YahooSuggestV4Request extends SuggestionRequest{
    @Override
    protected String createUrl() {
        // Only the query goes through UrlEncoder; src is inserted unchanged.
        return String.format(
                "https://search.yahooapis.jp/SuggestSearchService/V4/webassistSearch" +
                        "?output=json" +
                        "&appid=YOUR_APP_ID" +
                        "&.src=%s" +
                        "&query=%s",
                src,
                UrlEncoder.encode(query)
        );
    }
}
