/*
 * Models the two levels of the quick-control menu as an enum: each level holds its level number,
 * one preference key per slot and a default item per slot. The slot count is the number of keys.
 * Callers address slots by 1-based position, which maps to array index position - 1.
 */
package jp.co.weltalin.android.ybrowser.selverex.menu

import jp.co.weltalin.android.ybrowser.preference.Key

enum class MenuLevel(
    val value: Int,
    val keys: Array<Key.User>,
    private val defaultMenuSet: Array<MenuSet>
) {
    INNER(
        1,
        arrayOf(
            Key.User.PIE_ITEM_LEVEL_1_POSITION_1_STRING,
            Key.User.PIE_ITEM_LEVEL_1_POSITION_2_STRING,
            Key.User.PIE_ITEM_LEVEL_1_POSITION_3_STRING
        ),
        arrayOf(
            MenuSet.BOOKMARK,
            MenuSet.SEARCH,
            MenuSet.BACK
        )
    ),
    OUTER(
        2,
        arrayOf(
            Key.User.PIE_ITEM_LEVEL_2_POSITION_1_STRING,
            Key.User.PIE_ITEM_LEVEL_2_POSITION_2_STRING,
            Key.User.PIE_ITEM_LEVEL_2_POSITION_3_STRING,
            Key.User.PIE_ITEM_LEVEL_2_POSITION_4_STRING
        ),
        arrayOf(
            MenuSet.ADD_BOOKMARK,
            MenuSet.WINDOW_LIST,
            MenuSet.FORWARD,
            MenuSet.CUSTOMIZE
        )
    );

    // Positions are 1-based; positions outside the defaults fall back per level.
    fun getDefaultMenu(position: Int): MenuSet {
        // Example: INNER position 2 reads index 1 and gives SEARCH. INNER position 4 reads index
        // 3, getOrNull gives null, and the result is SEARCH. OUTER position 0 also gives null and
        // becomes BACK.
        return defaultMenuSet.getOrNull(position - 1) ?: when (this) {
            INNER -> MenuSet.SEARCH
            OUTER -> MenuSet.BACK
        }
    }

    fun getItemCount(): Int {
        return keys.size
    }

    fun getPreferenceKey(position: Int): Key.User? {
        // Returns null for any position outside 1..keys.size, such as 0, or 4 on INNER.
        return keys.getOrNull(position - 1)
    }
}
