/*
 * Maps quick-menu slots to menu sets. Each (MenuLevel, position) pair resolves to a Key.User
 * through the level, and the chosen MenuSet id is saved there as a string in the legacy user
 * store. getMenuSet turns that string back into an id and looks up the MenuSet.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import jp.co.weltalin.android.ybrowser.selverex.menu.QuickMenuItem
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuLevel
import jp.co.weltalin.android.ybrowser.selverex.menu.MenuSet

/**
 * クイックコントロールメニュー（以下Menu）用 設定クラス。
 */
class MenuPreference internal constructor(context: Context) {

    private val userPreferences: UserPreferences =
        BasePreferenceStore.getLegacyStore(context)

    /**
     * Returns null when the level has no key for the position; both callers then return early.
     */
    private fun findKey(level: MenuLevel, position: Int): Key.User? {
        return level.getPreferenceKey(position)
    }

    /**
     * メニューに保存されている値をリセットする。
     */
    fun clearMenuKeys() {
        // Removes every key of both levels, so afterwards every slot reads as the id -1.
        for (innerKey in MenuLevel.INNER.keys) {
            userPreferences.remove(innerKey)
        }
        for (outerKey in MenuLevel.OUTER.keys) {
            userPreferences.remove(outerKey)
        }
    }

    /**
     * 保存している情報に基づいたMenuSetを返す。
     */
    fun getMenuSet(level: MenuLevel, position: Int): MenuSet? {
        val key = findKey(level, position) ?: return null

        val str = userPreferences.getString(key, "")
        // Starts at -1, so an empty or non-numeric value such as "abc" reaches findById as -1,
        // while "12" becomes 12.
        var id = -1
        try {
            if (str.isNotEmpty()) {
                id = str.toInt()
            }
        } catch (e: Exception) {
            // 読み取れない場合は -1 のまま
        }

        return MenuSet.findById(id)
    }

    fun saveMenuSet(menuItem: QuickMenuItem, menuSet: MenuSet) {
        val key = findKey(menuItem.level, menuItem.position) ?: return
        userPreferences.putString(key, menuSet.id.toString())
    }

}
