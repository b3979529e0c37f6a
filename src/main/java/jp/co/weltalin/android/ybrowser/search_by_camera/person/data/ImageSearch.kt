/*
 * Wraps the thumbnail list that Gson fills from the "thumbnails" key so it can be passed between
 * Android components as a Parcelable. The list is the only parcelled field. writeToParcel writes
 * it as a typed list, and the parcel constructor rebuilds it using Thumbnails as the creator.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Thumbnails

@Keep
@Suppress("kotlin:S4035")
data class ImageSearch(
        @SerializedName("thumbnails")
        val thumbnails: List<Thumbnails>?
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(Thumbnails)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as a null marker and is read back as null.
        parcel.writeTypedList(thumbnails)
    }

    override fun describeContents(): Int {
        return 0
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
