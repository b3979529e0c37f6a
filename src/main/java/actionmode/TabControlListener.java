package actionmode;

import jp.co.weltalin.android.commonbrowser.TabList;

/**
 * Told by TabControl when the tab list changes, when the tab limit is reached and before a tab's
 * WebView is (re)created.
 */
public interface TabControlListener {
    /** The tabs were added, removed, moved or selected. */
    void postPageEvent(TabList tabList);

    /** A new tab was asked for while the tab limit was reached. */
    void postTabListEvent();

    /** A tab is about to get a new WebView. */
    void postScreenShotEvent();
}
