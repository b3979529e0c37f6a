/*
 * Shrinks a bitmap so its pixel memory fits within a byte budget, rotates it if asked, and can
 * encode a bitmap to a byte array. scaleAndRotate gets one factor from computeScale and applies it
 * to both sides, scales with filtering, and then rotates the scaled copy.
 */
package jp.co.weltalin.android.ybrowser.util

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.core.graphics.BitmapCompat
import java.io.ByteArrayOutputStream

object BitmapResizer {
    /**
     * Bitmap を指定されたバイト数以内に縮小し、必要に応じて回転する
     *
     * @param bitmap 元 Bitmap
     * @param orientation 回転角
     * @param threshold スケーリング後に許容する最大バイト数
     * @return 変換後 Bitmap
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun scaleAndRotate(bitmap: Bitmap?, orientation: Float = 0.0f, threshold: Double = 2097152.0): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val scale = computeScale(bitmap, threshold)
        val width = (bitmap.width * scale).toInt()
        val height = (bitmap.height * scale).toInt()
        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

        if (orientation == 0.0f) {
            return resizedBitmap
        }
        val matrix = Matrix()
        // The rotation turns about the centre of the scaled image, and createBitmap sizes its
        // result to the rotated bounds, so a 90 degree turn swaps width and height.
        matrix.setRotate(orientation, width / 2.0f, height / 2.0f)
        return Bitmap.createBitmap(resizedBitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * Bitmap を ByteArray に圧縮して出力
     */
    fun compressToBytes(bitmap: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): ByteArray {
        ByteArrayOutputStream().use { byteArrayOutputStream ->
            bitmap.compress(format, 100, byteArrayOutputStream)
            byteArrayOutputStream.flush()
            return byteArrayOutputStream.toByteArray()
        }
    }

    /**
     * Bitmap のバイト数が threshold 以下になるようなスケーリング係数を計算する。
     * 係数は 1 を超えない。
     *
     * @param bitmap 参照する Bitmap
     * @param threshold 閾値
     */
    private fun computeScale(bitmap: Bitmap, threshold: Double): Float {
        // Memory grows with area, so the factor for each side is the square root of the byte
        // ratio. For example, 8388608 bytes against the default 2097152 gives sqrt(0.25) = 0.5,
        // which halves each side.
        return Math.sqrt(Math.min(threshold / BitmapCompat.getAllocationByteCount(bitmap), 1.0)).toFloat()
    }
}
