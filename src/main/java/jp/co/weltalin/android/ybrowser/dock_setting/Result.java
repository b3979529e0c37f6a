/*
 * Three-valued result type with constants DOCK, NOT_DOCK and UNKNOWN.
 */
package jp.co.weltalin.android.ybrowser.dock_setting;

public enum Result {
	DOCK, NOT_DOCK, UNKNOWN;
}
