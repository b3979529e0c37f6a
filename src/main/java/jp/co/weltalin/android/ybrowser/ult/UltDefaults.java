/*
 * Declares an empty final class that has no declared members.
 */
package jp.co.weltalin.android.ybrowser.ult;

public final class UltDefaults {
}
