/*
 * Lists the view ids of the five detection images, in order from first to fifth.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person

import jp.co.weltalin.android.ybrowser.R

/**
 * DetectionImageで使用するView Idリスト
 */
enum class SimilarPersonDetectionViewId(val id: Int) {
    DETECTION_FIRST(R.id.image_detect_first),
    DETECTION_SECOND(R.id.image_detect_second),
    DETECTION_THIRD(R.id.image_detect_third),
    DETECTION_FORTH(R.id.image_detect_forth),
    DETECTION_FIFTH(R.id.image_detect_fifth);
}
