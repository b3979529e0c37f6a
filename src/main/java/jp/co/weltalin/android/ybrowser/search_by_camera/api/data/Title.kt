/*
 * Holds a title in two nullable string forms, filled from JSON by Gson through the serialized
 * names, and made Parcelable so it can pass between Android components.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * タイトルのデータクラス
 *
 * @param cleaning ノイズ修正
 * @param original オリジナル
 */
@Keep
data class Title(
    @SerializedName("cleaning")
    val cleaning: String?,
    @SerializedName("original")
    val original: String?
) : Parcelable {
    /**
     * Reads cleaning then original, the same order writeToParcel writes them; changing either side
     * alone would swap the two fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cleaning)
        parcel.writeString(original)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Title> {
        override fun createFromParcel(parcel: Parcel): Title {
            return Title(parcel)
        }

        override fun newArray(size: Int): Array<Title?> {
            return arrayOfNulls(size)
        }
    }
}
