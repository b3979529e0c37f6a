/*
 * Stand-in for the maker's optimizer banner library (not available): the defrag screen's banner
 * for the optimizer app; a tap opens the app or its store page (the optimizer SDK stand-in).
 */
package jp.co.weltalin.android.shared.optimize.banner;

import android.content.Context;
import android.content.pm.PackageManager;

public class OptimizeHelper extends jp.co.weltalin.android.optimizer.sdk.app.OptimizeHelper {

    public OptimizeHelper(Context context, PackageManager packageManager) {
        super(context, packageManager);
    }

    public boolean isInstalled() {
        return isAppInstalled();
    }

    public void onBannerClick() {
        launchApp();
    }
}
