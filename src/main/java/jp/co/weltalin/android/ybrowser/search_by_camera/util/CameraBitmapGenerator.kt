/*
 * Turns CameraX captures and stored images into Bitmaps, and crops them by fractional rectangles.
 * invoke copies the encoded bytes out of an ImageProxy, closes the proxy, decodes the bytes, and
 * then rotates the bitmap by the frame's rotation and optionally mirrors it through rotateBitmap.
 * rotationCropData remaps a crop rectangle for a CameraRotate, and cropByPercent applies the
 * result to a bitmap. getBitmapFromImagePath resolves a path to a Uri and hands off to
 * getBitmapFromImageUri, which loads through Glide on an io thread and answers on the main thread.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.camera.core.ImageProxy
import app.download.MediaStoreHelper
import io.reactivex.Completable
import com.bumptech.glide.Glide
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import io.reactivex.schedulers.Schedulers

object CameraBitmapGenerator {
    /**
     * Compute transformation to rotate bitmap by [angle] degrees
     */
    private fun addRotation(angle: Float): Matrix {
        val transform = Matrix()
        transform.postRotate(angle)
        return transform
    }

    /**
     * CameraにYUV -> JPEGからBitmapに変更
     */
    private fun changeYuvToBitmap(yuvImage: YuvImage, width: Int, height: Int): Bitmap {
        val byteos = ByteArrayOutputStream()
        val rect = Rect(0, 0, width, height)
        // Encodes only the region from (0,0) to (width,height) at JPEG quality 80 of 100, and the
        // bytes are then decoded back into a Bitmap.
        yuvImage.compressToJpeg(rect,80,byteos)
        val jpegData = byteos.toByteArray()
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        return BitmapFactory.decodeByteArray(jpegData,0,jpegData.size)
    }


    /**
     * Compute a Matrix that flips the bitmap horizontally and rotates it.
     * It is similar to [addRotation], but has an extra flip.
     */
    private fun rotateAndFlipHorizontal(orientation: Float): Matrix {
        val transform = Matrix()
        val scale = Matrix()
        // Row-major 3x3 values that negate x, mirroring about the y axis.
        val floats = floatArrayOf(-1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)
        scale.setValues(floats)
        transform.postConcat(scale)
        // preRotate makes the rotation act on points before the flip, so with 90 degrees the point
        // (0,1) rotates to (-1,0) and then flips to (1,0).
        transform.preRotate(orientation)
        return transform
    }

    /**
     * Bitmapを rotationDegrees だけ回転し、flipX なら左右反転する。
     */
    private fun rotateBitmap(bitmap: Bitmap, rotationDegrees: Int, flipX: Boolean): Bitmap {
        // postScale follows postRotate, so the mirror applies to the already rotated image;
        // createBitmap then shifts the transformed bounds back into positive coordinates.
        val matrix = Matrix().apply {
            // Rotate the Bitmap.
            postRotate(rotationDegrees.toFloat())

            // Horizontal flip.
            postScale(if (flipX) -1f else 1f, 1f)
        }

        val rotated = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )

        // Recycle the old Bitmap if it has changed.
        if (rotated != bitmap) {
            bitmap.recycle()
        }
        return rotated
    }


    /**
     * isInCamera is passed as the horizontal flip flag.
     */
    operator fun invoke(imageProxy: ImageProxy, isInCamera: Boolean): Bitmap {
        // Copy the first plane and decode it as an encoded image.
        val buffer = imageProxy.planes[0].buffer
        // Sizing by capacity and rewinding makes the copy cover the whole buffer whatever its read
        // position was.
        val bytes = ByteArray(buffer.capacity())
        buffer.rewind()
        buffer.get(bytes)

        // Rotation is read before close, because the proxy's data must not be used after it is
        // closed; the byte copy above outlives it.
        val rotationDegrees = imageProxy.imageInfo.rotationDegrees
        // A failing close is swallowed so decoding still proceeds.
        runCatching {
            imageProxy.close()
        }

        val bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.size)
        return rotateBitmap(bitmap, rotationDegrees, isInCamera)
    }

    /**
     * Fractions of the bitmap's width and height, normally 0 to 1.
     */
    data class CropInfo(
        val percentX: Float,
        val percentY: Float,
        val percentWidth: Float,
        val percentHeight: Float
    )

    /**
     * Landscape cases swap width and height; for x=0.1, y=0.2, w=0.3, h=0.4, LANDSCAPE_REVERSE
     * gives x=0.2, y=0.6, w=0.4, h=0.3, LANDSCAPE gives x=0.4, y=0.1, and PORTRAIT_REVERSE gives
     * x=0.6, y=0.4 with sizes kept. A null rotation returns the input unchanged.
     */
    fun rotationCropData(cameraRotate: CameraRotate?, cropInfo: CropInfo): CropInfo {
        cameraRotate ?: return cropInfo

        return when (cameraRotate) {

            CameraRotate.PORTRAIT -> cropInfo
            CameraRotate.LANDSCAPE_REVERSE -> CropInfo(
                percentX = cropInfo.percentY,
                percentY = 1 - cropInfo.percentX - cropInfo.percentWidth,
                percentWidth = cropInfo.percentHeight,
                percentHeight = cropInfo.percentWidth,
            )
            CameraRotate.LANDSCAPE -> CropInfo(
                percentX = 1 - cropInfo.percentY - cropInfo.percentHeight,
                percentY = cropInfo.percentX,
                percentWidth = cropInfo.percentHeight,
                percentHeight = cropInfo.percentWidth,
            )
            CameraRotate.PORTRAIT_REVERSE -> CropInfo(
                percentX = 1 - cropInfo.percentX - cropInfo.percentWidth,
                percentY = 1 - cropInfo.percentY - cropInfo.percentHeight,
                percentWidth = cropInfo.percentWidth,
                percentHeight = cropInfo.percentHeight,
            )

        }
    }

    fun cropByPercent(bitmap: Bitmap?, cropInfo: CropInfo): Bitmap? {
        bitmap ?: return null

        // Fractions are truncated to pixels, so on 1000x800 with x=0.1 and w=0.3 the crop starts
        // at 100 and is 300 wide; createBitmap throws if the rectangle leaves the bitmap or has
        // zero size.
        return Bitmap.createBitmap(
            bitmap,
            (bitmap.width * cropInfo.percentX).toInt(),
            (bitmap.height * cropInfo.percentY).toInt(),
            (bitmap.width * cropInfo.percentWidth).toInt(),
            (bitmap.height * cropInfo.percentHeight).toInt(),
        )
    }

    /**
     * フォルダ内のパスからBitmap取得を行う。Glide使用。
     * @param context Glideに渡すcontext
     * @param imagePath 指定画像のパス
     * @param callback 呼び出し元へのBitmap結果のコールバック
     */
    fun getBitmapFromImagePath(context: Context, imagePath: String?, callback: (bitmap: Bitmap?) -> Unit) {
        // A null path returns without ever invoking the callback, whereas a null Uri below gets
        // callback(null).
        imagePath ?: return
        // Whatever Uri comes back, null included, is handled by getBitmapFromImageUri.
        val imageUri = MediaStoreHelper.getImageUriForPath(context, imagePath)
        getBitmapFromImageUri(context, imageUri, callback)
    }

    /**
     * 画像のUriからBitmap取得を行う。Glide使用。
     * @param context Glideに渡すcontext
     * @param imageUri 指定画像のUri
     * @param callback 呼び出し元へのBitmap結果のコールバック
     */
    fun getBitmapFromImageUri(context: Context, imageUri: Uri?, callback: (bitmap: Bitmap?) -> Unit) {

        // With no Uri, the callback gets null at once on the caller's thread.
        imageUri ?: return callback(null)

        val mainHandler = Handler(Looper.getMainLooper())
        val disposables = CompositeDisposable()
        disposables.add(
            Completable.fromCallable {
                var cameraBitmap: Bitmap? = null

                // The image loads on the io thread; the callback runs once, on the main thread, as
                // its callers post fragments and set live data. It gets the bitmap on success and
                // null from finally on failure or a null load.
                try {
                    // submit().get() blocks until Glide finishes, which is why this runs on the io
                    // scheduler instead of the main thread.
                    cameraBitmap =  Glide.with(context)
                        .asBitmap()
                        .load(imageUri)
                        .submit().get()
                    mainHandler.post { callback.invoke(cameraBitmap) }
                } catch (e: Exception) {
                } finally {
                    if (cameraBitmap == null) {
                        mainHandler.post { callback.invoke(null) }
                    }
                }
            }
                .subscribeOn(Schedulers.io())
                .subscribe()
        )
    }
}
