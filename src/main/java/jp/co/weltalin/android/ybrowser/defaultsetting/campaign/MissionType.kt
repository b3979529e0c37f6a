/*
 * The four mission kinds. Each has the number of clears it counts toward, a panel layout, a
 * position string and a title resource.
 */
package jp.co.weltalin.android.ybrowser.defaultsetting.campaign

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

enum class MissionType(val limit: Int, @LayoutRes val layoutId: Int, val pos : String, @StringRes val titleId: Int) {
    SEARCH(4, R.layout.fragment_mission_search, "0", R.string.mission_search_title),
    CAMERA(2, R.layout.fragment_mission_camera, "1", R.string.mission_camera_title),
    QUICK_TOOL(3, R.layout.fragment_mission_quick_tool, "2", R.string.mission_quick_tool_title),
    WIDGET(3, R.layout.fragment_mission_buzz_widget, "3", R.string.mission_widget_title);

    companion object {
        /**
         * Adds every limit: 4 + 2 + 3 + 3 = 12. The mission screen shows this as its total, and
         * the TRY messages subtract cleared counts from it.
         */
        fun totalLimit(): Int = values().sumOf { it.limit }
    }
}
