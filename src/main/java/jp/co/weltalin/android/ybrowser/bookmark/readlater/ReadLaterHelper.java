/*
 * Declares an empty final class with no fields or methods of its own.
 */
package jp.co.weltalin.android.ybrowser.bookmark.readlater;

public final class ReadLaterHelper {
}
