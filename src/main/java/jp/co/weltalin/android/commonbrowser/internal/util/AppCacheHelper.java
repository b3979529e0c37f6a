package jp.co.weltalin.android.commonbrowser.internal.util;

/**
 * Holds the directory of the WebView application cache (a feature WebView no longer has).
 */
@Deprecated
public class AppCacheHelper {
    private final String path;

    public AppCacheHelper(String path) {
        this.path = path;
    }
}
