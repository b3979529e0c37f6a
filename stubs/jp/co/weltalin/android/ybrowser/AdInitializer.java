/*
 * Stand-in for the maker's ad SDK start-up (an ad service, not rebuilt): it records the ad space
 * a screen asks for and shows no ads.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.Context;
import android.util.Log;

public final class AdInitializer {

    private AdInitializer() {
    }

    public static void initialize(Context context, String spaceId) {
        Log.d("AdInitializer", "ad space " + spaceId + " (no ads in this build)");
    }

    public static void init(Context context, String spaceId) {
        initialize(context, spaceId);
    }
}
