/*
 * Gathers the results of several camera-search API calls into one mutable record and answers which
 * kinds of result it holds. The companion create copies detection, shopping, recognizeShopping,
 * errorCode and errorType out of the shopping-by-image result and keeps each other API result
 * whole. The has checks treat a missing API result as having no content. isZeroMatch and
 * hasDetection combine those checks into overall answers.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import androidx.annotation.Keep
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.api.NaverLensApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.PersonApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.ShoppingByImageApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrApiResult

@Keep
data class CameraSearchResult(
    val detection: List<Detection>,
    var shopping: List<Shopping>,
    var recognizeShopping: List<Shopping>? = emptyList(),
    var errorCode: Int = 0,
    var errorType: CameraSearchErrorType? = null,
    var naverLensApiResult: NaverLensApiResult? = null,
    var ocrApiResult: OcrApiResult? = null,
    var personApiResult: PersonApiResult? = null,
    var landmarkApiResult: LandmarkApiResult? = null,
    var carApiResult: CarApiResult? = null
) {
    fun hasLandmarkResult(): Boolean {
        // Comparing with == true makes a null landmarkApiResult count as no result, the same
        // pattern the person and car checks use.
        return landmarkApiResult?.hasContents() == true
    }

    fun hasPersonResult(): Boolean {
        return personApiResult?.hasPersonWithEnoughScore() == true
    }

    fun hasSimilarPersonResult(): Boolean {
        return personApiResult?.hasSimilarPerson() == true
    }

    /**
     * Shopping detection and Naver Lens items are left out here, so callers add them separately.
     */
    private fun hasOtherResult(): Boolean {
        return hasPersonResult() || hasLandmarkResult() || hasSimilarPersonResult() || hasCarResult()
    }

    /**
     * A zero match needs an error type set and no Naver Lens item or other result; for example,
     * errorType set with one Naver Lens item gives false.
     */
    fun isZeroMatch(): Boolean {
        return (errorType != null) && !hasNaverLensResults() && !hasOtherResult()
    }

    fun hasNaverLensResults(): Boolean {
        return naverLensResults().isNotEmpty()
    }

    /**
     * A null API result or a null naverLensResult both give an empty list, so hasNaverLensResults
     * needs no null check.
     */
    private fun naverLensResults(): List<NaverLensItem> {
        return naverLensApiResult?.naverLensResult?.results ?: emptyList()
    }

    fun hasCarResult(): Boolean {
        // 車の結果があるとき返す
        return carApiResult?.hasContents() == true
    }

    fun hasShoppingDetection(): Boolean {
        return detection.isNotEmpty()
    }

    /**
     * This is true for a non-empty detection list even when errorType is set, so it is not the
     * opposite of isZeroMatch.
     */
    fun hasDetection(): Boolean {
        return hasShoppingDetection() || hasOtherResult()
    }

    companion object {
        /**
         * Landmark and car results may be null, while the other three API results must be present.
         */
        fun create(
            shoppingByImageApiResult: ShoppingByImageApiResult,
            naverLensApiResult: NaverLensApiResult,
            ocrApiResult: OcrApiResult,
            personApiResult: PersonApiResult,
            landmarkApiResult: LandmarkApiResult?,
            carApiResult: CarApiResult?
        ) =
            CameraSearchResult(
                shoppingByImageApiResult.detection,
                shoppingByImageApiResult.shopping,
                shoppingByImageApiResult.recognizeShopping,
                shoppingByImageApiResult.errorCode,
                shoppingByImageApiResult.errorType,
                naverLensApiResult,
                ocrApiResult,
                personApiResult,
                landmarkApiResult,
                carApiResult
            )
    }
}
