/* Stand-in for the maker's custom-log beacon SDK (not available): why an EI cookie was not made. */
package jp.co.weltalin.android.customlog;

public class CustomLogEICookieManagerErrorInfo {
    public final String message;

    public CustomLogEICookieManagerErrorInfo(String message) {
        this.message = message;
    }
}
