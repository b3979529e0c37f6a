/*
 * Keeps the ordered tab list, the current tab and a recency list that limits how many tabs hold a
 * live WebView. When the recency list grows past maxWebViewCount, its oldest entries save their
 * state and are destroyed, but they stay in the tab list. The limits and the cookie policy come
 * from the host's BrowserConfig through applySettings, which the constructor calls. Tab ids come
 * from a static counter shared by all instances. saveState writes one bundle per id plus
 * "positions" and "current", and restoreState reads them back and moves the counter past the
 * highest id. A null listener or web-events object is replaced with a no-op default, so callers
 * never need null checks.
 */
package jp.co.weltalin.android.commonbrowser;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import actionmode.BrowserConfig;
import actionmode.NoOpTabWebEvents;
import actionmode.ScrollListener;
import actionmode.TabControlListener;

/**
 * This class provides support for managing tabs.
 * Tab count, current index, webView count.
 *
 * @see CommonBrowser
 */
public class TabControl implements TabList {

	private static final TabControlListener defaultListener = new EmptyBrowserListener();
	private static final ScrollListener defaultWebEvents = new NoOpTabWebEvents();
	/**
	 * Static, so ids are unique across all TabControl instances. clearAll and restoreState reset
	 * it.
	 */
	private static long nextTabId = 1L;

	private final List<Tab> tabs = new ArrayList<>();
	/**
	 * Ordered from least to most recently used: switchToTabAt moves a tab to the end, and releases
	 * take entries from the front.
	 */
	private final List<Tab> recentTabs = new ArrayList<>();
	private final CommonBrowser host;
	private Tab currentTab;
	private int maxTabCount;
	private int maxWebViewCount;
	private TabControlListener listener;
	private ScrollListener webEvents;

	/**
	 * @param commonBrowser 所属的CommonBrowser
	 * @param listener      分页变更时的通知，为null时使用预设实作
	 * @param webEvents     分页事件的通知，为null时使用预设实作
	 */
	TabControl(CommonBrowser commonBrowser, TabControlListener listener, ScrollListener webEvents) {
		host = commonBrowser;
		// applySettings runs while the tab list is still empty, so nothing is removed or released
		// before listener and webEvents are assigned.
		applySettings();
		this.listener = nonNullListener(listener);
		this.webEvents = nonNullWebEvents(webEvents);
	}

	static TabControlListener nonNullListener(TabControlListener listener) {
		return listener == null ? defaultListener : listener;
	}

	static ScrollListener nonNullWebEvents(ScrollListener webEvents) {
		return webEvents == null ? defaultWebEvents : webEvents;
	}

	private void setMaxTabCount(int maxTabs) {
		if (maxTabCount == maxTabs) {
			return;
		}
		maxTabCount = maxTabs;
		int sz = getTabCount();
		if (sz > maxTabCount) {
			// Each pass removes the element at index maxTabCount, because later tabs shift down.
			// With a limit of 3 and 5 tabs, this removes the tabs originally at 3 and 4.
			for (int i = maxTabCount; i < sz; i++) {
				removeTab(maxTabCount);
			}
		}
	}

	private void setMaxWebViewCount(int count) {
		if (maxWebViewCount == count) {
			return;
		}
		maxWebViewCount = count;
		releaseExcessWebViews();
	}

	private void releaseExcessWebViews() {
		if (getTabCount() == 0) {
			return;
		}
		Collection<Tab> releaseList = getTabsToRelease();
		if (releaseList.isEmpty()) {
			return;
		}
		for (Tab tab : releaseList) {
			recentTabs.remove(tab);
			// State is saved before destroy so the tab can be recreated later. It is removed only
			// from recentTabs and keeps its place in tabs.
			tab.saveState();
			tab.destroy();
		}
	}

	/**
	 * @return List of tabs that must have WebView released
	 * @see #releaseExcessWebViews()
	 */
	private Collection<Tab> getTabsToRelease() {
		// With 5 recent tabs and a limit of 3, size is 2, so the two least recent tabs are
		// released. The sublist is copied because the caller removes from recentTabs while
		// iterating.
		int size = recentTabs.size() - maxWebViewCount;
		if (size <= 0) {
			return Collections.emptyList();
		} else {
			return new ArrayList<>(recentTabs.subList(0, size));
		}
	}

	/**
	 * 决定新Tab插入到哪个位置
	 *
	 * @return 新Tab要插入的Index
	 */
	private int getInsertIndex() {
		int size = tabs.size();
		BrowserConfig conf = getSettings();
		switch (conf.getNewTabPosition()) {
			case NEXT_TO_THE_CURRENT:
				int index = getCurrentIndex();
				// With the current tab at index 2, the new tab goes to index 3. With no current
				// tab, it is appended at the end.
				return index != -1 ? index + 1 : size;
			default:
				return size;
		}
	}

	static long nextId() {
		// Post-increment: returns the current value, then advances the counter.
		return nextTabId++;
	}

	private BrowserConfig getSettings() {
		return host.getSettings();
	}

	public Tab getTab2(int i) {
		return tabs.get(i);
	}

	/**
	 * @param id          tab id to restore
	 * @param inState     bundle to restore from
	 * @return true if the bundle contains state for restoring the tab
	 */
	boolean hasSavedState(long id, Bundle inState) {
		// -1 is the id that saveState writes for tabs without state, so it never has a bundle.
		if (id == -1) return false;
		String key = Long.toString(id);
		Bundle bundle = inState.getBundle(key);
		return bundle != null && !bundle.isEmpty();
	}

	/**
	 * Set the URL for the current tab.
	 */
	public void setCurrentTabUrl(String url) {
		Tab t = getCurrentTab2();
		if (t == null) return;
		t.loadUrl(url);
	}

	/**
	 * Move a tab to a different position
	 */
	void moveTab(int fromIndex, int toIndex) {
		Tab tab = tabs.get(fromIndex);
		// toIndex refers to the list after the removal.
		tabs.remove(fromIndex);
		tabs.add(toIndex, tab);
		notifyTabsChanged();
	}

	/**
	 * Remove the tab at the given index, selecting the previous tab if it was the current one.
	 */
	public void removeTab(int index) {
		if (index < 0 || index >= getTabCount()) {
			throw new IndexOutOfBoundsException("TabCount:" + getTabCount() + " Remove TabIndex:" + index);
		}
		Tab tab = tabs.remove(index);
		tab.destroy();
		recentTabs.remove(tab);
		// A removed current tab hands selection to the previous index, or to index 0 when the
		// first tab was removed. Removing the current tab at index 0 selects the tab that was at
		// 1.
		if (tabs.isEmpty()) {
			currentTab = null;
		} else if (currentTab == tab) {
			switchToTabAt(Math.max(index - 1, 0));
		}
		notifyTabsChanged();
	}

	/**
	 * Restores the tabs from the given state.
	 */
	void restoreState(Bundle inState, long current, boolean restoreCurrentTab, boolean restoreCurrentViewOnly) {
		currentTab = null;
		tabs.clear();
		if (current == -1) return;
		long[] ids = inState.getLongArray("positions");
		if (ids == null) return;
		Collection<String> idList = new HashSet<>();
		long maxId = 0;
		for (long id : ids) {
			if (id == -1) continue;
			String key = Long.toString(id);
			Bundle b = inState.getBundle(key);
			if (b == null || b.isEmpty()) continue;
			// Non-current tabs ignore restoreSynch and are always added hidden. The current tab,
			// when only its view is restored, gets a bundle holding just its id instead of its
			// full state.
			boolean restoreSynch = restoreCurrentTab;
			if (id == current && restoreCurrentTab && restoreCurrentViewOnly) {
				restoreSynch = true;
				b = createIdBundle(id);
			}
			restoreTab(b, restoreSynch, id, current);
			if (maxId < id) maxId = id;
			if (idList.contains(key)) {
				throw new IllegalStateException("cannot restore state. duplicate tab id");
			} else {
				idList.add(key);
			}
		}
		// New ids start above the highest restored id, so they cannot collide with restored tabs.
		nextTabId = maxId + 1;
		if (!restoreCurrentTab) {
			return;
		}
		int size = getTabCount();
		int index = tabs.indexOf(currentTab);
		// If the current tab was not restored, for example because the tab limit was hit, the
		// first tab is selected.
		if (index == -1 && size > 0) {
			switchToTabAt(0);
		}
		notifyTabsChanged();
	}

	void restoreTab(Bundle b, boolean restoreSynch, long id, long current) {
		if (id != current) {
			Tab hiddenTab = addTabFromBundle(b, false);
			if (hiddenTab != null) {
				// Hidden tabs go to the front of recentTabs, so they count as least recent and are
				// released first.
				recentTabs.add(0, hiddenTab);
			}
		} else {
			Tab tab = addTabFromBundle(b, restoreSynch);
			if (tab == null) {
				return;
			}
			if (restoreSynch) {
				switchToTab(tab);
			}
		}
	}

	/**
	 * Select the specified tab
	 *
	 * @param tab to make current
	 */
	public void switchToTab(Tab tab) {
		int pos = tabs.indexOf(tab);
		switchToTabAt(pos);
	}

	boolean switchToTabAt(int newTabIndex) {
		if (newTabIndex < 0 || newTabIndex >= getTabCount()) {
			throw new IndexOutOfBoundsException("TabCount:" + getTabCount() + " Old TabIndex:" + getCurrentIndex() + " New TabIndex:" + newTabIndex);
		} else if (tabs.indexOf(currentTab) == newTabIndex) {
			return false;
		}
		if (currentTab != null) {
			currentTab.putInBackground();
			currentTab.updateState();
		}
		currentTab = tabs.get(newTabIndex);
		currentTab.updateState();
		// Moving the tab to the end marks it most recently used.
		recentTabs.remove(currentTab);
		recentTabs.add(currentTab);
		// A tab whose WebView was released gets a new one, and a screenshot event is posted first.
		boolean needLoad = currentTab.getWebView() == null;
		if (needLoad) {
			listener.postScreenShotEvent();
			currentTab.createWebView();
		}
		currentTab.putInForeground();
		// Runs after the new tab becomes most recent, so the tab just selected is never the one
		// released.
		releaseExcessWebViews();
		return true;
	}

	/**
	 * Select the specified tab
	 *
	 * @param i Index of tab to make current
	 */
	public void selectTab(int i) {
		if (!switchToTabAt(i)) {
			return;
		}
		// notifyTabsChanged不包含在switchToTabAt中，是因為removeTab呼叫switchToTabAt後也會呼叫notifyTabsChanged，避免被呼叫兩次
		notifyTabsChanged();
	}

	void setListener(TabControlListener temp) {
		listener = nonNullListener(temp);
	}

	void setWebEvents(ScrollListener webEvents) {
		this.webEvents = nonNullWebEvents(webEvents);
		// Existing tabs are switched to the new object, which may be the no-op default.
		for (Tab t : tabs) {
			t.setWebEvents(this.webEvents);
		}
	}

	void applySettings() {
		BrowserConfig settings = getSettings();
		setMaxTabCount(settings.getMaxTabCount());
		setMaxWebViewCount(settings.getMaxWebViewCount());
		// CookieManager is a process-wide singleton, so this setting affects every WebView in the
		// app.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(settings.getCookieEnabled());
		for (Tab t : tabs) {
			t.applySettings();
		}
	}

	@Override
	public List<Tab.TabInfo> getTabs() {
		List<Tab.TabInfo> l = new ArrayList<>();
		for (Tab t : tabs) {
			l.add(t.getTabInfo());
		}
		return l;
	}

	@Override
	public int getTabCount() {
		return tabs.size();
	}

	@Override
	public int getCurrentIndex() {
		if (currentTab == null) return -1;
		return tabs.indexOf(currentTab);
	}

	@Override
	public Tab.TabInfo getCurrentTab() {
		return currentTab != null ? currentTab.getTabInfo() : null;
	}

	@Override
	public Tab.TabInfo getTab(int index) {
		return getTab2(index).getTabInfo();
	}

	void notifyTabsChanged() {
		listener.postPageEvent(this);
	}

	public boolean canAddTab() {
		// With maxTabCount at 0, no tab can be added.
		return maxTabCount > tabs.size();
	}

	/**
	 * @param savedInstanceState Bundle used to restore a previous TabControl
	 * @return the id of a saved tab that's a good default to restore,
	 * or -1 if no tab is saved in the Bundle
	 */
	long getRestorableTabId(Bundle savedInstanceState) {
		// getLong returns 0 when "current" is missing. In that case, or when the current tab has
		// no saved state, the first id in "positions" with a non-empty bundle is used.
		long[] ids = savedInstanceState == null ? null : savedInstanceState.getLongArray("positions");
		if (ids == null) return -1;
		long current = savedInstanceState.getLong("current");
		if (hasSavedState(current, savedInstanceState)) return current;
		for (long id : ids) {
			if (hasSavedState(id, savedInstanceState)) {
				return id;
			}
		}
		return -1;
	}

	/**
	 * Clear the tab list and reset ID counter
	 */
	void clearAll() {
		tabs.clear();
		recentTabs.clear();
		currentTab = null;
		// Unlike destroyAllTabs, the tabs are not destroyed here, and the shared id counter is
		// reset.
		nextTabId = 1;
	}

	void resetListener() {
		setListener(null);
	}

	void resetWebEvents() {
		setWebEvents(null);
	}

	Bundle createIdBundle(long id) {
		Bundle b = new Bundle();
		b.putLong("ID", id);
		return b;
	}

	Tab addNewTab(boolean selectAfterInit, boolean replaceExisting, boolean parentTabCurrent) {
		if (canAddTab()) {
			final Tab t = createTab(null, parentTabCurrent);
			final int newTabIndex = getInsertIndex();
			tabs.add(newTabIndex, t);
			if (selectAfterInit) {
				switchToTabAt(newTabIndex);
			} else {
				t.putInBackground();
				// A background tab is inserted just before the last, most recent entry. For [A, B,
				// C] with C current, the list becomes [A, B, T, C].
				if (recentTabs.isEmpty()) {
					recentTabs.add(0, t);
				} else {
					recentTabs.add(recentTabs.size() - 1, t);
				}
				releaseExcessWebViews();
			}
			return t;
		}
		if (replaceExisting) {
			final Tab t = createTab(null, parentTabCurrent);
			// This path needs a current tab, because the new tab replaces whatever sits at
			// getCurrentIndex().
			int pos = getCurrentIndex();
			Tab old = tabs.set(pos, t);
			currentTab = t;
			if (old != null) {
				old.destroy();
				recentTabs.remove(old);
			}
			recentTabs.add(t);
			return t;
		} else {
			// When the list is full and replacing is not allowed, the listener is told through
			// postTabListEvent and null is returned.
			listener.postTabListEvent();
			return null;
		}
	}

	Tab addTab(boolean selectAfterInit, boolean replaceExisting) {
		final Tab t = addNewTab(selectAfterInit, replaceExisting, true);
		if (t != null) {
			notifyTabsChanged();
		}
		return t;
	}

	Tab addTabFromBundle(Bundle savedInstanceState, boolean selectAfterInit) {
		if (canAddTab()) {
			// selectAfterInit also becomes the new Tab's active flag.
			final Tab t = createTab(savedInstanceState, selectAfterInit);
			tabs.add(t);
			// Every tab restored from a bundle starts in the background. Only tabs to be selected
			// join recentTabs here; restoreTab adds hidden tabs itself.
			t.putInBackground();
			if (selectAfterInit) {
				recentTabs.add(t);
				releaseExcessWebViews();
			}
			return t;
		} else {
			listener.postTabListEvent();
			return null;
		}
	}

	Tab createTab(Bundle savedInstanceState, boolean active) {
		return new Tab(host, webEvents, active, savedInstanceState);
	}

	void destroyAllTabs() {
		for (Tab t : tabs) {
			t.destroy();
		}
		tabs.clear();
		recentTabs.clear();
		currentTab = null;
	}

	int indexOfTabId(long id) {
		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			Tab t = tabs.get(i);
			if (t.getId() == id) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TabControl[\n")
				.append("CurrentTabIndex=" + tabs.indexOf(currentTab) + "\n")
				.append("MaxTabCount=" + maxTabCount + "\n")
				.append("MaxWebViewCount=" + maxWebViewCount + "\n")
				.append("TabSize=" + tabs.size());
		for (Tab tab : tabs) {
			sb.append("\n").append(tab);
		}
		sb.append("]");
		return sb.toString();
	}

	public Tab getCurrentTab2() {
		return currentTab;
	}

	@Override
	public WebView getView() {
		Tab t = getCurrentTab2();
		if (t == null) return null;
		return t.getWebView();
	}

	Bundle saveState() {
		Bundle bundle = new Bundle();
		final int numTabs = getTabCount();
		if (numTabs == 0) {
			return bundle;
		}
		// ids follows the tab order. A tab whose saveState returns null gets -1, and restoreState
		// skips that entry.
		long[] ids = new long[numTabs];
		int i = 0;
		for (final Tab tab : tabs) {
			final Bundle state = tab.saveState();
			if (state != null) {
				ids[i] = tab.getId();
				String key = Long.toString(ids[i++]);
				if (bundle.containsKey(key)) {
					StringBuilder sb = new StringBuilder();
					for (Tab t : tabs) {
						sb.append(" ");
						sb.append(t.getId());
					}
					// A duplicate id aborts the save, and the message lists every tab id in order.
					throw new IllegalStateException("Error saving state, duplicate tab ids! id :" + sb);
				}
				bundle.putBundle(key, state);
			} else {
				ids[i++] = -1L;
			}
		}
		// If no tab produced state, an empty bundle is returned. getRestorableTabId then finds no
		// "positions" and returns -1.
		if (!bundle.isEmpty()) {
			bundle.putLongArray("positions", ids);
			Tab currentTab = getCurrentTab2();
			bundle.putLong("current", currentTab != null ? currentTab.getId() : -1L);
		}
		return bundle;
	}
}
