package support;

import android.content.Context;

import jp.co.weltalin.android.ybrowser.preference.AppPreferences;

/** The campaign feed is fetched and shown only while the user keeps coupon notifications on. */
public final class PowerConnectGate {

    private PowerConnectGate() {
    }

    public static boolean isEnabled(Context context) {
        return new AppPreferences(context).isCouponNotificationEnabled();
    }
}
