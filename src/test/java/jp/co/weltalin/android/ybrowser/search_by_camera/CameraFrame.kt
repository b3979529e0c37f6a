/*
 * Builds ImageProxy frames for analyzer tests: each wraps a YUV_420_888 Image made from a
 * zxing-drawn code or a blank page. The proxy's own planes are empty, so pixels reach a consumer
 * only through getImage. close only sets closed, which lets a test check that the analyzer
 * released the frame. Width and height fall back to 64 when there is no image.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.TagBundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import java.nio.ByteBuffer

/** A camera frame as CameraX hands it to the analyzer. */
class CameraFrame(private val image: Image?) : ImageProxy {
    var closed = false
    override fun close() { closed = true }
    override fun getCropRect() = Rect(0, 0, width, height)
    override fun setCropRect(rect: Rect?) {}
    override fun getFormat() = ImageFormat.YUV_420_888
    override fun getHeight() = image?.height ?: 64
    override fun getWidth() = image?.width ?: 64
    /**
     * Empty, so code that reads planes from the proxy rather than from getImage sees no pixels.
     */
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
    override fun getImageInfo(): ImageInfo = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0L, 0, Matrix(), 0)
    override fun getImage() = image

    companion object {
        /** A frame showing [code] drawn by zxing in [format], dark on light. */
        fun of(code: String, format: BarcodeFormat = BarcodeFormat.QR_CODE): CameraFrame {
            val matrix = MultiFormatWriter().encode(code, format, 240, 240, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
            // Pixels are laid out row-major: with width 240, index 241 is x 1, y 1. A set module
            // becomes luminance 0 (black), and an unset one becomes -1, that is 0xFF (white).
            val luminance = ByteArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) 0 else -1 }
            return CameraFrame(YuvImage(matrix.width, matrix.height, luminance))
        }

        /** A frame of a blank page, [size] pixels square. */
        fun blank(size: Int) = CameraFrame(YuvImage(size, size, ByteArray(size * size) { -1 }))
    }

    /** A YUV_420_888 camera image of the given luminance, without colour. */
    private class YuvImage(private val width: Int, private val height: Int, luminance: ByteArray) : Image() {
        /**
         * The Y plane holds the full luminance. U and V are quarter size and filled with -128
         * (0x80), the neutral chroma value, so the image has no colour. For width 240 each is 120
         * by 120, or 14400 bytes.
         */
        private val planes = arrayOf(
            Plane(width, ByteBuffer.allocateDirect(luminance.size).put(luminance)),
            Plane(width / 2, ByteBuffer.allocateDirect(width / 2 * height / 2).put(ByteArray(width / 2 * height / 2) { -128 })),
            Plane(width / 2, ByteBuffer.allocateDirect(width / 2 * height / 2).put(ByteArray(width / 2 * height / 2) { -128 })))
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = width
        override fun getHeight() = height
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        /**
         * Returns a copy of the array, so callers cannot replace the stored planes.
         */
        override fun getPlanes(): Array<Image.Plane> = arrayOf(*planes)
        override fun close() {}

        private class Plane(private val rowStride: Int, private val buffer: ByteBuffer) : Image.Plane() {
            override fun getRowStride() = rowStride
            /**
             * A pixel stride of 1 means each plane is packed, with no interleaving.
             */
            override fun getPixelStride() = 1
            /**
             * put left the stored buffer's position at its end. Each call returns a duplicate,
             * sharing the bytes but with its own position, rewound to 0.
             */
            override fun getBuffer(): ByteBuffer = buffer.duplicate().rewind() as ByteBuffer
        }
    }
}
