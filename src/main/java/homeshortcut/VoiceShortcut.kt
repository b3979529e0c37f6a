/*
 * Pins a home-screen shortcut with the id voice_shortcut and the voice action. ShortcutFactory
 * builds it and the pinner from ShortcutPinnerProvider places it.
 */
package homeshortcut

import android.app.Activity
import app.shortcut.ShortcutFactory
import app.shortcut.ShortcutPinnerProvider
import jp.co.weltalin.android.ybrowser.R

/**
 * Pins a home-screen shortcut that starts voice search (ShortcutIntentHandler's voice shortcut action).
 */
object VoiceShortcut {
  fun pin(activity: Activity) {
    ShortcutPinnerProvider
      .createPinner()
      .create(
        activity,
        ShortcutFactory.createShortcut(
          activity,
          "voice_shortcut",
          R.string.setting_place_voice_shortcut,
          R.drawable.ic_pin_voice_shortcut,
          "jp.co.weltalin.android.ybrowser.YBrowserMain.voice"))
  }
}
