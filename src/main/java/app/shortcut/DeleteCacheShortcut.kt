/*
 * Pins a delete-cache shortcut through ShortcutFactory with a fixed id, label and icon. Since no
 * intent is given, the factory's browser intent carries KEY_ACTION_DELETE_CACHE as its action.
 */
package app.shortcut

import android.app.Activity
import jp.co.weltalin.android.ybrowser.R

object DeleteCacheShortcut {
  private const val KEY_ACTION_DELETE_CACHE =
      "jp.co.weltalin.android.ybrowser.YBrowserMain.delete_cache"

  fun pin(activity: Activity) {
    ShortcutPinnerProvider
      .createPinner()
      .create(
        activity,
        ShortcutFactory.createShortcut(
          activity,
          "delete_cache_shortcut",
          R.string.setting_place_delete_cache_shortcut,
          R.drawable.ic_pin_delete_cache_shortcut,
          KEY_ACTION_DELETE_CACHE))
  }
}
