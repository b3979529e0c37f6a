/*
 * Returns a new PinnedShortcutCreator, typed as ShortcutCreator, on each call.
 */
package app.shortcut

import app.shortcut2.PinnedShortcutCreator
import app.shortcut2.ShortcutCreator

object ShortcutPinnerProvider {
  @JvmStatic
  fun createPinner(): ShortcutCreator {
    return PinnedShortcutCreator()
  }
}
