/*
 * Opens the tab list screen when invoked. It passes the tab list, the origin recorded in the event
 * and the activity's tabListLauncher.
 */
package jp.co.weltalin.android.ybrowser

import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.tab_list.TabListActivity

class TabListLaunchAction(
    private val activity: YBrowserBrowserMainActivity,
    private val event: TabListEvent
) : () -> Unit {

    override fun invoke() {
        TabListActivity.start(
            context = activity,
            tabsState = activity.browserManager.tabList,
            from = event.from,
            launcher = activity.tabListLauncher,
        )
    }
}
