/*
 * Holds a price range that can be passed through a Parcel. MINIMUM (0) as begin and NO_LIMIT (-1)
 * as end each mean that side has no bound. isNoFilter is true only when both sides are at those
 * defaults.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.filter

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class PriceFilter(var begin: Int = MINIMUM, var end: Int = NO_LIMIT) : Parcelable {

    /**
     * Reads begin and then end, the same order writeToParcel uses. Changing one order without the
     * other would swap the bounds.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    @Keep
    fun isNoFilter(): Boolean {
        return begin == MINIMUM && end == NO_LIMIT
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(begin)
        parcel.writeInt(end)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PriceFilter> {
        override fun createFromParcel(parcel: Parcel): PriceFilter {
            return PriceFilter(parcel)
        }

        override fun newArray(size: Int): Array<PriceFilter?> {
            return arrayOfNulls(size)
        }

        const val MINIMUM: Int = 0
        const val NO_LIMIT: Int = -1
    }
}
