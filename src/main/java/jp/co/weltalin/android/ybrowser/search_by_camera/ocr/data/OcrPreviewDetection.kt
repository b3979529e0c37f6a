/*
 * Mutable holder that pairs one detection's original coordinates with draw coordinates and a Path,
 * both empty by default, and a selection flag that defaults to true.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data

import android.graphics.Path

data class OcrPreviewDetection(
    var originalDetection: ArrayList<Float>,
    var drawDetection: ArrayList<Float> = arrayListOf(),
    var drawPath: Path = Path(),
    var isSelected: Boolean = true)
