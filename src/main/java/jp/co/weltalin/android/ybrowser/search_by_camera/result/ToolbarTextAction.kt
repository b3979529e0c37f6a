/*
 * Returns a lambda that sets each given title on the toolbar text.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result

import android.widget.TextView

fun setToolbarTextAction(toolbarText: TextView) = {
    title: String -> toolbarText.text = title
}
