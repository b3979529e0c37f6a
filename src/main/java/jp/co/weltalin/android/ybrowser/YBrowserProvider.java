/*
 * Exposes the browser's Bookmark and ReadLater tables to other apps as a read-only content
 * provider. query checks the caller through AccessChecker, maps each recognised URI to a table and
 * returns a cursor from the shared database helper, while insert, update and delete always throw.
 */
package jp.co.weltalin.android.ybrowser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;

import jp.co.weltalin.android.common.AccessChecker;

/**
 * 外部との受け渡し用.
 *
 */
public class YBrowserProvider extends ContentProvider
{
	private static final String AUTHORITY = "jp.co.weltalin.android.ybrowser.bookmark";
	private static final String BOOKMARKS = "bookmarks";
	private static final String READLATERS = "readlaters";

	private static final int BOOKMARK_LIST = 1;
	private static final int READLATER_LIST = 2;
	private static final int BOOKMARK_ID = 3;

	/**
	 * Maps bookmarks to 1, readlaters to 2 and bookmarks/<number> to 3; any other URI gives
	 * NO_MATCH and reaches the default branches.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(AUTHORITY, BOOKMARKS, BOOKMARK_LIST);
		uriMatcher.addURI(AUTHORITY, READLATERS, READLATER_LIST);
		uriMatcher.addURI(AUTHORITY, "bookmarks/#", BOOKMARK_ID);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri)
	{
		String type;
		switch (uriMatcher.match(uri)) {
		case BOOKMARK_LIST:
			type = "vnd.android.cursor.dir/bookmarks";
			break;
		case READLATER_LIST:
			type = "vnd.android.cursor.dir/readlaters";
			break;
		case BOOKMARK_ID:
			type = "vnd.android.cursor.item/bookmarks";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// The access check runs before any URI matching, so a refused caller gets
		// SecurityException even for an unknown URI.
		if (!AccessChecker.isAccessAllowed(this)) {
			throw new SecurityException();
		}

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Strict mode makes the builder reject selections that would break out of the
			// parentheses it wraps around them; the call exists only from API 14.
			builder.setStrict(true);
		}
		switch (uriMatcher.match(uri)) {
		case BOOKMARK_LIST:
			builder.setTables("Bookmark");
			break;
		case READLATER_LIST:
			builder.setTables("ReadLater");
			break;
		case BOOKMARK_ID:
			builder.setTables("Bookmark");
			builder.appendWhere(BaseColumns._ID + "=?");
			String[] idArg = {uri.getLastPathSegment()};
			// The id clause from appendWhere comes first in the final WHERE, so its argument is
			// placed before the caller's; for bookmarks/42 with selectionArgs ["x"], the arguments
			// become ["42","x"].
			selectionArgs = selectionArgs == null ? idArg : DatabaseUtils.appendSelectionArgs(idArg, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = BrowserDbHelper.getInstance(getContext()).getWritableDatabase();
		Cursor c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Lets holders of the cursor hear about change notifications sent for this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException();
	}
}
