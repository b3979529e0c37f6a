/*
 * Declares an empty final class that has no fields or methods.
 */
package jp.co.weltalin.android.ybrowser.search;

public final class PlaceholderHolder {
}
