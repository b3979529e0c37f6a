/*
 * Implements TabControlListener by turning each callback into an event posted on the default
 * EventBus, so subscribers elsewhere can react without holding a reference to this dispatcher.
 */
package jp.co.weltalin.android.ybrowser.browser

import actionmode.TabControlListener
import app.browser.TabsStateHolder
import jp.co.weltalin.android.commonbrowser.TabList
import jp.co.weltalin.android.ybrowser.browser.event.ScreenShotTabEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import org.greenrobot.eventbus.EventBus

class BrowserEventDispatcher : TabControlListener {
    override fun postPageEvent(tabList: TabList?) {
        // A null tab list posts nothing; otherwise it is wrapped in a TabsStateHolder.
        tabList?.let {
            EventBus.getDefault().post(TabsStateHolder(it))
        }
    }

    override fun postTabListEvent() {
        EventBus.getDefault().post(TabListEvent.createDefault())
    }

    override fun postScreenShotEvent() {
        EventBus.getDefault().post(ScreenShotTabEvent.show())
    }
}
