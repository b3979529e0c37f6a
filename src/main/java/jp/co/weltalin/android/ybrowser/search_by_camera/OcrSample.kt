/*
 * Describes the two OCR sample slots, each pairing a position (TOP 0, BOTTOM 1) with its container
 * view ID, image view ID and asset path.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera

import jp.co.weltalin.android.ybrowser.R

enum class OcrSample(val pos: Int, val parentId: Int, val imageId: Int, val imagePath: String) {
    TOP(0, R.id.iv_ocr_top_container, R.id.iv_ocr_top, OCR_SAMPLE_PATH_TOP),
    BOTTOM(1, R.id.iv_ocr_bottom_container, R.id.iv_ocr_bottom, OCR_SAMPLE_PATH_BOTTOM)
}

private const val OCR_SAMPLE_PATH_TOP = "image_search/sample/img_ocr_top.png"
private const val OCR_SAMPLE_PATH_BOTTOM = "image_search/sample/img_ocr_bottom.webp"

