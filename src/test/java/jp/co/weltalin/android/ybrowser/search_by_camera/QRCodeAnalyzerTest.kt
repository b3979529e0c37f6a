package jp.co.weltalin.android.ybrowser.search_by_camera

import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.TagBundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QRCodeAnalyzerTest {

    /** A camera frame as CameraX hands it to the analyzer. */
    private class Frame(private val image: Image?) : ImageProxy {
        var closed = false
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, 64, 64)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = 64
        override fun getWidth() = 64
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImageInfo(): ImageInfo = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0L, 0, Matrix(), 0)
        override fun getImage() = image
    }

    /** Paused, each frame is closed unread (CameraX stops sending frames until they are closed) and nothing is reported. */
    @Test
    fun pausedAnalyzerClosesFramesUnread() {
        val reported = mutableListOf<String?>()
        val analyzer = QRCodeAnalyzer { reported.add(it) }
        analyzer.stopAnalyzeQRCode()
        val frames = List(2) { Frame(null) }
        frames.forEach { analyzer.analyze(it) }
        assertTrue(frames.all { it.closed })
        assertEquals(emptyList<String?>(), reported)
    }
}
