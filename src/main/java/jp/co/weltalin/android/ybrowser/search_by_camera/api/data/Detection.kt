/*
 * Represents one detected region of a camera image, either parsed from JSON through the Gson names
 * or built by the companion factories. The factories for car, landmark and washing-mark searches
 * cover the whole bitmap, while person detections take their box from a PersonResultData position.
 * Because it is Parcelable, the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.search_by_camera.api.enums.DetectionType

/**
 * [Detection]
 * 画像認識・商品検索の結果を保存するデータ
 *
 * [xMin], [yMin]  :   検出範囲の左上の座標
 * [xMax], [yMax]  :   検出範囲の右下の座標
 * [genre]         :   商品のカテゴリ
 * [category]      :   商品のカテゴリID
 * [categoryName]  :   商品のカテゴリ名
 * [specificCategory]
 *                 :   商品のカテゴリ詳細
 * [title]         :   商品の名称や特長のデータ（品番ではなく）
 * [search]        :   この商品に関して情報の検索中の判定用
 * [score]         :   商品の認識率
 */
@Keep
data class Detection(
    @SerializedName("xmin") val xMin: Int,
    @SerializedName("ymin") val yMin: Int,
    @SerializedName("xmax") val xMax: Int,
    @SerializedName("ymax") val yMax: Int,
    @SerializedName("genre") val genre: String?,
    @SerializedName("category") val category: Int,
    @SerializedName("categoryName") var categoryName: String?,
    @SerializedName("specificCategory") val specificCategory: SpecificCategory?,
    @SerializedName("title") val title: Title?,
    @SerializedName("score") val score: Double,
    @SerializedName("search") var search: Boolean?,
    @SerializedName("position") var position: Int? = null,
    var detectionType: DetectionType?
) : Parcelable {
    /**
     * Mirrors writeToParcel field by field; nullable objects are read with readValue and narrowed
     * with as?, so a stored null comes back as null instead of failing the cast.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readValue(SpecificCategory::class.java.classLoader) as? SpecificCategory,
        parcel.readValue(Title::class.java.classLoader) as? Title,
        parcel.readDouble(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(DetectionType::class.java.classLoader) as? DetectionType
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Primitive and String fields use typed writes, while the nested objects, the nullable Boolean
     * and Int and the enum use writeValue, which stores a type tag so null can round-trip; a new
     * field must be added here and in the constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(xMin)
        parcel.writeInt(yMin)
        parcel.writeInt(xMax)
        parcel.writeInt(yMax)
        parcel.writeString(genre)
        parcel.writeInt(category)
        parcel.writeString(categoryName)
        parcel.writeValue(specificCategory)
        parcel.writeValue(title)
        parcel.writeDouble(score)
        parcel.writeValue(search)
        parcel.writeValue(position)
        parcel.writeValue(detectionType)
    }

    /**
     * 商品認識の検索を行うにしたがって、
     * もし[categoryName]のデータがなければ、[specificCategory]に関してカテゴリ名を保管する
     * ランドマークやカーなどの場合はここの対応必要がない
     */
    fun initForRecognize() {
        // The type is set to RECOGNIZE even when the category name below is left unchanged.
        detectionType = DetectionType.RECOGNIZE

        // category_nameに値が埋まっていたら、それは既に設定されている値を使用する
        if (this.categoryName.isNullOrEmpty() && this.specificCategory != null) {
            // Falls back from the most specific name to the broadest: with bottom null, top "Bags"
            // and full set, categoryName becomes "Bags"; if all three are null it stays null.
            this.categoryName = specificCategory.bottomCategoryName
                ?: specificCategory.topCategoryName
                        ?: specificCategory.fullCategoryName
        }
    }

    /**
     * Naming the companion CREATOR provides the static CREATOR field that Parcel looks up when
     * recreating a Detection.
     */
    companion object CREATOR : Parcelable.Creator<Detection> {
        override fun createFromParcel(parcel: Parcel): Detection {
            return Detection(parcel)
        }

        override fun newArray(size: Int): Array<Detection?> {
            return arrayOfNulls(size)
        }

        /**
         * 画面全体を対象とするDetectionを作成する
         */
        private fun createFullDetection(bitmap: Bitmap, isFirst: Boolean, label: String, detectionType: DetectionType) = Detection(
            0, 0, bitmap.width - 1, bitmap.height - 1,
            null, -1, label, null, null, 0.0, isFirst, 0,
            detectionType = detectionType
        )

        fun createCarLabel(context: Context): String = context.getString(R.string.camera_search_car_label)

        /**
         * The whole-image box for a 640x480 bitmap is (0,0)-(639,479), with category -1, score
         * 0.0, position 0 and search set to isFirst.
         */
        fun createForCar(context: Context, bitmap: Bitmap, isFirst: Boolean) =
            createFullDetection(bitmap, isFirst, createCarLabel(context), DetectionType.CAR)

        fun createForLandmark(context: Context, bitmap: Bitmap, isFirst: Boolean) =
            createFullDetection(bitmap, isFirst, createLandmarkLabel(context), DetectionType.LANDMARK)

        fun createForPerson(context: Context, personResult: PersonResultData?, index: Int?, isSimilar: Boolean = false) : Detection? {
            val detectionType = if (isSimilar) DetectionType.SIMILAR_PERSON  else DetectionType.PERSON
            val isFirst = index == 0
            // Returns null when the result or its position is missing; otherwise the box is origin
            // plus size, so x 10, y 20, width 100, height 50 gives (10,20)-(110,70), a missing
            // confidence becomes 0.0, and search is true only for index 0.
            return if (personResult?.position != null) Detection(
                personResult.position.x,
                personResult.position.y,
                personResult.position.x + personResult.position.width,
                personResult.position.y + personResult.position.height,
                null, -1, context.getString(R.string.camera_search_category_person), null, null, personResult.confidence
                    ?: 0.0, isFirst, index, detectionType = detectionType
            ) else null
        }

        /**
         * Washing-mark detections always start with search true and an empty label.
         */
        fun createForWashingMark(bitmap: Bitmap) =
            createFullDetection(bitmap, true, "", DetectionType.WASHING_MARK)

        fun createLandmarkLabel(context: Context): String = context.getString(R.string.camera_search_landmark_label)
    }
}
