/*
 * Draws a row of page dots as a horizontal, centred RadioGroup. setItemCount rebuilds one dot per
 * page and checks the first. setCurrentPosition then checks the dot for the selected page.
 */
package jp.co.weltalin.android.ybrowser.bfolder

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup
import jp.co.weltalin.android.ybrowser.R

class BookmarkFolderIndicator(
    context: Context?,
    attrs: AttributeSet?
) : RadioGroup(context, attrs) {

    /**
     * Number of dots, kept for clamping in setCurrentPosition.
     */
    private var count = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setItemCount(itemCount: Int) {
        count = itemCount
        removeAllViews()

        // Dots are neither focusable nor clickable, so only setCurrentPosition can change which
        // one is checked.
        for (i in 0 until itemCount) {
            RadioButton(context).also {
                it.isFocusable = false
                it.isClickable = false
                it.setButtonDrawable(R.drawable.bookmark_folder_indicator)
                val margin = resources.getDimensionPixelSize(R.dimen.bookmark_folder_shortcut_indicator_margin)
                it.setPadding(margin, margin, margin, margin)
                it.background = null

                addView(it)
            }
        }

        // After a rebuild, the selection starts at the first dot.
        setCurrentPosition(0)
    }

    fun setCurrentPosition(position: Int) {
        // clamp to the last indicator
        val currentPosition = if (position >= count) count - 1 else position
        (getChildAt(currentPosition) as? RadioButton)?.also {
            // Checking a button in a RadioGroup unchecks the previous one. With count 0 the index
            // becomes -1, getChildAt returns null, and nothing is checked.
            it.isChecked = true
        }
    }
}
