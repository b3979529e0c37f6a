/*
 * Holds one speed dial entry's id, title, URL, favicon and ordering priority, and carries it
 * through a Parcel. writeToParcel and readFromParcel must keep the same field order: id, title,
 * url, favicon flag, favicon bitmap, priority. An id of -1 marks an item with no stored row, as
 * made by createNew.
 */
package jp.co.weltalin.android.ybrowser.baum.speed_dial

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import jp.co.weltalin.android.ybrowser.TitledItem

class SpeedDialItem : TitledItem, Parcelable {
    var id: Long = 0L

    override var title: String = ""
    override var url: String = ""
    /**
     * Assigning any value, null included, turns hasFavicon on.
     */
    var favicon: Bitmap? = null
        set(value) {
            hasFavicon = true
            field = value
        }
    var hasFavicon: Boolean = false
    /**
     * Property initializers run before the constructor bodies, so id is still 0 here and priority
     * starts at 0 unless a constructor or caller sets it.
     */
    var priority: Int = id.toInt()

    constructor(id: Long) {
        this.id = id
    }

    constructor(
        id: Long,
        fileName: String,
        url: String,
        hasFavicon: Boolean,
        priority: Int
    ) : this(id) {
        this.title = fileName
        this.url = url
        this.hasFavicon = hasFavicon
        this.priority = priority
    }

    private constructor(input: Parcel) : this(-1) {
        readFromParcel(input)
    }

    private fun readFromParcel(parcel: Parcel) {
        parcel.run {
            id = readLong()
            title = readString() ?: ""
            url = readString() ?: ""
            val savedHasFavicon = readInt() == 1
            favicon = readParcelable<Bitmap>(Bitmap::class.java.classLoader)
            // The saved flag is reapplied after favicon is assigned, because the favicon setter
            // has just forced hasFavicon to true.
            hasFavicon = savedHasFavicon
            priority = readInt()
        }
    }

    fun isEmptyNewItem(): Boolean {
        // True only for an unsaved item whose title is still empty.
        return id == -1L && (title.isEmpty())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeLong(id)
            writeString(title)
            writeString(url)
            writeInt(if (hasFavicon) 1 else 0)
            writeParcelable(favicon, 0)
            writeInt(priority)
        }
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<SpeedDialItem> {
            override fun createFromParcel(source: Parcel) = SpeedDialItem(source)
            override fun newArray(size: Int): Array<SpeedDialItem?> = arrayOfNulls(size)
        }

        /**
         * For example, maxPriority 4 gives a new item with id -1 and priority 5, placing it after
         * the current last entry.
         */
        fun createNew(maxPriority: Int): SpeedDialItem {
            val item = SpeedDialItem(-1)
            item.priority = maxPriority + 1
            return item
        }
    }
}
