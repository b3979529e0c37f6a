/*
 * Pins an image-search shortcut whose intent comes from CameraSearchActivity's chooser launcher,
 * tagged with the IMAGE_SHORTCUT origin. makeImageSearchIntent is public, so callers can build the
 * same intent without pinning.
 */
package app.shortcut

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.shortcut3.ShortcutRequest
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchActivity
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom

object ImageSearchShortcut {
  private const val IMAGE_SEARCH_SHORTCUT_ID = "Image_Shortcut"
  private const val KEY_ACTION_IMAGE = "jp.co.weltalin.android.ybrowser.YBrowserMain.image"

  private fun buildShortcut(context: Context): ShortcutRequest {
    val intent = makeImageSearchIntent(context)

    // The id is fixed, so every pin uses "Image_Shortcut".
    return ShortcutRequest.Builder(IMAGE_SEARCH_SHORTCUT_ID)
      .withLabel(context.getString(R.string.image_search))
      .withIconResource(R.drawable.ic_pin_image_search_shortcut)
      .withIntent(intent)
      .withDuplicate(false)
      .withMessage(context.getString(R.string.shortcut_create_place_complete))
      .build()
  }

  fun makeImageSearchIntent(context: Context): Intent =
    CameraSearchActivity.makeLaunchChooserIntent(context, CameraSearchFrom.IMAGE_SHORTCUT).apply {
      // Assigning flags replaces any flags the launcher intent already carried, and the next line
      // overwrites its action with KEY_ACTION_IMAGE.
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      action = KEY_ACTION_IMAGE
    }

  fun pin(activity: Activity) {
    ShortcutPinnerProvider.createPinner().create(activity, buildShortcut(activity))
  }
}
