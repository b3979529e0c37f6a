/*
 * Remembers the default-suggestion notification history (last show time and show count), the
 * detected default browser package, and whether the post-tutorial default dialog was shown, all in
 * the internal store.
 */
package jp.co.weltalin.android.ybrowser.preference

import android.content.Context

class DefaultBrowserSuggestPreferences(context: Context) {
    private val internalPreferences = BasePreferenceStore.getInternalStore(context)

    private fun incrementShowDefaultSuggestNotifyCount() {
        internalPreferences.putInt(Key.Internal.COUNT_SHOW_DEFAULT_SUGGEST_NOTIFY_INT, countShowDefaultSuggestNotify + 1)
    }

    val isAlreadyShownAfterTutorialDefaultDialog: Boolean
        get() = internalPreferences.getBoolean(Key.Internal.ALREADY_SHOW_AFTER_TUTORIAL_DEFAULT_DIALOG_BOOLEAN, false)

    val defaultBrowserPackageName: String
        get() = internalPreferences.getString(Key.Internal.DEFAULT_BROWSER_PACKAGE_NAME_STRING, "")

    val lastShowDefaultSuggestNotifyTime: Long
        get() = internalPreferences.getLong(Key.Internal.LAST_SHOW_DEFAULT_SUGGEST_NOTIFY_LONG, -1L)

    val countShowDefaultSuggestNotify: Int
        get() = internalPreferences.getInt(Key.Internal.COUNT_SHOW_DEFAULT_SUGGEST_NOTIFY_INT, 0)

    fun setDefaultBrowserPackageName(packageName: String) {
        internalPreferences.putString(Key.Internal.DEFAULT_BROWSER_PACKAGE_NAME_STRING, packageName)
    }

    /**
     * Recording a show time also bumps the show count, so the count equals the number of calls
     * made here. lastShowDefaultSuggestNotifyTime reads -1 as its default until the first call.
     */
    fun setLastShowDefaultSuggestNotifyTime(time: Long) {
        internalPreferences.putLong(Key.Internal.LAST_SHOW_DEFAULT_SUGGEST_NOTIFY_LONG, time)
        incrementShowDefaultSuggestNotifyCount()
    }

    /**
     * One-way: no method here writes false back.
     */
    fun setAlreadyShownAfterTutorialDefaultDialog() {
        internalPreferences.putBoolean(Key.Internal.ALREADY_SHOW_AFTER_TUTORIAL_DEFAULT_DIALOG_BOOLEAN, true)
    }
}
