/*
 * Holds a person's profile record parsed by Gson and makes it Parcelable so it can travel inside
 * PersonResult. Eight string fields are parcelled with writeString and the nested TypicalImage
 * with writeValue. The parcel constructor reads them back in exactly that order. hasProfile
 * reports whether any detail beyond id, name and kana is present.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

// PersonResult Attribute
@Keep
@Suppress("kotlin:S4035")
data class PersonDatabase(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("kana")
        val kana: String?,
        @SerializedName("gender")
        val gender: String?,
        @SerializedName("blood")
        val blood: String?,
        @SerializedName("birth")
        val birth: String?,
        @SerializedName("height")
        val height: String?,
        @SerializedName("hometown")
        val hometown: String?,
        @SerializedName("typical_image")
        val typicalImage: TypicalImage?
    ) : Parcelable {

    /**
     * Arguments must follow writeToParcel's order. Because all eight are plain strings, swapping
     * two readString calls would silently put, for example, the blood value into the birth field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(TypicalImage::class.java.classLoader) as? TypicalImage
    )

    @Keep
    fun hasProfile(): Boolean {
        // id, name, kana and typicalImage are ignored here. A record with only gender set returns
        // true, and one with all five of these null returns false. An empty string still counts as
        // present.
        return gender != null || blood != null || birth != null || height != null || hometown != null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(kana)
        parcel.writeString(gender)
        parcel.writeString(blood)
        parcel.writeString(birth)
        parcel.writeString(height)
        parcel.writeString(hometown)
        parcel.writeValue(typicalImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonDatabase> {
        override fun createFromParcel(parcel: Parcel): PersonDatabase {
            return PersonDatabase(parcel)

        }

        override fun newArray(size: Int): Array<PersonDatabase?> {
            return arrayOfNulls(size)
        }
    }

}
