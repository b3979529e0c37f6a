/*
 * Returns the package names of installed applications that pass
 * SignatureVerifier.isSignatureValid, in the order PackageManager lists them.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * インストールされているアプリのID(パッケージ名)を一覧取得するためのユーティリティ。
 */
public class InstalledPackageLister {

    public static List<String> getFilteredPackageNames(Context context) {

        PackageManager pakMan = context.getPackageManager();
        int flags = PackageManager.GET_META_DATA;
        List<ApplicationInfo> result = pakMan.getInstalledApplications(flags);

        List<String> packageNames = new ArrayList<>();

        SignatureVerifier verifier = SignatureVerifier.INSTANCE;
        for (ApplicationInfo info : result) {
            String pkgName = info.packageName;
            // Packages that fail the check are skipped, so the result can be empty but is never
            // null.
            if (verifier.isSignatureValid(context, pkgName)) {
                packageNames.add(pkgName);
            }
        }

        return packageNames;
    }
}
