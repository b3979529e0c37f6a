/*
 * Forwards an image context-menu selection to a listener with request code -1. It writes the
 * chosen menu id into the caller's Bundle under "ARG_MENU_ITEM_ID". The camera-search path also
 * sets a preference flag and adds a tracking code.
 */
package jp.co.weltalin.android.ybrowser.context_dialog.image

import android.os.Bundle
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.InternalPreferences
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom

object ContextMenuClickHandler {
    fun sendItemClick(menuItemId: Int, data: Bundle, listener: ContextMenuImageItemClickListener?) {
        // The Bundle is changed in place before the null check, so the caller's instance holds the
        // id even when no listener is given.
        data.putInt("ARG_MENU_ITEM_ID", menuItemId)
        listener?.onContextMenuImageItemClick(
            -1,
            data
        )
    }

    fun sendSearchByCameraClick(data: Bundle, settingsManager: InternalPreferences, listener: ContextMenuImageItemClickListener?) {
        // The flag only ever moves from false to true; the check skips the write once it is set.
        if (!settingsManager.isContextMenuImageSearchClicked) {
            settingsManager.isContextMenuImageSearchClicked = true
        }
        data.let {
            it.putInt("ARG_MENU_ITEM_ID", R.id.yb_menu_context_search_by_camera)
            it.putString("tracking_code", CameraSearchFrom.LONG_TAP.trackingCode)
        }
        listener?.let {
            it.onContextMenuImageItemClick(-1, data)
        }
    }
}
