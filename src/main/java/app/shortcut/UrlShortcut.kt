/*
 * Pins a launcher shortcut that opens a URL in this app's package through ACTION_VIEW. The icon
 * comes from the favicon: the default touch icon becomes the URL's letter icon, favicons at least
 * 56 px wide become launcher icons directly, and smaller ones are framed on the default icon. pin
 * does nothing when the context is null.
 */
package app.shortcut

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import app.shortcut3.ShortcutRequest
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.touchicon.TouchIconLoader
import jp.co.weltalin.android.ybrowser.util.BookmarkShortcutIcons

object UrlShortcut {
  private fun roundFavicon(context: Context, favicon: Bitmap): Bitmap {
    // With an empty URL the default icon has no letter, so it serves as the sized background. The
    // copy below gives a mutable bitmap to draw on.
    val resizer = FaviconRenderer.createDefaultIcon(context)
    val sizePixel = context.resources.getDimensionPixelSize(R.dimen.size_shortcut_favicon)
    // These offsets center the favicon square. For example, a 48 px base and a 32 px favicon size
    // give 8 px on each side.
    val halfWidthDiff = (resizer.width - sizePixel) / 2f
    val halfHeightDiff = (resizer.height - sizePixel) / 2f
    val faviconRect =
      RectF(halfWidthDiff, halfHeightDiff, halfWidthDiff + sizePixel, halfHeightDiff + sizePixel)
    val result = resizer.copy(Bitmap.Config.ARGB_8888, true)
    val paint =
      Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        color = Color.WHITE
      }
    val canvas = Canvas(result)
    val faviconRadius = 2.5f
    canvas.drawRoundRect(faviconRect, faviconRadius, faviconRadius, paint)
    // The favicon is drawn 2 px inside the white square, which leaves a white border.
    faviconRect.inset(2.0f, 2.0f)
    canvas.drawBitmap(favicon, null, faviconRect, null)
    return result
  }

  // Large favicons become the launcher icon directly; small ones are framed on the default icon.
  private fun chooseIcon(context: Context, favicon: Bitmap?, url: String): Bitmap? =
    favicon?.let {
      val touchFaviconSize = 56

      // sameAs compares size, config and pixels, so a default touch icon passed in is detected and
      // replaced.
      if (TouchIconLoader.getDefaultIcon(context).sameAs(it)) {
        BookmarkShortcutIcons.createLauncherIcon(
          context,
          FaviconRenderer.createDefaultIcon(context, url))
      } else if (it.width >= touchFaviconSize) {
        BookmarkShortcutIcons.createLauncherIcon(context, it)
      } else {
        roundFavicon(context, it)
      }
    }

  private fun buildUrlShortcut(
    context: Context,
    url: String,
    title: String,
    favicon: Bitmap?
  ): ShortcutRequest =
    ShortcutRequest.Builder("bookmark_shortcut" + System.currentTimeMillis())
      .withLabel(title)
      .withIcon(chooseIcon(context, favicon, url))
      .withIconResource(R.drawable.ic_tmp)
      .withIntent(buildBrowserIntent(url))
      .withMessage(context.resources.getString(R.string.shortcut_create_place_complete))
      .build()

  private fun buildBrowserIntent(url: String): Intent =
    Intent().apply {
      action = Intent.ACTION_VIEW
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      data = Uri.parse(url)
      setPackage("jp.co.weltalin.android.ybrowser")
      putExtra("key_package_name", "self.url_shortcut")
    }

  @JvmStatic
  fun pin(context: Context?, url: String, title: String, bitmap: Bitmap?) {
    if (context != null) {
      ShortcutPinnerProvider
        .createPinner()
        .create(context, buildUrlShortcut(context, url, title, bitmap))
    }
  }
}
