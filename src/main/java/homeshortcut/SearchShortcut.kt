package homeshortcut

import android.app.Activity
import app.shortcut.ShortcutFactory
import app.shortcut.ShortcutPinnerProvider
import jp.co.weltalin.android.ybrowser.R

/**
 * Pins a home-screen shortcut that opens the search screen (the action ShortcutIntentHandler reads as a search launch).
 */
object SearchShortcut {
  fun pin(activity: Activity) {
    ShortcutPinnerProvider
      .createPinner()
      .create(
        activity,
        ShortcutFactory.createShortcut(
          activity,
          "search_shortcut",
          R.string.setting_place_search_shortcut,
          R.drawable.ic_pin_search_shortcut,
          "jp.co.weltalin.android.ybrowser.action.SEARCH"))
  }
}
