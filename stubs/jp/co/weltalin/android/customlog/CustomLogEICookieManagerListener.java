/* Stand-in for the maker's custom-log beacon SDK (not available): EI cookie generation callbacks. */
package jp.co.weltalin.android.customlog;

public interface CustomLogEICookieManagerListener {
    void onGenerateStart();

    void onGenerateSuccess();

    void onGenerateFail(CustomLogEICookieManagerErrorInfo errorInfo);
}
