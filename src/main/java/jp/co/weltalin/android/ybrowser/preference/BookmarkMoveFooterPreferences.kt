/*
 * Stores one flag in the internal preference store. It reads false until setNeverShowFooter is
 * called and then stays true, since nothing here clears it.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context

class BookmarkMoveFooterPreferences(context: Context) {
    private val preferences: InternalPreferenceStore = InternalPreferenceStore(context)

    val isNeverShowFooter: Boolean
        get() = preferences.getBoolean(
            Key.Internal.BOOKMARK_MOVE_TO_FOOTER_NEVER_SHOW_BOOLEAN,
            false
        )

    fun setNeverShowFooter() {
        preferences.putBoolean(
            Key.Internal.BOOKMARK_MOVE_TO_FOOTER_NEVER_SHOW_BOOLEAN,
            true
        )
    }
}
