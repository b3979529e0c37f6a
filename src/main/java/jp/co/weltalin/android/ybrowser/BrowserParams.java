/*
 * Reads named default settings from a shared PreferenceStore and gives each caller a fallback when
 * a setting is missing. Every getter goes through getParam, which returns null for both an absent
 * key and an empty value, so each getter needs only a null check. Each getter picks its own
 * fallback: a fixed string, an empty string, a string resource, the signed-in account's fr, or,
 * for getModel, no fallback at all (null).
 */
package jp.co.weltalin.android.ybrowser;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import account.AccountManager;
import jp.co.weltalin.android.ybrowser.util.PreferenceStore;

public class BrowserParams {
    public static final String PARAM_FR = "fr";
    public static final String PARAM_FR_J_VOICE = "fr_jvoice";
    public static final String PARAM_FROM_INST = "from_inst";
    public static final String PARAM_MODEL = "model";
    public static final String PARAM_PREIN = "prein";
    public static final String PARAM_DEVICE = "device";
    public static final String PARAM_UPDATE_XML = "update_xml";

    public static final String SETTING_VALUE_YMOBILE = "ymobile";
    public static final String COMMON_DEVICE_TYPE_TABLET = "tablet";

    /**
     * Created by the first getParam call from the Context passed at that moment, then reused by
     * every later call whatever context it passes.
     */
    private static PreferenceStore settings;

    @NonNull
    static String getDeviceType(Context context) {
        // Returns "smartphone" when no device setting exists; YahooUrls.isTabletYmobile compares
        // this result with COMMON_DEVICE_TYPE_TABLET.
        String deviceType = getParam(PARAM_DEVICE, context);
        if (deviceType == null) {
            deviceType = "smartphone";
        }
        return deviceType;
    }

    /**
     * Tries sources in this order: the application's fr extra when isFrResult() is true, then the
     * stored setting, then the signed-in account's fr, then the fr extra even if isFrResult() is
     * false, and finally defaultFr.
     */
    public static String getFrOrDefault(Context context, String defaultFr, Boolean isOneClickVoice) {
        String nativeFr = YBrowserApplication.getFrExtra();
        if (YBrowserApplication.isFrResult() && nativeFr != null) {
            return nativeFr;
        } else {
            // isOneClickVoice is unboxed here, so it must be non-null. True reads the PARAM_FR key
            // and false reads PARAM_FR_J_VOICE.
            String frString = getParam(isOneClickVoice ? BrowserParams.PARAM_FR : BrowserParams.PARAM_FR_J_VOICE, context);
            if (frString != null) {
                return frString;
            } else {
                AccountManager am = AccountManager.getInstance(context);
                if (am.isSignedIn()) {
                    return am.getFr();
                } else if (nativeFr != null) {
                    return nativeFr;
                } else {
                    return defaultFr;
                }
            }
        }
    }

    /**
     * Unlike getFrOrDefault, sign-in wins over the stored setting here, and the fixed fallback is
     * used only when neither gives a value.
     */
    public static String getFr(Context context) {
        AccountManager am = AccountManager.getInstance(context);
        if (YahooUrls.isSignedIn(context)) {
            return am.getFr();
        } else {
            String fr = getParam(PARAM_FR, context);
            if (fr != null) {
                return fr;
            } else {
                return "ybrowser_and";
            }
        }
    }

    @NonNull
    public static String getFromInst(Context context) {
        String inst = getParam(PARAM_FROM_INST, context);
        if (inst == null) {
            inst = "";
        }
        return inst;
    }

    public static String getModel(Context context) {
        return getParam(PARAM_MODEL, context);
    }

    @NonNull
    public static String getPrein(Context context) {
        String prein = getParam(PARAM_PREIN, context);
        if (prein == null) {
            prein = "no_prein";
        }
        return prein;
    }

    @NonNull
    static String getUpdateXmlUrl(Context context) {
        String url = getParam(PARAM_UPDATE_XML, context);
        // getParam already maps empty values to null, so this branch runs only when the key is
        // absent. The update-check URL then comes from the string resource.
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.url_version_check);
        }
        return url;
    }

    /**
     * デフォルト設定値のパラメータを取得する。
     *
     * @param key  パラメータ名
     * @return 設定値
     */
    private static String getParam(String key, Context context) {
        if (settings == null) {
            settings = new PreferenceStore(context);
        }
        String value = settings.getValue(key);
        // Turning empty strings into null gives callers a single "not set" case.
        if (value == null || value.length() == 0) {
            value = null;
        }
        return value;
    }
}
