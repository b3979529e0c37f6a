/*
 * Holds three category names that Gson parses, made Parcelable so a detected item's categories can
 * travel in a Bundle or Intent.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The category names of a detected item, from the narrowest ([bottomCategoryName]) to the whole
 * path ([fullCategoryName]).
 */
@Keep
data class SpecificCategory(
    @SerializedName("bottomCategoryName") val bottomCategoryName: String?,
    @SerializedName("topCategoryName") val topCategoryName: String?,
    @SerializedName("fullCategoryName") val fullCategoryName: String?
) : Parcelable {
    /**
     * The read order here (bottom, top, full) must match writeToParcel. All three are nullable
     * strings, so a mismatch silently swaps names instead of failing.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bottomCategoryName)
        parcel.writeString(topCategoryName)
        parcel.writeString(fullCategoryName)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR because Android looks up that static field to rebuild the
     * object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SpecificCategory> {
        override fun createFromParcel(parcel: Parcel): SpecificCategory = SpecificCategory(parcel)
        override fun newArray(size: Int): Array<SpecificCategory?> = arrayOfNulls(size)
    }
}
