/*
 * Final class with no members; it holds no extras or logic.
 */
package jp.co.weltalin.android.ybrowser.bookmark;

public final class BookmarkIntentExtras {
}
