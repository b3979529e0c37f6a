/*
 * Wraps a nullable list of RelatedQuery suggestions parsed from JSON and carries it across Android
 * parcels.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * YspaUnit資料型
 */
@Keep
data class YspaUnit(
    @SerializedName("suggests")
    val suggests: List<RelatedQuery>?
) : Parcelable {
    /**
     * Rebuilds the list with RelatedQuery's creator to match writeTypedList in writeToParcel; a
     * null list written there reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(RelatedQuery.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(suggests)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<YspaUnit> {
        override fun createFromParcel(parcel: Parcel): YspaUnit {
            return YspaUnit(parcel)
        }

        override fun newArray(size: Int): Array<YspaUnit?> {
            return arrayOfNulls(size)
        }
    }
}
