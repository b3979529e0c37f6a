/*
 * Wraps the list of related landmarks and treats a missing or empty list as an error.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import androidx.annotation.Keep

@Keep
data class RelatedLandmarksResult(
    val landmarks: List<RelatedLandmarkResult>?
) {
    companion object {
        fun createErrorInstance() = RelatedLandmarksResult(
            null
        )
    }

    /**
     * Null and empty both count, so createErrorInstance() always reports an error.
     */
    fun isError(): Boolean = landmarks.isNullOrEmpty()
}
