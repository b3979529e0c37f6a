/*
 * Common base for shortcut creators, whose subclasses implement create for a ShortcutRequest.
 */
package app.shortcut2

import android.content.Context
import app.shortcut3.ShortcutRequest

abstract class ShortcutCreator {
    abstract fun create(context: Context?, info: ShortcutRequest)
}
