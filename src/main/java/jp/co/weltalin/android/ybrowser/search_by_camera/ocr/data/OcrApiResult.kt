/*
 * Camera search result that wraps an optional OcrResult and answers whether it has entities, has
 * no detected rectangles, or is an error.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data

import jp.co.weltalin.android.ybrowser.search_by_camera.api.CameraSearchApiResult

data class OcrApiResult(val ocrResult: OcrResult?) : CameraSearchApiResult {

    fun hasAsagi() = ocrResult?.asagi?.entityList?.isNotEmpty() == true

    /**
     * True also when any step of the chain, from ocrResult to rects, is null.
     */
    fun isNotDetected() = ocrResult?.ocr?.result?.rects.isNullOrEmpty()

    /**
     * Matches what createErrorInstance builds, where both ocr and asagi are null.
     */
    fun isErrorInstance() = ocrResult == null || (ocrResult.ocr == null && ocrResult.asagi == null)

    companion object {
        fun create(ocrResult: OcrResult) = OcrApiResult(ocrResult)

        fun createErrorInstance() = create(OcrResult(null, null))
    }
}
