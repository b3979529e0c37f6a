/*
 * Builds the ShortcutRequest shared by several fixed-action shortcuts, using either a caller's
 * intent or a default browser intent. Every request gets the same placement message and
 * withDuplicate(false).
 */
package app.shortcut

import android.content.Context
import android.content.Intent
import app.shortcut3.ShortcutRequest
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity

object ShortcutFactory {
  private fun buildBrowserIntent(context: Context, action: String): Intent =
    Intent(context, YBrowserBrowserMainActivity::class.java).apply {
      // setClass replaces the component given to the constructor, so this intent targets
      // YBrowserBrowserActivity.
      setClass(context, YBrowserBrowserActivity::class.java)
      setAction(action)
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

  fun createShortcut(
      context: Context,
      shortcutId: String,
      shortcutLabelRes: Int,
      shortcutIconRes: Int,
      action: String,
      intent: Intent? = null): ShortcutRequest {
    // A supplied intent has its action set in place rather than being copied. The browser intent
    // is built only when intent is null.
    val shortcutIntent =
        intent?.apply { setAction(action) } ?: buildBrowserIntent(context, action)

    return ShortcutRequest.Builder(shortcutId)
      .withLabel(context.getString(shortcutLabelRes))
      .withIconResource(shortcutIconRes)
      .withIntent(shortcutIntent)
      .withDuplicate(false)
      .withMessage(context.getString(R.string.shortcut_create_place_complete))
      .build()
  }
}
