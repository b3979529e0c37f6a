/*
 * Holds either the similar-image results or the error kind of one lens search, as one kind of
 * camera search result.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api

import androidx.annotation.Keep
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.NaverLensResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.NaverLensErrorType

/**
 * Similar-image search result; [naverLensErrorType] is null when the request succeeded.
 */
@Keep
data class NaverLensApiResult(
    val naverLensResult: NaverLensResult?,
    val naverLensErrorType: NaverLensErrorType? = null
) : CameraSearchApiResult {
    /**
     * False when the result, its list or the list's items are absent.
     */
    fun hasNaverLensResults(): Boolean = naverLensResult?.results?.isNotEmpty() == true
}
