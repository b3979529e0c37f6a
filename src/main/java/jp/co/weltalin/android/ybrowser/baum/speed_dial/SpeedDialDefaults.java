/*
 * Final class with no members, so it carries no state or behavior.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial;

public final class SpeedDialDefaults {
}
