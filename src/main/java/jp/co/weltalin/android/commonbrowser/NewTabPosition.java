/*
 * Two placements for a new tab: appended at the end, or inserted next to the current one.
 */
package jp.co.weltalin.android.commonbrowser;

public enum NewTabPosition {
    /**
     * タブを末尾に追加
     */
    END,
    /**
     * カレントの隣に追加
     */
    NEXT_TO_THE_CURRENT,
}
