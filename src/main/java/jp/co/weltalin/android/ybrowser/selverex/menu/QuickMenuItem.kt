/*
 * Wraps one quick-control slot: its icon view, the MenuSet it triggers, its level and 1-based
 * position, and screen bounds that stay zero until setBounds runs. createItems builds one item per
 * slot of every level. It resolves each MenuSet through MenuSet.findByPosition and gives each item
 * a square ImageView icon.
 */
package jp.co.weltalin.android.ybrowser.selverex.menu

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.ybrowser.R

class QuickMenuItem(
    val view: View?,
    val menuSet: MenuSet?,
    val level: MenuLevel,
    val position: Int
) {
    var x: Float = 0f
        private set
    var y: Float = 0f
        private set
    var width: Int = 0
        private set
    var height: Int = 0
        private set
    /**
     * Copied from menuSet once, at construction; it is -1 when menuSet is null. Later assignments
     * leave the MenuSet unchanged.
     */
    @StringRes
    var titleRes: Int = menuSet?.titleRes ?: -1

    val isInner: Boolean
        get() = this.level == MenuLevel.INNER

    fun setBounds(x: Float, y: Float, width: Int, height: Int) {
        this.x = x
        this.y = y
        this.width = width
        this.height = height
    }

    fun setSelected(selected: Boolean) {
        // Does nothing when the item has no view.
        this.view?.isSelected = selected
    }

    companion object {
        fun createItems(context: Context): MutableList<QuickMenuItem> {
            val list = mutableListOf<QuickMenuItem>()
            // Levels come in declaration order, so the list holds INNER positions 1 to 3 and then
            // OUTER positions 1 to 4, seven items in all.
            MenuLevel.values().forEach { level ->
                val itemCount = level.getItemCount()
                if (1 <= itemCount) {
                    for (i in 1..itemCount) {
                        val menuSet = MenuSet.findByPosition(context, level, i)
                        list.add(QuickMenuItem.createItem(context, menuSet, level, i))
                    }
                }
            }
            return list
        }

        private fun createItem(
            context: Context,
            menuSet: MenuSet,
            level: MenuLevel,
            position: Int
        ): QuickMenuItem {
            // getDimension returns pixels as a float, and toInt truncates, so 48.75 becomes 48.
            val size = context.resources.getDimension(R.dimen.qc_item_size).toInt()
            val iv = ImageView(context)
            when (menuSet) {
                // Loaded as a Drawable so it can be tinted; if getDrawable returns null, the view
                // is left without an image.
                MenuSet.START_PAGE -> {
                    // The start page icon is tinted white to match the other items.
                    ContextCompat.getDrawable(context, menuSet.imageRes)?.let { drawable ->
                        drawable.setTint(Color.WHITE)
                        iv.setImageDrawable(drawable)
                    }
                }
                else -> iv.setImageResource(menuSet.imageRes)
            }
            iv.minimumWidth = size
            iv.minimumHeight = size
            // CENTER draws the icon unscaled in the middle of the size-by-size box.
            iv.scaleType = ImageView.ScaleType.CENTER
            iv.layoutParams = ViewGroup.LayoutParams(size, size)
            return QuickMenuItem(iv, menuSet, level, position)
        }
    }
}
