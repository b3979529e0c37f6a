/*
 * Pairs a Detection with a copy of the image cut to its box; create clamps the box into the bitmap
 * before cropping, and bitmap stays nullable for wrappers built directly.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import android.graphics.Bitmap

/**
 * [Detection]と、その検出範囲を切り抜いた[Bitmap]を紐付ける
 *
 * [detection]     :   結果を保存するオブジェクト
 * [bitmap]        :   検出範囲を切り抜いた後の画像データ
 */
data class DetectionWrapper(
    val detection: Detection,
    var bitmap: Bitmap? = null
) {
    companion object {
        /**
         * [bitmap]から[detection]の範囲を切り抜いた画像を作成する
         * 切り抜く範囲は画像内に収まるように調整する
         */
        fun create(detection: Detection, bitmap: Bitmap): DetectionWrapper {
            val x = if (detection.xMin < 0) 0 else detection.xMin
            val y = if (detection.yMin < 0) 0 else detection.yMin
            val w = if (detection.xMax - x > bitmap.width) bitmap.width else detection.xMax - x
            val h = if (detection.yMax - y > bitmap.height) bitmap.height else detection.yMax - y

            var cw = w
            var ch = h

            // 切り抜く範囲が画像の外にはみ出さないようにサイズを調整する
            if (bitmap.width < (x + w)) {
                cw = bitmap.width - x
            }

            if (bitmap.height < (y + h)) {
                ch = bitmap.height - y
            }

            val croppedBitmap = Bitmap.createBitmap(bitmap, x, y, cw, ch, null, true)

            return DetectionWrapper(detection, croppedBitmap)
        }
    }
}
