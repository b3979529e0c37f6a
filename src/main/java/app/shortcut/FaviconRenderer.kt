/*
 * Draws a placeholder shortcut icon: a rounded square in the default background color with the
 * site's initial in white. createDefaultIcon reads the color and sizes from resources and takes
 * the initial from the URL's host after stripping at most one common prefix. It then passes
 * everything to drawLetterIcon.
 */
package app.shortcut

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import androidx.core.content.ContextCompat
import java.util.Locale
import jp.co.weltalin.android.ybrowser.R

object FaviconRenderer {
  private fun hostInitial(url: String): Char {
    return Uri.parse(url).host
      .stripSubdomain()
      .firstChar()
  }

  private fun drawLetterIcon(
    sizeIcon: Int, radius: Int, backgroundColor: Int, c: Char, textSize: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(sizeIcon, sizeIcon, Bitmap.Config.ARGB_8888)
    val paint =
      Paint().apply {
        color = backgroundColor
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        this.textSize = textSize.toFloat()
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
      }
    val canvas = Canvas(bitmap).apply {
      val x = radius.toFloat()
      drawRoundRect(RectF(0f, 0f, height.toFloat(), height.toFloat()), x, x, paint)
    }
    val xPos = canvas.width / 2f
    // Centers the glyph vertically. Ascent is negative, so subtracting half of descent plus ascent
    // lowers the baseline below the midpoint by half the text's height.
    val yPos = canvas.height / 2 - (paint.descent() + paint.ascent()) / 2
    // The same paint drew the background, so its color is switched to white only after the rounded
    // rect is drawn.
    paint.color = Color.WHITE

    canvas.drawText(
      c.toString().uppercase(Locale.getDefault()),
      xPos,
      yPos.toFloat(),
      paint)

    return bitmap
  }

  @JvmStatic
  fun createDefaultIcon(context: Context, url: String = ""): Bitmap {
    val resources = context.resources
    val defaultInitial = hostInitial(url)
    val backgroundColor = ContextCompat.getColor(context, R.color.touch_icon_default_background)
    val sizeIcon = resources.getDimensionPixelSize(R.dimen.size_shortcut_icon)
    val textSize = resources.getDimensionPixelSize(R.dimen.size_shortcut_icon_text)
    val radius = resources.getDimensionPixelSize(R.dimen.radius_touch_icon_default)

    return drawLetterIcon(sizeIcon, radius, backgroundColor, defaultInitial, textSize)
  }

  // Only the first matching prefix is removed.
  fun String?.stripSubdomain(): String {
    if (this == null) return ""
    val prefix = listOf("www.", "m.", "mobile.").firstOrNull { startsWith(it) }
    return if (prefix != null) removePrefix(prefix) else this
  }

  fun String.firstChar(): Char = getOrNull(0) ?: ' '
}
