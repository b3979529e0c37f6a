package jp.co.weltalin.android.ybrowser.common

import android.content.Intent

object IntentFactory {

    /**
     * A URL opened from one of the app's own entry points (they mark it with `should_tab_life`)
     * runs as a "tab life": the tab belongs to that launch. [action] is the action the intent was
     * started with, read before a search action is rewritten to VIEW.
     */
    @JvmStatic
    fun isTabLifeIntent(intent: Intent, action: String?): Boolean {
        return Intent.ACTION_VIEW == action && intent.getBooleanExtra("should_tab_life", false)
    }
}
