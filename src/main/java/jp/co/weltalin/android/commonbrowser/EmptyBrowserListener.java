package jp.co.weltalin.android.commonbrowser;

import actionmode.TabControlListener;

/**
 * 何もしないTabControlListenerのデフォルト実装
 */
class EmptyBrowserListener implements TabControlListener{

    @Override
    public void onTabOpened() {
    }

    @Override
    public void onTabListChanged(TabList tabList) {
    }

    @Override
    public void onTabClosed() {

    }
}
