/*
 * Keeps search shortcut suggestion state in the internal store: a shown counter starting at 0, a
 * one-way placed flag, and a snackbar flag.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context

class SearchShortcutPreferences(context: Context) {
    private val internalPreferences: InternalPreferenceStore = BasePreferenceStore.getInternalStore(context)

    val shortcutSuggestionShownCount: Int
        get() = internalPreferences.getInt(Key.Internal.SEARCH_SHORTCUT_SUGGESTION_SHOWN_COUNT_INT, 0)

    /**
     * Reads the current count and writes it plus one, e.g. from 0 to 1.
     */
    fun incrementShortcutSuggestionShownCount() {
        val count = shortcutSuggestionShownCount
        internalPreferences.putInt(Key.Internal.SEARCH_SHORTCUT_SUGGESTION_SHOWN_COUNT_INT, count + 1)
    }

    fun isSearchShortcutPlaced(): Boolean = internalPreferences.getBoolean(Key.Internal.SEARCH_SHORTCUT_PLACED_BOOLEAN, false)

    fun setSearchShortcutPlaced() {
        internalPreferences.putBoolean(Key.Internal.SEARCH_SHORTCUT_PLACED_BOOLEAN, true)
    }

    /**
     * Stores the given value as is; isSnackbarShown reads it back, with false when it was never
     * set.
     */
    fun setSnackbarShown(canShow: Boolean) {
        internalPreferences.putBoolean(Key.Internal.CAN_SHOW_SNACKBAR_SEARCH_SHORTCUT_SUGGESTION_BOOLEAN, canShow)
    }

    val isSnackbarShown: Boolean
        get() = internalPreferences.getBoolean(Key.Internal.CAN_SHOW_SNACKBAR_SEARCH_SHORTCUT_SUGGESTION_BOOLEAN, false)
}
