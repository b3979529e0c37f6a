/*
 * Gives NestedScrollWebView a new TouchNestedScrollHandler bound to the supplied WebView on each
 * call.
 */
package web.scroll;

import android.webkit.WebView;

import actionmode.NestedScrollHandler;
import actionmode.NestedScrollHandlerFactory;

public class TouchNestedScrollHandlerFactory implements NestedScrollHandlerFactory {
    @Override
    public NestedScrollHandler createScrollHandler(final WebView webView) {
        return new TouchNestedScrollHandler(webView);
    }
}
