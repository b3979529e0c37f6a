/*
 * Holds one view-history entry (URL, title, favicon, timestamps, visit count, expiry and pin
 * state) and makes it Parcelable. writeToParcel and the Parcel constructor read and write the
 * fields in one fixed order. Only the hasFavicon flag crosses the parcel, not the Bitmap or the
 * selected flag, so an entry read back has favicon null and selected false even when hasFavicon is
 * true.
 */
package jp.co.weltalin.android.ybrowser

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * Viewの表示履歴
 */
open class ViewHistory : TitledItem, Parcelable {
    /** 項目に紐づいたURL */
    override var url: String = ""
    /** このエントリに紐づいたFavicon; setting it keeps hasFavicon in step. */
    var favicon: Bitmap? = null
        set(value) {
            // hasFavicon is updated on every assignment of favicon, so null clears it and any
            // Bitmap sets it; assigning hasFavicon directly skips this and can leave the two out
            // of agreement.
            hasFavicon = value != null
            field = value
        }
    /** このエントリにFaviconが設定されているか */
    var hasFavicon: Boolean = false
    /** このエントリに紐づいたタイトル */
    override var title: String = ""
    /** このエントリが登録された日付 */
    @JvmField
    var createdTime: Long = 0
    /** このエントリが最後にvisitされた日付 */
    @JvmField
    var lastVisitTime: Long = 0
    /** このエントリがvisitされた回数 */
    @JvmField
    var visitCount: Int = 0
    /** このエントリの有効期限 */
    @JvmField
    var expiryTime: Long = 0
    /** 選択されているアイテムかどうか */
    @JvmField
    var selected: Boolean = false
    /** このエントリがピン留めされているかどうか */
    var isPinned: Boolean = false

    /**
     * writeToParcel calls this method rather than reading the field, so a subclass override
     * decides the flag that gets written.
     */
    open fun hasFavicon(): Boolean {
        return hasFavicon
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is the wire format; the Parcel constructor must read the same types in the
     * same order (long, string, string, long, int, byte, long, byte), or every later field is read
     * shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(createdTime)
        dest.writeString(this.url)
        dest.writeString(title)
        dest.writeLong(lastVisitTime)
        dest.writeInt(visitCount)
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(if (hasFavicon()) 1.toByte() else 0.toByte())
        dest.writeLong(expiryTime)
        dest.writeByte(if (isPinned) 1.toByte() else 0.toByte())
    }

    constructor(source: Parcel) {
        createdTime = source.readLong()
        // A null string in the parcel becomes an empty string, so url and title are never null
        // after unparceling.
        url = source.readString() ?: ""
        title = source.readString() ?: ""
        lastVisitTime = source.readLong()
        visitCount = source.readInt()
        // The flag is set directly, not through the favicon setter, which would force it to false
        // because no Bitmap is restored.
        hasFavicon = source.readByte().toInt() != 0
        expiryTime = source.readLong()
        isPinned = source.readByte().toInt() != 0
    }

    constructor() : super()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewHistory> = object : Parcelable.Creator<ViewHistory> {
            override fun createFromParcel(source: Parcel): ViewHistory {
                return ViewHistory(source)
            }

            override fun newArray(size: Int): Array<ViewHistory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
