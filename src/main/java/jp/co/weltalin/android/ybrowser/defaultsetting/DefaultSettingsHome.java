/*
 * Declares an empty final class with no fields or methods.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting;

public final class DefaultSettingsHome {
}
