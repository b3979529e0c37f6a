package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import jp.co.weltalin.android.ybrowser.search_by_camera.result.ShortcutSuggestionType

/**
 * Which camera search shortcuts the user has already placed on the home screen.
 */
class ShortcutStore(context: Context) {
    private val internalPreferences = BasePreferenceStore.getInternalStore(context)

    fun isPlaced(type: ShortcutSuggestionType): Boolean = internalPreferences.getBoolean(type.shortcutPlacedKey, false)

    fun markPlaced(type: ShortcutSuggestionType) {
        internalPreferences.putBoolean(type.shortcutPlacedKey, true)
    }
}
