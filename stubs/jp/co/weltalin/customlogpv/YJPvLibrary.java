/*
 * Stand-in for the maker's page-view beacon library (not available). The browser cookie it would
 * get from the beacon server is made here as a random id, kept in this app's preferences with its
 * time; page views are recorded through CustomLogSender's memory and logcat.
 */
package jp.co.weltalin.customlogpv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jp.co.weltalin.android.customlog.CustomLogPvRequestListener;
import jp.co.weltalin.android.customlog.CustomLogSender;

public class YJPvLibrary {

    private static final YJPvLibrary INSTANCE = new YJPvLibrary();
    private static final String PREFS = "customlogpv";
    private static final String KEY_BCOOKIE = "bcookie";
    private static final String KEY_TIMESTAMP = "bcookie_timestamp";

    private String bCookie;
    private String extraUa;
    private CustomLogPvRequestListener listener;

    public static YJPvLibrary getInstance() {
        return INSTANCE;
    }

    public void setExtraUAString(String extraUa) {
        this.extraUa = extraUa;
    }

    public void setYJPvRequestListener(CustomLogPvRequestListener listener) {
        this.listener = listener;
    }

    /** Makes the browser cookie when this device has none yet, without counting a page view. */
    public synchronized void requestNopv(Context context, boolean test) {
        SharedPreferences prefs = prefs(context);
        bCookie = prefs.getString(KEY_BCOOKIE, null);
        if (bCookie == null) {
            bCookie = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_BCOOKIE, bCookie)
                    .putLong(KEY_TIMESTAMP, System.currentTimeMillis()).apply();
        }
    }

    public void requestPv(Context context, boolean synchronous, boolean test) {
        requestNopv(context, test);
        Map<String, String> params = new HashMap<>();
        params.put("bcookie", bCookie);
        params.put("ua", String.valueOf(extraUa));
        params.put("test", String.valueOf(test));
        new CustomLogSender(context).logEvent("pv", params);
    }

    public String getBCookie() {
        return bCookie;
    }

    public String getSharedBCookieFromPreferences(Context context) {
        return prefs(context).getString(KEY_BCOOKIE, null);
    }

    public long getSharedBCookieTimestampFromPreferences(Context context) {
        return prefs(context).getLong(KEY_TIMESTAMP, 0L);
    }

    public void startBcookieSync(Context context) {
        Log.i("CustomLog", "bcookie sync " + getSharedBCookieFromPreferences(context));
    }

    public void stopBcookieSync(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
