/*
 * Wraps a TabList instance as the single read-only appTabsState property.
 */
package app.browser

import jp.co.weltalin.android.commonbrowser.TabList

class TabsStateHolder(val appTabsState: TabList)
