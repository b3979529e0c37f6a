/*
 * Holds one related-landmark entry from JSON and carries it as a Parcelable. Properties without
 * @SerializedName take JSON keys equal to their names. lat and lon are kept as strings, not parsed
 * numbers.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RelatedLandmarkResult(
    val name: String?,
    val category: String?,
    val score: Int?,
    val lat: String?,
    val lon: String?,
    @SerializedName("image_search")
    val imageSearch: ImageSearch?,
    @SerializedName("image_search_query")
    val imageSearchQuery: String?
) : Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them; score uses readValue so that a
     * written null comes back as null and not 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ImageSearch::class.java.classLoader),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(category)
        dest.writeValue(score)
        dest.writeString(lat)
        dest.writeString(lon)
        // The nested ImageSearch is written as a Parcelable and read back with its class loader in
        // the constructor.
        dest.writeParcelable(imageSearch, flags)
        dest.writeString(imageSearchQuery)
    }

    companion object CREATOR : Parcelable.Creator<RelatedLandmarkResult> {
        override fun createFromParcel(parcel: Parcel): RelatedLandmarkResult {
            return RelatedLandmarkResult(parcel)
        }

        override fun newArray(size: Int): Array<RelatedLandmarkResult?> {
            return arrayOfNulls(size)
        }
    }
}
