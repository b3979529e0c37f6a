/*
 * Pins a speed-dial shortcut whose intent comes from BaumActivity's launcher, opened from
 * SPEED_DIAL_SHORTCUT with the SPEED_DIAL rank type. ShortcutFactory then sets the speed_dial
 * action string on that intent.
 */
package app.shortcut

import android.app.Activity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.baum.BaumActivity
import jp.co.weltalin.android.ybrowser.baum.BaumActivityViewModel

object SpeedDialShortcut {
  fun pin(activity: Activity) {
    ShortcutPinnerProvider
      .createPinner()
      .create(
        activity,
        ShortcutFactory.createShortcut(
          activity,
          "speed_dial_shortcut",
          R.string.setting_place_speed_dial_shortcut,
          R.drawable.ic_pin_speed_dial_shortcut,
          "jp.co.weltalin.android.ybrowser.YBrowserMain.speed_dial",
          BaumActivity.launcher.makeIntent(
            activity,
            BaumActivity.From.SPEED_DIAL_SHORTCUT,
            BaumActivityViewModel.RankType.SPEED_DIAL)))
  }
}
