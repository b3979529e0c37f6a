/*
 * Wraps the single image URL that Gson parses and makes it Parcelable, so it can be passed along
 * with other person data.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The person's typical picture in the person database (PersonDatabase.typicalImage).
 */
@Keep
data class TypicalImage(
    @SerializedName("url") val url: String?
) : Parcelable {
    /**
     * Reads back the one string that writeToParcel writes. A null url round-trips as null.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TypicalImage> {
        override fun createFromParcel(parcel: Parcel): TypicalImage = TypicalImage(parcel)
        override fun newArray(size: Int): Array<TypicalImage?> = arrayOfNulls(size)
    }
}
