/*
 * Holds the outcome of a shopping-by-image call: detections, shopping lists, an error code and an
 * optional error type. A failed call is built through create with only errorType set, and isError
 * checks that type, not errorCode.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api

import androidx.annotation.Keep
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchErrorType
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Detection
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Shopping

@Keep
data class ShoppingByImageApiResult(
    var detection: List<Detection> = emptyList(),
    var shopping: List<Shopping> = emptyList(),
    var recognizeShopping: List<Shopping>? = emptyList(),
    var errorCode: Int = 0,
    var errorType: CameraSearchErrorType? = null,
) : CameraSearchApiResult {

    companion object {
        fun create(errorType: CameraSearchErrorType): ShoppingByImageApiResult {
            return ShoppingByImageApiResult(errorType = errorType)
        }
    }

    /**
     * True only when both detection and shopping are non-empty; recognizeShopping is not
     * consulted.
     */
    fun hasShopping(): Boolean {
        return detection.isNotEmpty() && shopping.isNotEmpty()
    }

    fun isError(): Boolean {
        return errorType != null
    }
}
