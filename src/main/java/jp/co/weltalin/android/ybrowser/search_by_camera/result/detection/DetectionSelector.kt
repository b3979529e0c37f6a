/*
 * Scores a detection as its box area (xMax − xMin)·(yMax − yMin), plus weight when its category
 * name equals targetCategoryName. For example, a 10×20 box in the target category scores 200 +
 * weight.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.result.detection

import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection

object DetectionSelector {

    operator fun invoke(
        detection: Detection,
        targetCategoryName: String?,
        weight: Int,
    ): Int {
        val area = (detection.xMax - detection.xMin) * (detection.yMax - detection.yMin)
        return area + (if (targetCategoryName == detection.categoryName) weight else 0)
    }
}
