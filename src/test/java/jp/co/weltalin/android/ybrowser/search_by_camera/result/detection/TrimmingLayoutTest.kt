/*
 * Checks the clip a freshly laid-out TrimmingLayout gives before any touch. A 300x600 picture
 * fitted into 900x900 gives a 100x200 clip that starts at picture pixel (100, 200).
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View.MeasureSpec
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrimmingLayoutTest {

    /** The frame starts on the middle third of the fitted picture, and the clip is that part of the picture. */
    @Test
    fun frameStartsOnMiddleThirdOfPicture() {
        // The one red pixel marks where the middle third starts, so finding it at the clip's (0,
        // 0) checks the clip's position and not just its size.
        val picture = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888).apply { setPixel(100, 200, Color.RED) }
        val layout = TrimmingLayout(ApplicationProvider.getApplicationContext(), null)
        layout.setLayout()
        layout.setThumbnail(picture)
        val size = MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY)
        // Measured and laid out exactly at 900x900, the size the picture is fitted into.
        layout.measure(size, size)
        layout.layout(0, 0, 900, 900)
        val clip = layout.clipBitmap
        assertEquals(listOf(100, 200), listOf(clip.width, clip.height))
        assertEquals(Color.RED, clip.getPixel(0, 0))
    }
}
