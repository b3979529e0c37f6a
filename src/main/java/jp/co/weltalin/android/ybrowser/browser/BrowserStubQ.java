/*
 * Declares an empty final class with no fields or methods of its own.
 */
package jp.co.weltalin.android.ybrowser.browser;

public final class BrowserStubQ {
}
