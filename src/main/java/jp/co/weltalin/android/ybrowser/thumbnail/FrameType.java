/*
 * Enumerates five kinds of frame: image, movie, foreground, background or none.
 */
package jp.co.weltalin.android.ybrowser.thumbnail;

public enum FrameType {
	IMAGE,
	MOVIE,
	FOREGROUND,
	BACKGROUND,
	NONE
}
