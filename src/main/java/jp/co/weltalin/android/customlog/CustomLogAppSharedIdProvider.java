/*
 * A read-only content provider that hands one row to other apps: a shared ID and its timestamp,
 * both read from YJPvLibrary's stored preferences. onCreate registers the single URI
 * "<package>.appsharedidprovider/appsharedid" under code 0. query first requires the caller's
 * first signing certificate to match this app's, then fills the cursor only when the URI matches.
 * insert, update, delete and getType all throw UnsupportedOperationException.
 */
package jp.co.weltalin.android.customlog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import jp.co.weltalin.customlogpv.YJPvLibrary;

/**
 * A content provider that provides the app shared ID.
 */
public class CustomLogAppSharedIdProvider extends ContentProvider {
    // for content provider
    public static final String CONTENT_PATH = "appsharedid";
    public static final String COLUMN_APP_SHARED_ID = "app_shared_id";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    /**
     * A static matcher shared by every instance; it starts empty, and URIs are added in onCreate.
     */
    private static UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    // for content provider
    private void initializeUriMatching() {
        // The authority is taken from the package name at run time, so one definition fits any
        // package that hosts this provider.
        uriMatcher.addURI(getContext().getPackageName() + ".appsharedidprovider", CONTENT_PATH, 0);
    }

    /**
     * Despite the names, thisPackageInfo holds the caller's info and callerPackageInfo holds this
     * app's. Only the first signer of each is compared, by its character form. Any exception, such
     * as an unknown calling package, gives false.
     */
    private boolean isValidSignature() {
        PackageManager packageManager = getContext().getPackageManager();
        try {
            PackageInfo thisPackageInfo = packageManager.getPackageInfo(getCallingPackage(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            PackageInfo callerPackageInfo = packageManager.getPackageInfo(getContext().getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            if(thisPackageInfo != null && callerPackageInfo != null) {
                return thisPackageInfo.signingInfo.getApkContentsSigners()[0].toCharsString()
                        .equals(callerPackageInfo.signingInfo.getApkContentsSigners()[0].toCharsString());
            }
        } catch (Exception e) {
            // Do nothing
        }
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        initializeUriMatching();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor always has these two columns, even when no row is added.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{COLUMN_APP_SHARED_ID,COLUMN_TIMESTAMP});

        // The signature check runs before URI matching, so a mismatched caller gets a
        // SecurityException for any URI.
        if( !isValidSignature() ) {
            throw new SecurityException("Accessed another app with invalid signature.");
        }

        switch (uriMatcher.match(uri)) {
            // An unmatched URI is logged and answered with an empty cursor rather than null.
            case UriMatcher.NO_MATCH:
                Logger.logWarning("Not found the URI that matches the definition.");
                break;
            case 0: // <package>.appsharedidprovider/appsharedid
                // Both values are read from preferences on every query, so callers see the current
                // stored values.
                matrixCursor.addRow(new Object[]{ YJPvLibrary.getInstance().getSharedBCookieFromPreferences(getContext()),
                        YJPvLibrary.getInstance().getSharedBCookieTimestampFromPreferences(getContext())});
                break;
            default:
                Logger.logWarning("Invalid URI.");
                break;
        }

        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
