package actionmode;

import android.webkit.WebView;

/** Makes the nested-scroll handler of each WebView a tab creates. */
public interface NestedScrollHandlerFactory {
    NestedScrollHandler createScrollHandler(WebView webView);
}
