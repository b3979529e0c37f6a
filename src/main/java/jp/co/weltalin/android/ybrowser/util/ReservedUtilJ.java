/*
 * An empty final class that declares no members of its own.
 */
package jp.co.weltalin.android.ybrowser.util;

public final class ReservedUtilJ {
}
