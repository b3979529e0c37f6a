package jp.co.weltalin.android.ybrowser.preference

import android.content.Context
import jp.co.weltalin.android.ybrowser.search_by_camera.result.ShortcutSuggestionType

/**
 * When the camera search result suggests making a home-screen shortcut: per suggestion type, how
 * often the result was seen, whether the suggestion may show, how often it was closed.
 */
class ShortcutSuggestPreference(context: Context) {
    private val internalPreferences = BasePreferenceStore.getInternalStore(context)
    private val userPreferences = BasePreferenceStore.getLegacyStore(context)

    fun getViewCount(type: ShortcutSuggestionType): Int = internalPreferences.getInt(type.viewCountKey, 0)

    fun canDisplay(type: ShortcutSuggestionType): Boolean = userPreferences.getBoolean(type.closeKey, false)

    fun setCanDisplay(type: ShortcutSuggestionType, canDisplay: Boolean) {
        userPreferences.putBoolean(type.closeKey, canDisplay)
    }

    fun getCloseCount(type: ShortcutSuggestionType): Int = internalPreferences.getInt(type.closeCountKey, 0)

    fun getLastClosedNum(type: ShortcutSuggestionType): Int = internalPreferences.getInt(type.lastClosedNumKey, 0)

    /** Keeps the last digit of the view count at the close, and counts the close. */
    fun recordClose(type: ShortcutSuggestionType) {
        internalPreferences.putInt(type.lastClosedNumKey, getViewCount(type) % 10)
        internalPreferences.putInt(type.closeCountKey, getCloseCount(type) + 1)
    }

    fun shouldSuggestQrShortcut(): Boolean = internalPreferences.getBoolean(Key.Internal.SHOULD_SHOW_AGAIN_QR_SUGGEST, false)
}
