/*
 * Carries one extra candidate, a tag and its score, that Gson reads from the response, and lets it
 * travel as a Parcelable inside PersonResult. writeToParcel and the parcel constructor must keep
 * the same field order: name first, then score.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

// PersonResult attribute of SecondResult and ThirdResult
@Keep
@Suppress("kotlin:S4035")
data class MultiPerson(
        @SerializedName("tag")
        val name: String?,
        @SerializedName("score")
        val score: Int?
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeValue(score)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MultiPerson> {
        override fun createFromParcel(parcel: Parcel): MultiPerson {
            return MultiPerson(parcel)
        }

        override fun newArray(size: Int): Array<MultiPerson?> {
            return arrayOfNulls(size)
        }
    }

}
