package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One image of an image search: [id] is the anchor of the image in the search page, [url] the
 * image itself.
 */
@Keep
data class Thumbnails(
    @SerializedName("id") val id: String?,
    @SerializedName("url") val url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Thumbnails> {
        override fun createFromParcel(parcel: Parcel): Thumbnails = Thumbnails(parcel)
        override fun newArray(size: Int): Array<Thumbnails?> = arrayOfNulls(size)
    }
}
