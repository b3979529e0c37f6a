/*
 * A query and URL pair that Gson parses from the API and that can move between Android components
 * as a Parcelable.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A related search word: [query] is shown, [url] is opened.
 */
@Keep
data class RelatedQuery(
    @SerializedName("query") val query: String?,
    @SerializedName("url") val url: String?
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them, query then url. Changing one order
     * without the other swaps the two fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(query)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RelatedQuery> {
        override fun createFromParcel(parcel: Parcel): RelatedQuery = RelatedQuery(parcel)
        override fun newArray(size: Int): Array<RelatedQuery?> = arrayOfNulls(size)
    }
}
