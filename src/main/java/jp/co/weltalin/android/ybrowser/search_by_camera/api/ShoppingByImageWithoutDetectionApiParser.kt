/*
 * Turns the response JSON into a CameraSearchResult with Gson, returning null when Gson yields
 * null, as for null or empty input. Detections lacking a search flag get false, and a missing
 * detection or shopping list throws through the !! assertions.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api

import com.google.gson.GsonBuilder
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.CameraSearchResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.ShoppingByImageItem

object ShoppingByImageWithoutDetectionApiParser {
    private val gson = GsonBuilder()
        .create()

    fun invoke(json: String?): CameraSearchResult? {
        val shoppingByImageItem = gson.fromJson(json, ShoppingByImageItem::class.java)

        return shoppingByImageItem?.let {
            shoppingByImageItem.detection?.forEach { detection ->
                if (detection.search == null){
                    detection.search = false
                }
            }

            CameraSearchResult(
                detection = shoppingByImageItem.detection!!,
                shopping = shoppingByImageItem.shopping!!,
            )
        }
    }
}
