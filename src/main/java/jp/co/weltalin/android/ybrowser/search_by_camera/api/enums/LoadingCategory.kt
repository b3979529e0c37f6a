/*
 * Picks which loading images to show for a camera search result. find checks the result's concrete
 * type and then that result's own content check, and returns a category only when content exists.
 * getImageResIds then turns the category into drawable resource IDs. A null from find means no
 * category applies, either because the result is empty or because its type is none of the six
 * handled.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.enums

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.CameraSearchApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.NaverLensApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.PersonApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.api.ShoppingByImageApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.car.CarApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.landmark.LandmarkApiResult
import jp.co.weltalin.android.ybrowser.search_by_camera.ocr.data.OcrApiResult

enum class LoadingCategory {
    SHOPPING,
    SBI_IMAGE,
    OCR,
    PERSON,
    LANDMARK,
    CAR;

    /**
     * カテゴリー別にローディング演出に使う画像のResIDを取得
     *
     * @return ローディング画像のResIDのリスト
     */
    fun getImageResIds(): List<Int> {
        // Each category maps to exactly one drawable, though the list return type allows several;
        // the when has no else, so a new constant must add a branch here.
        return when (this) {
            SHOPPING -> listOf(R.drawable.img_loading_shopping)
            SBI_IMAGE -> listOf(R.drawable.img_loading_image)
            OCR ->  listOf(R.drawable.img_loading_ocr)
            PERSON -> listOf(R.drawable.img_loading_person)
            LANDMARK -> listOf(R.drawable.img_loading_location)
            CAR -> listOf(R.drawable.img_loading_car)
        }
    }

    companion object {
        /**
         * The first matching type branch wins, which matters only if one result class implements
         * several of these types. A ShoppingByImageApiResult whose hasShopping() is false gives
         * null rather than any other category.
         */
        fun find(apiResult: CameraSearchApiResult): LoadingCategory? {
            return when (apiResult) {
                is ShoppingByImageApiResult -> {
                    if (apiResult.hasShopping()) {
                        LoadingCategory.SHOPPING
                    } else {
                        null
                    }
                }
                is NaverLensApiResult -> {
                    if (apiResult.hasNaverLensResults()) {
                        LoadingCategory.SBI_IMAGE
                    } else {
                        null
                    }
                }
                is OcrApiResult -> {
                    if (apiResult.hasAsagi()) {
                        LoadingCategory.OCR
                    } else {
                        null
                    }
                }
                is PersonApiResult -> {
                    if (apiResult.hasPerson()) {
                        LoadingCategory.PERSON
                    } else {
                        null
                    }
                }
                is LandmarkApiResult -> {
                    if (apiResult.hasContents()) {
                        LoadingCategory.LANDMARK
                    } else {
                        null
                    }
                }
                is CarApiResult -> {
                    if (apiResult.hasContents()) {
                        LoadingCategory.CAR
                    } else {
                        null
                    }
                }
                else -> null
            }
        }
    }
}
