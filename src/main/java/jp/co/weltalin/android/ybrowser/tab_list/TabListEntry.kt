/*
 * Holds a tab's id, title and URL, and carries it between components as a Parcelable. The parcel
 * constructor reads the fields in the order writeToParcel writes them: id, then title, then url.
 */
package jp.co.weltalin.android.ybrowser.tab_list

import android.os.Parcel
import android.os.Parcelable

class TabListEntry(
    val id: Long,
    var title: String? = null,
    var url: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = with (parcel) {
        writeLong(id)
        writeString(title)
        writeString(url)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TabListEntry> {
        override fun createFromParcel(parcel: Parcel) = TabListEntry(parcel)

        override fun newArray(size: Int) = arrayOfNulls<TabListEntry?>(size)

        /**
         * An entry with id -1 and no title or URL, which the adapter treats as a new tab still to
         * be opened.
         */
        fun placeholder() = TabListEntry(-1)
    }
}
