/*
 * Pins a security report shortcut that opens SecurityReportActivity for this week, marked as
 * launched from a shortcut. That prebuilt intent goes to ShortcutFactory, which overwrites its
 * action with SHORTCUT_ACTION_SECURITY before building the request.
 */
package app.shortcut

import android.app.Activity
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.security.SecurityReportActivity
import jp.co.weltalin.android.ybrowser.security.SecurityReportWeekType

object SecurityReportShortcut {
  private const val SHORTCUT_ACTION_SECURITY =
      "jp.co.weltalin.android.ybrowser.YBrowserMain.security"

  fun pin(activity: Activity) {
    val securityIntent =
        SecurityReportActivity.createIntent(
            activity, SecurityReportWeekType.THIS_WEEK, SecurityReportActivity.From.SHORTCUT)

    ShortcutPinnerProvider
      .createPinner()
      .create(
        activity,
        ShortcutFactory.createShortcut(
          activity,
          "security_report_shortcut",
          R.string.setting_place_security_shortcut,
          R.drawable.ic_pin_security_shortcut,
          SHORTCUT_ACTION_SECURITY,
          securityIntent))
  }
}
