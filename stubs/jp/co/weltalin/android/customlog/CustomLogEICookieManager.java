/*
 * Stand-in for the maker's custom-log beacon SDK (not available): makes the EI (browser) cookie
 * through the YJPvLibrary stand-in, which keeps it on this device, and reports to the listener.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;

import jp.co.weltalin.customlogpv.YJPvLibrary;

public class CustomLogEICookieManager {

    private final Context context;
    private CustomLogEICookieManagerListener listener;

    public CustomLogEICookieManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCustomLogEICookieManagerListener(CustomLogEICookieManagerListener listener) {
        this.listener = listener;
    }

    public void generateEICookie() {
        if (listener != null) {
            listener.onGenerateStart();
        }
        YJPvLibrary library = YJPvLibrary.getInstance();
        library.requestNopv(context, false);
        if (listener == null) {
            return;
        }
        if (library.getSharedBCookieFromPreferences(context) != null) {
            listener.onGenerateSuccess();
        } else {
            listener.onGenerateFail(new CustomLogEICookieManagerErrorInfo("no cookie"));
        }
    }

    public void startEICookieSync() {
        YJPvLibrary.getInstance().startBcookieSync(context);
    }
}
