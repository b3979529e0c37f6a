/* Stand-in for the maker's custom-log beacon SDK (not available): the SDK's environment settings. */
package jp.co.weltalin.android.customlog;

import android.content.Context;

public class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public Context context;

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public String getEnvironment() {
        return "production";
    }

    public String getExtraUserAgent() {
        return null;
    }
}
