/*
 * Describes the pages of the tab screen, one per enum value, each with a pager position and normal
 * and selected icons. fromPosition maps a pager index back to a type and falls back to LIST for
 * unknown indexes. For each page, bindTabDrawable builds the TabLayout tab's custom view and
 * createFragment supplies the page content.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout

import jp.co.weltalin.android.ybrowser.R

enum class TabPageType(
    val position: Int,
    @DrawableRes val drawableId: Int,
    @DrawableRes val drawableSelectedId: Int,
    val ultPos: Int
) {
    LIST(0, R.drawable.ic_tab_list, R.drawable.ic_tab_list_selected, 1),
    HISTORY(1, R.drawable.ic_history_tab, R.drawable.ic_history_tab_selected, 2);

    companion object {
        private val DEFAULT_TYPE = LIST

        fun fromPosition(position: Int) = values().find { it.position == position } ?: getDefault()

        fun getDefault() = DEFAULT_TYPE
    }

    /**
     * LIST uses a layout with a count text, which is set to index. The other layout has no such
     * view, so that lookup is null-safe. The icon is chosen by the selected flag.
     */
    fun bindTabDrawable(context: Context, tab: TabLayout.Tab, index: Int, selected: Boolean) {
        val layoutId = when (this) {
            LIST -> R.layout.layout_tab_count_icon
            else -> R.layout.layout_tab_icon
        }
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        tab.setCustomView(null)
        view.findViewById<TextView>(R.id.text_tab_count)?.text = index.toString()
        val iconId = if (selected) drawableSelectedId else drawableId
        view.findViewById<ImageView>(R.id.img_tab_icon).setImageResource(iconId)
        // A view just inflated has not yet been measured, so it is measured and drawn before it is
        // set as the tab's custom view.
        if (view.measuredHeight <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.layout(0, 0, view.measuredWidth, view.measuredWidth)
            view.draw(canvas)
            tab.setCustomView(view)
        }
    }

    /**
     * LIST receives the tab entries, while HISTORY is created without them.
     */
    fun createFragment(tabInfoList: List<TabListEntry>): Fragment {
        return when (this) {
            LIST -> TabListFragment.newInstance(tabInfoList)
            HISTORY -> TabHistoryFragment()
        }
    }
}
