/*
 * Shows the footer long-tap popup menu for a fixed category each time it is called with a Boolean.
 * It reads the current tab's locked state and the current URL at call time, not when the lambda is
 * built. This keeps the menu in step with whichever tab is active.
 */
package jp.co.weltalin.android.ybrowser

import jp.co.weltalin.android.ybrowser.popup.FooterLongTapPopupMenu
import jp.co.weltalin.android.ybrowser.popup.FooterLongTapPopupMenuCategory
import jp.co.weltalin.android.ybrowser.preference.LockedTabPreferences
import jp.co.weltalin.android.ybrowser.util.UrlUtils

internal class FooterEventPopupLambda(
    private val subscriber: YBrowserBrowserMainActivity.MyEventSubscriber,
    private val category: FooterLongTapPopupMenuCategory,
    private val activity: YBrowserBrowserMainActivity,
) : (Boolean) -> Unit {

    override fun invoke(isIncognito: Boolean) {
        // A new menu is built on every call, so nothing is cached between shows.
        FooterLongTapPopupMenu(
            context = subscriber.getActivity(),
            category = category,
            isBookmarkExist = isIncognito,
            isLockedTab = LockedTabPreferences(subscriber.getActivity()).isTabLocked(activity.browserManager.getCurrentTabId())
        ).show(
            isBookmarkAdded = UrlUtils.isAboutBlank(activity.getCurrentUrl())
        )
    }
}
