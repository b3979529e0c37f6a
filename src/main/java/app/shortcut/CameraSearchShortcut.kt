/*
 * Builds and pins camera-search launcher shortcuts whose intents open YBrowserBrowserActivity with
 * a camera action. The shortcut id, label, icon and camera mode all come from a
 * CameraSearchShortcutResource, and pin defaults to CAMERA. makeCameraIntent yields the same
 * intent without the cameraMode extra, for callers that launch it directly rather than pin it.
 */
package app.shortcut

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.shortcut3.ShortcutRequest
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.YBrowserBrowserActivity
import jp.co.weltalin.android.ybrowser.YBrowserBrowserMainActivity
import jp.co.weltalin.android.ybrowser.shortcut.CameraSearchShortcutResource

object CameraSearchShortcut {
  private fun buildShortcut(context: Context, cameraSearchShortcutResource: CameraSearchShortcutResource): ShortcutRequest =
    ShortcutRequest.Builder(cameraSearchShortcutResource.shortcutId)
      .withLabel(context.getString(cameraSearchShortcutResource.labelRes))
      .withIconResource(cameraSearchShortcutResource.iconRes)
      .withIntent(buildCameraIntent(context, cameraSearchShortcutResource))
      .withDuplicate(false)
      .withMessage(context.getString(R.string.shortcut_create_place_complete))
      .build()

  private fun buildCameraIntent(context: Context, cameraSearchShortcutResource: CameraSearchShortcutResource): Intent =
    Intent(context, YBrowserBrowserMainActivity::class.java).apply {
      // The constructor names YBrowserBrowserMainActivity, but setClass replaces that component,
      // so YBrowserBrowserActivity is the activity that launches.
      setClass(context, YBrowserBrowserActivity::class.java)
      action = "jp.co.weltalin.android.ybrowser.YBrowserMain.camera"
      // The mode travels as its index value, not as the enum, so the receiving side must read an
      // integer under the "cameraMode" key.
      putExtra("cameraMode", cameraSearchShortcutResource.cameraMode.index)
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

  fun makeCameraIntent(context: Context): Intent =
    Intent(context, YBrowserBrowserMainActivity::class.java).apply {
      setClass(context, YBrowserBrowserActivity::class.java)
      action = "jp.co.weltalin.android.ybrowser.YBrowserMain.camera"
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

  fun pin(activity: Activity, cameraSearchShortcutResource: CameraSearchShortcutResource = CameraSearchShortcutResource.CAMERA) {
    ShortcutPinnerProvider
      .createPinner()
      .create(activity, buildShortcut(activity, cameraSearchShortcutResource))
  }
}
