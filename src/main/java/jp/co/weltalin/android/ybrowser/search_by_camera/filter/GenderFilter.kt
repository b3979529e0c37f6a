/*
 * Lists the gender choices, each with a stable index and a label string. fromIndex maps a stored
 * index back to its value and returns ALL for an unknown index such as 5.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.filter

import androidx.annotation.StringRes

import jp.co.weltalin.android.ybrowser.R

enum class GenderFilter(val index: Int, @StringRes val stringRes: Int) {
    ALL(0, R.string.gender_all),
    MEN(1, R.string.men),
    LADIES(2, R.string.ladies);

    companion object {
        fun fromIndex(index: Int): GenderFilter {
            return values().firstOrNull { it.index == index } ?: defaultValue
        }

        val defaultValue: GenderFilter
            get() = ALL
    }
}
