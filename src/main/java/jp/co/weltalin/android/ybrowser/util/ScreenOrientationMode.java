/*
 * Maps a stored orientation name to a mode carrying the matching ActivityInfo orientation
 * constant; empty or unknown names give NONE.
 */
package jp.co.weltalin.android.ybrowser.util;

import android.text.TextUtils;

public enum ScreenOrientationMode {
	NONE(-1),
	PORTRAIT(1),
	REVERSE_PORTRAIT(9),
	LANDSCAPE(0),
	REVERSE_LANDSCAPE(8);

	public static ScreenOrientationMode fromString(String screenOrientationMode) {
		ScreenOrientationMode mode = NONE;
		if (!TextUtils.isEmpty(screenOrientationMode)) {
			try {
				// valueOf is case-sensitive, so "portrait" falls back to NONE.
				mode = ScreenOrientationMode.valueOf(screenOrientationMode);
			} catch (IllegalArgumentException e) {
				//ignore
			}
		}
		return mode;
	}

	public final int activityInfoValue;

	ScreenOrientationMode(int activityInfoValue) {
		this.activityInfoValue = activityInfoValue;
	}
}
