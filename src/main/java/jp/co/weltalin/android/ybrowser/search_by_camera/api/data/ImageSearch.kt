/*
 * Holds the thumbnail list returned by an image search so it can be passed between Android
 * components as a Parcelable.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * [ImageSearch]
 * 画像検索した後、情報を保存するデータ
 *
 * [thumbnails]   :   画像検索したデータ
 */
@Keep
data class ImageSearch(
    @SerializedName("thumbnails") val thumbnails: List<Thumbnails>?
) : Parcelable {
    /**
     * Reads the list written by writeTypedList using Thumbnails.CREATOR; a null list is written as
     * a marker and read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Thumbnails.CREATOR)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(thumbnails)
    }

    companion object CREATOR : Parcelable.Creator<ImageSearch> {
        override fun createFromParcel(parcel: Parcel): ImageSearch {
            return ImageSearch(parcel)
        }

        override fun newArray(size: Int): Array<ImageSearch?> {
            return arrayOfNulls(size)
        }
    }
}
