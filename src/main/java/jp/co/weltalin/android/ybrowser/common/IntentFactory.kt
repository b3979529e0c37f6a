package jp.co.weltalin.android.ybrowser.common

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentFactory {

    /**
     * Opens a horoscope page in the browser's entry activity (named as a string: it builds later
     * than this file); the launch handler reads the constellation to log the click and clear the
     * notification.
     */
    @JvmStatic
    fun createConstellationIntent(context: android.content.Context, url: String, constellationName: String): Intent {
        return Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))
            .setClassName(context, "jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity")
            .putExtra("extra_constellation_name", constellationName)
    }

    /**
     * A URL opened from one of the app's own entry points (they mark it with `should_tab_life`)
     * runs as a "tab life": the tab belongs to that launch. [action] is the action the intent was
     * started with, read before a search action is rewritten to VIEW.
     */
    @JvmStatic
    fun isTabLifeIntent(intent: Intent, action: String?): Boolean {
        return Intent.ACTION_VIEW == action && intent.getBooleanExtra("should_tab_life", false)
    }

    /**
     * A VIEW intent for the browser's entry activity (YBrowserBrowserActivity, named as a string: it
     * builds later than this file). [canShowDialog] false keeps the startup
     * dialogs away (`can_show_dialog`); [isNewTab] false opens the URI in the current tab.
     */
    @JvmStatic
    @JvmOverloads
    fun createBrowserIntentWithOptions(context: Context, uri: Uri, canShowDialog: Boolean = true, isNewTab: Boolean = true): Intent {
        return Intent(Intent.ACTION_VIEW, uri)
            .setClassName(context, "jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity")
            .putExtra("can_show_dialog", canShowDialog)
            .putExtra("open_current", !isNewTab)
    }

    @JvmStatic
    fun createBrowserIntent(context: Context, uri: Uri): Intent = createBrowserIntentWithOptions(context, uri)
}
