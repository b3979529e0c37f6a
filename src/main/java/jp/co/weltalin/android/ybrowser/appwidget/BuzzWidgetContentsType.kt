/*
 * Splits a widget's items into three pages of four, LEFT, CENTER and RIGHT, and gives each page
 * the rank icons for its four corners. findByIndex turns a stored page number back into a page.
 * next and back step around the three pages in a ring. The four index properties map a page onto
 * positions in one flat list of twelve items.
 */
package jp.co.weltalin.android.ybrowser.appwidget

import androidx.annotation.DrawableRes
import jp.co.weltalin.android.ybrowser.R

enum class BuzzWidgetContentsType(val index: Int,
                                  @DrawableRes val iconTopLeftResId: Int,
                                  @DrawableRes val iconTopRightResId: Int,
                                  @DrawableRes val iconBottomLeftResId: Int,
                                  @DrawableRes val iconBottomRightResId: Int) {
    LEFT(
            index = 0,
            iconTopLeftResId = R.drawable.ic_widget_buzz_rank_1,
            iconTopRightResId = R.drawable.ic_widget_buzz_rank_2,
            iconBottomLeftResId = R.drawable.ic_widget_buzz_rank_3,
            iconBottomRightResId = R.drawable.ic_widget_buzz_rank_4
    ),
    CENTER(
            index = 1,
            iconTopLeftResId = R.drawable.ic_widget_buzz_rank_5,
            iconTopRightResId = R.drawable.ic_widget_buzz_rank_6,
            iconBottomLeftResId = R.drawable.ic_widget_buzz_rank_7,
            iconBottomRightResId = R.drawable.ic_widget_buzz_rank_8
    ),
    RIGHT(
            index = 2,
            iconTopLeftResId = R.drawable.ic_widget_buzz_rank_9,
            iconTopRightResId = R.drawable.ic_widget_buzz_rank_1,
            iconBottomLeftResId = R.drawable.ic_widget_buzz_rank_1,
            iconBottomRightResId = R.drawable.ic_widget_buzz_rank_1
    );

    companion object {
        @JvmStatic
        val default: BuzzWidgetContentsType
            get() = LEFT

        @JvmStatic
        fun findByIndex(index: Int): BuzzWidgetContentsType {
            // The scan matches on the index field, not the ordinal. An unknown value such as 3 or
            // -1 falls back to LEFT instead of failing.
            return values().find{
                it.index == index
            } ?: default
        }
    }

    val next: BuzzWidgetContentsType
        get() {
            // The cycle wraps from RIGHT to LEFT, so three steps of next return to the starting
            // page. back walks the same ring in reverse.
            return when(this) {
                LEFT   -> CENTER
                CENTER -> RIGHT
                RIGHT  -> LEFT
            }
        }

    val back: BuzzWidgetContentsType
        get() {
            return when(this) {
                LEFT   -> RIGHT
                CENTER -> LEFT
                RIGHT  -> CENTER
            }
        }

    /**
     * Each page owns four consecutive slots. For example, CENTER (index 1) yields 4, 5, 6 and 7,
     * and RIGHT (index 2) yields 8 to 11.
     */
    val topLeftIndex: Int
        get() = index * 4
    val topRightIndex: Int
        get() = index * 4 + 1
    val bottomLeftIndex: Int
        get() = index * 4 + 2
    val bottomRightIndex: Int
        get() = index * 4 + 3
}
