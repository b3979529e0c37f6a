/*
 * Exposes the browser's History table read-only through a content provider, answering only callers
 * whose signing certificate hashes to an entry in a fixed list. query first checks the caller: it
 * reads the calling package's single signature, hashes it with SHA-256, formats it as uppercase
 * hex and compares it with signatureHashes. Only then does it match the URI, open the readable
 * database from BrowserDbHelper and run the caller's projection, selection and sort order against
 * History. insert, update and delete throw, and getType recognizes only the histories URI.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.co.weltalin.android.ybrowser.util.ErrorLogger;

public class YBrowserHistoriesProvider extends ContentProvider {

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Each entry must be 64 uppercase hex characters, the form bytesToHex produces from a 32-byte
     * SHA-256 digest, because the comparison is exact and case-sensitive.
     */
    private static final String[] signatureHashes = {
            "683C563C8150B60FD6F67392838387C942C3A301952CB9FB3083488F5290C6F9",
            "C0D9FE65AE0C2D761DA830418CF3B68F6D23C349D912BCABA9C2B1174D99CF04"
    };

    static {
        uriMatcher.addURI("jp.co.weltalin.android.ybrowser.protect", "histories", 4);
    }

    /**
     * Each byte becomes two uppercase hex digits, with negative bytes treated as unsigned; for
     * example, bytes {0x0A, -1} give "0AFF". A null input returns null, so a failed digest yields
     * no hash.
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) result.append(String.format("%02X", b));
        return result.toString();
    }

    /**
     * Returns null if the platform has no SHA-256 implementation, which isCallerAllowed then
     * treats as not allowed.
     */
    private static byte[] sha256(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Returns null when there is no context, the package is not found, or the package has anything
     * other than exactly one signature. Any of these cases denies access.
     */
    private String getCallingSignatureHash() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            String packageName = getCallingPackage();
            logDebug("呼び出し元のPackageName:" + packageName);
            // SIGNATUREを設定することで呼び出し元の署名を取得
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // SIGNATURADは配列で返るようだが署名が1つ以外の想定は無いので、0の要素の物だけを取得
            if (packageInfo.signatures.length != 1) {
                logDebug("署名が複数されているようなので、署名のハッシュ値はnullで返します");
                return null;
            }
            byte[] signature = packageInfo.signatures[0].toByteArray();
            // SHA-256ハッシュ値（16進数、大文字）に変換し、署名一覧と比較していく
            String sha256AndHex = bytesToHex(sha256(signature));
            logDebug("呼び出し元の署名のハッシュ値:" + sha256AndHex);
            return sha256AndHex;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or empty hash denies access; otherwise the caller is allowed only on an exact match
     * with one of signatureHashes.
     */
    private boolean isCallerAllowed() {
        String hash = getCallingSignatureHash();
        if (TextUtils.isEmpty(hash)) {
            return false;
        }
        for (String signatureHash : signatureHashes) {
            if (signatureHash.equals(hash)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has an empty body, so the messages passed to it have no effect at run time.
     */
    private void logDebug(String message) {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Writes are not supported because the provider is read-only.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Only the histories URI has a type; any other URI throws rather than returning null.
        switch (uriMatcher.match(uri)) {
            case 4:
                return "vnd.android.cursor.dir/history";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        // Does no setup; the database is opened on demand inside query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Constructs a new query builder and sets its table name
        logDebug("ContentProviderのquery()メソッドが呼ばれました");
        // The caller check runs before URI matching, so a disallowed caller gets null even for a
        // valid URI.
        if (!isCallerAllowed()) {
            logDebug("署名が違うようなので、query()でnullを返します");
            return null;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {

            case 4:
                qb.setTables("History");
                break;

            default:
                // If the URI doesn't match any of the known patterns, return null.
                ErrorLogger.logFormatted("Unknown URI %s", uri);
                logDebug("UriがHistoryを参照するものでないようなので、query()でnullを返します");
                return null;
        }
        Context context = getContext();
        if (context == null) {
            // A null context returns null, like the other refusals, instead of throwing.
            return null;
        }

        // SQLiteQueryBuilder uses the underlying database for the given content URI
        SQLiteDatabase db = BrowserDbHelper.getInstance(context).getReadableDatabase();

        // Performs the query. This returns a Cursor that contains the results of the query.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        /*
         * Sets the ContentResolver to watch the cursor for changes in the passed-in URI and any other
         * URI starting partial path matching.
         */
        c.setNotificationUri(context.getContentResolver(), uri);
        logDebug("データが取得できたのでcursorを返します。");
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
