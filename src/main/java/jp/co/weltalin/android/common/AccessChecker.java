package jp.co.weltalin.android.common;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the app calling a content provider may read it: the app itself, or an app signed
 * with the same certificate.
 */
public final class AccessChecker {
    private AccessChecker() {
    }

    public static boolean isAccessAllowed(ContentProvider provider) {
        Context context = provider.getContext();
        String caller = provider.getCallingPackage();
        if (context == null || caller == null) {
            return false;
        }
        String own = context.getPackageName();
        if (own.equals(caller)) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        return pm.checkSignatures(own, caller) == PackageManager.SIGNATURE_MATCH;
    }
}
