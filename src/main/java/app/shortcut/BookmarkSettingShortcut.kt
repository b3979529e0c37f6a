/*
 * Pins a bookmark shortcut through ShortcutFactory with a fixed id, label, icon and action string.
 * No intent is passed, so the factory builds its default browser intent carrying that action.
 */
package app.shortcut

import android.app.Activity
import jp.co.weltalin.android.ybrowser.R

object BookmarkSettingShortcut {
  private const val KEY_ACTION_BOOKMARK = "jp.co.weltalin.android.ybrowser.YBrowserMain.bookmark"

  fun pin(activity: Activity) {
    ShortcutPinnerProvider
      .createPinner()
      .create(
        activity,
        ShortcutFactory.createShortcut(
          activity,
          "bookmark_setting_shortcut",
          R.string.setting_place_bookmark_shortcut,
          R.drawable.ic_pin_bookmark_shortcut,
          KEY_ACTION_BOOKMARK))
  }
}
