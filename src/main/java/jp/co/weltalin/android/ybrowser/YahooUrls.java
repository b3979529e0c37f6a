/*
 * Builds the start-page and bookmark URLs and answers device and carrier questions from
 * BrowserParams settings and the signed-in account. getTopUrl and getBookmarkUrl insert the
 * account's model name into a fixed template, and the ...ByModel variants insert the stored model
 * setting instead. When that value is empty, both use getDefaultUrl, which picks one of two fixed
 * URLs depending on isTabletYmobile. isYmobile compares the prein setting with
 * SETTING_VALUE_YMOBILE.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import account.AccountManager;

public final class YahooUrls  {
    public static String getBookmarkUrl(Context context) {
        AccountManager am = AccountManager.getInstance(context);
        String fr = am.getModelName();
        if (!TextUtils.isEmpty(fr)) {
            return String.format("https://m.weltalin.co.jp/ym?fr=topsw_ym_%s_ybrwsr_bkmk", fr);
        } else {
            return getDefaultUrl(context);
        }
    }

    public static String getBookmarkUrlByModel(Context context) {
        String fr = BrowserParams.getModel(context);
        if (!TextUtils.isEmpty(fr)) {
            return String.format("https://m.weltalin.co.jp/ym?fr=topsw_ym_%s_ybrwsr_bkmk", fr);
        } else {
            return getDefaultUrl(context);
        }
    }

    private static String getDefaultUrl(Context context) {
        // A tablet whose prein equals "ymobile" gets the site root. Every other device gets the
        // path variant.
        if(isTabletYmobile(context)) {
            return "https://m.weltalin.co.jp/";
        } else {
            return "https://m.weltalin.co.jp/ym";
        }
    }

    public static String getModel(Context context) {
        String model = BrowserParams.getModel(context);
        if (!TextUtils.isEmpty(model)) {
            return model;
        } else {
            // When no model setting exists, the platform's Build.MODEL is returned, so the result
            // is never empty from settings alone.
            return Build.MODEL;
        }
    }

    public static String getTopUrl(Context context) {
        AccountManager am = AccountManager.getInstance(context);
        String fr = am.getModelName();
        if (!TextUtils.isEmpty(fr)) {
            return String.format("https://m.weltalin.co.jp/ym?fr=topsw_ym_%s_ybrwsr_top", fr);
        } else {
            return getDefaultUrl(context);
        }
    }

    public static String getTopUrlByModel(Context context) {
        String fr = BrowserParams.getModel(context);
        if (!TextUtils.isEmpty(fr)) {
            return String.format("https://m.weltalin.co.jp/ym?fr=topsw_ym_%s_ybrwsr_top", fr);
        } else {
            return getDefaultUrl(context);
        }
    }

    /**
     * A null context counts as signed out. The application context is used for the AccountManager
     * instance.
     */
    public static boolean isSignedIn(Context context) {
        if (context == null) {
            return false;
        } else {
            return AccountManager.getInstance(context.getApplicationContext()).isSignedIn();
        }
    }

    public static boolean isYmobile(Context context) {
        if (context == null) {
            return false;
        } else {
            // A missing prein setting reads as "no_prein", which never matches, so the result is
            // false.
            return BrowserParams.SETTING_VALUE_YMOBILE.equals(BrowserParams.getPrein(context.getApplicationContext()));
        }
    }

    public static boolean isTabletYmobile(Context context) {
        // Unlike isSignedIn and isYmobile, there is no null check here, so context must be
        // non-null. The result is true only when the device setting is "tablet" and prein is
        // "ymobile".
        context = context.getApplicationContext();
        String deviceType = BrowserParams.getDeviceType(context);
        return BrowserParams.COMMON_DEVICE_TYPE_TABLET.equals(deviceType) && YahooUrls.isYmobile(context);
    }

}
