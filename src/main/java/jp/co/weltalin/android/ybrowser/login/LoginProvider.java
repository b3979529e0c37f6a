/*
 * Exposes the login state through a read-only content provider. query ignores its URI and
 * arguments and returns a one-row cursor whose is_login column is 1 when YConnectManager reports a
 * login and 0 otherwise. Insert, update, delete and getType do nothing.
 */
package jp.co.weltalin.android.ybrowser.login;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import jp.co.weltalin.yconnect.YConnectManager;

public class LoginProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = null;
		try {
			c = new MatrixCursor(new String[] { "is_login" });

			Context con = getContext();
			boolean isLogin = YConnectManager.getInstance().isLoggedIn(con);

			c.addRow(new Object[] { isLogin ? 1 : 0 });

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one from the login check, yields a null cursor instead of a
			// partly built one.
			c = null;
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
