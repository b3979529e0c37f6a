/*
 * Describes one context-menu entry (id, group, optional title, enabled flag) and makes it
 * Parcelable so it can be written to and rebuilt from a Parcel. The Parcel constructor and
 * writeToParcel must keep the same field order: id, groupId, title, then isEnable as a byte.
 */
package jp.co.weltalin.android.ybrowser.context_dialog.image

import android.os.Parcel
import android.os.Parcelable

data class ContextMenuItemData(
        val id: Int = 0,
        val groupId: Int = 0,
        val title: String? = null,
        var isEnable: Boolean = true
) : Parcelable {
    /**
     * Any nonzero byte reads back as enabled, while writeToParcel writes only 1 or 0.
     */
    constructor(parcel: Parcel) :
            this(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readByte() != 0.toByte()
            )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(groupId)
        parcel.writeString(title)
        parcel.writeByte(if (isEnable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContextMenuItemData> {
            override fun createFromParcel(parcel: Parcel): ContextMenuItemData {
                return ContextMenuItemData(parcel)
            }

            override fun newArray(size: Int): Array<ContextMenuItemData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
