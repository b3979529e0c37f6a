/*
 * Wraps the camera-search row of a context menu, either adopting a supplied view group or
 * inflating its own layout. setup then decides whether the icon shows, enables the text, and tags
 * the root with the menu item id.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

class CameraSearchHeader(
    inflater: LayoutInflater,
    parent: ViewGroup,
    viewGroup: ViewGroup? = null
) {

    /**
     * When viewGroup is supplied, nothing is inflated and parent goes unused. Inflation passes
     * attachToRoot false, so the caller must add the root to a parent itself.
     */
    private val rootView: ViewGroup =
        viewGroup ?: inflater.inflate(R.layout.content_search_by_camera, parent, false) as ViewGroup
    /**
     * Both views are nullable because a supplied viewGroup may lack these ids, and setup skips any
     * view that is missing.
     */
    private val textView: TextView? = rootView.findViewById(R.id.text_context_menu_camera)
    private val iconImage: ImageView? = rootView.findViewById(R.id.icon_context_menu_camera)

    fun getRootView(): ViewGroup = rootView

    /**
     * The icon is VISIBLE only when the first-time preference flag and isPersonSearchEnable are
     * both true; otherwise it is GONE and takes no space.
     */
    fun setup(isPersonSearchEnable: Boolean) {
        iconImage?.visibility =
            if (AppPreferences(rootView.context).isFirstTimeLaunchContextSearchByCamera() && isPersonSearchEnable) {
                View.VISIBLE
            } else {
                View.GONE
            }
        textView?.isEnabled = true
        rootView.tag = R.id.yb_menu_context_search_by_camera
    }
}
