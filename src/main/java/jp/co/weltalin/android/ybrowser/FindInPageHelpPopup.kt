/*
 * Waits, then anchors the help popup to the find-in-page list, but only if that list is still
 * visible.
 */
package jp.co.weltalin.android.ybrowser

import android.graphics.Point
import android.view.View
import kotlinx.coroutines.delay

/** Shows the find-in-page help popup above the find-in-page list after a short delay. */
internal suspend fun showFindInPageHelpPopup(
    activity: YBrowserBrowserMainActivity,
    screenPoint: Point,
    widthFindInPagePopup: Int,
    heightAnchorView: Int,
    heightFindInPagePopup: Int
) {
    // The visibility check runs only after this 750 ms wait, so a list hidden in the meantime gets
    // no popup.
    delay(750)

    val helpPopupView = activity.binding.layoutFindInPageList.root
    if (helpPopupView.visibility == View.VISIBLE) {
        val popupWindow = activity.findInPageHelpPopup
        // The x offset is half of (screenPoint.x minus popup width), e.g. 1080 and 600 give 240;
        // the negative y lifts the popup above the anchor by popup height, anchor height and
        // margin.
        popupWindow.showAsDropDown(
            activity.binding.layoutFindInPageList.root,
            (screenPoint.x - widthFindInPagePopup) / 2,
            -(heightFindInPagePopup + heightAnchorView +
                activity.resources.getDimensionPixelSize(R.dimen.margin4))
        )
    }
}
