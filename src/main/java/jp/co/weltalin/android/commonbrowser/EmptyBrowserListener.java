/*
 * No-op TabControlListener: all three callbacks have empty bodies, so it can fill the slot where
 * no listener is supplied.
 */
package jp.co.weltalin.android.commonbrowser;

import actionmode.TabControlListener;

/**
 * 何もしないTabControlListenerのデフォルト実装
 */
class EmptyBrowserListener implements TabControlListener{

    @Override
    public void postTabListEvent() {
    }

    @Override
    public void postPageEvent(TabList tabList) {
    }

    @Override
    public void postScreenShotEvent() {

    }
}
