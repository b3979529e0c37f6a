/*
 * Takes CameraX preview frames and runs ML Kit barcode scanning on each one. It passes the first
 * result's raw value to onQRDetected, or null if scanning fails. A stop flag pauses scanning
 * without unbinding the analyzer, and paused frames are closed at once. Each frame is closed only
 * after its asynchronous scan completes.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import android.annotation.SuppressLint
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

/**
 * このクラスはカメラのプレビュー画像を受け取ってQRコードかどうかを解析する。
 */
class QRCodeAnalyzer(
    private val onQRDetected: (value: String?) -> Unit
) : ImageAnalysis.Analyzer {
    private var isStopping = false
    private val qrScanner = BarcodeScanning.getClient(getQrScannerOptions())
    /**
     * Holds the last reported text so a code seen in many frames in a row is reported once.
     * Stopping and resuming do not clear it, so the same code is not reported again after a
     * resume.
     */
    private var currentText: String? = null

    private fun getQrScannerOptions(): BarcodeScannerOptions {
        return BarcodeScannerOptions.Builder()
            .setBarcodeFormats(0)
            .build()
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        if (isStopping) {
            // The frame must be closed, or CameraX will not deliver the next one.
            imageProxy.close()
            return
        }

        val mediaImage = imageProxy.image ?: return

        // The rotation lets ML Kit read the frame upright whatever the device orientation.
        val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        qrScanner.process(image)
            .addOnSuccessListener {
                if (it.isEmpty()) return@addOnSuccessListener
                val text = it.firstOrNull()?.rawValue ?: return@addOnSuccessListener
                if (currentText == text) return@addOnSuccessListener
                currentText = text
                onQRDetected(text)
            }
            .addOnFailureListener {
                onQRDetected(null)
            }
            .addOnCompleteListener {
                // Closing happens in the complete listener so it runs after either success or
                // failure, once the scan has finished with the frame.
                imageProxy.close()
            }
    }

    /** QRコードの解析を再開 */
    fun continueAnalyzeQRCode() {
        isStopping = false
    }

    /** QRコードの解析を停止 */
    fun stopAnalyzeQRCode() {
        isStopping = true
    }
}
