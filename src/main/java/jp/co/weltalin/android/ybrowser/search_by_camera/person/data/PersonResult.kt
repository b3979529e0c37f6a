/*
 * Represents the top person match from the camera search response, along with its score, position,
 * thumbnails, profile record, suggestions and up to two further candidates, all filled by Gson and
 * parcelled for passing between components. Callers query it through the has checks and the
 * rank-based getters, which choose between the top-level fields and the nested MultiPerson
 * entries. The score, compared against a fixed threshold in the companion, decides between an
 * enough match and a merely similar one.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.person.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.Position
import jp.co.weltalin.android.ybrowser.search_by_camera.api.data.YspaUnit
import jp.co.weltalin.android.ybrowser.search_by_camera.person.SimilarityRank

@Keep
@Suppress("kotlin:S4035")
data class PersonResult(
        @SerializedName("tag")
        val name: String?,
        @SerializedName("confidence")
        val confidence: Float?,
        @SerializedName("score")
        val score: Int?,
        @SerializedName("position")
        val position: Position?,
        @SerializedName("image_search")
        val imageSearch: ImageSearch?,
        @SerializedName("person_db")
        val personDatabase: PersonDatabase?,
        @SerializedName("yspa_unit")
        val yspaUnit: YspaUnit?,
        @SerializedName("second")
        val second: MultiPerson?,
        @SerializedName("third")
        val third: MultiPerson?
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them. Every nullable field except name goes
     * through readValue, so a null written there comes back as null rather than as a default
     * value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Position::class.java.classLoader) as? Position,
            parcel.readValue(ImageSearch::class.java.classLoader) as? ImageSearch,
            parcel.readValue(PersonDatabase::class.java.classLoader) as? PersonDatabase,
            parcel.readValue(YspaUnit::class.java.classLoader) as? YspaUnit,
            parcel.readValue(MultiPerson::class.java.classLoader) as? MultiPerson,
            parcel.readValue(MultiPerson::class.java.classLoader) as? MultiPerson
    )

    @Keep
    fun getMultiplePersonName(rank: SimilarityRank): String? {
        // FIRST answers from this object's own tag. SECOND and THIRD answer from the nested
        // candidates and give null when that candidate is absent.
        return when (rank) {
            SimilarityRank.FIRST  -> name
            SimilarityRank.SECOND -> second?.name
            SimilarityRank.THIRD  -> third?.name
        }
    }

    @Keep
    fun getMultiplePersonScore(rank: SimilarityRank): Int? {
        // Uses the same rank mapping as getMultiplePersonName, so a name and a score fetched with
        // one rank always come from the same entry.
        return when (rank) {
            SimilarityRank.FIRST  -> score
            SimilarityRank.SECOND -> second?.score
            SimilarityRank.THIRD  -> third?.score
        }
    }

    @Keep
    fun hasContents(): Boolean {
        // Only a null or empty tag fails; a tag made of spaces passes. By contrast, hasSecondName
        // and hasThirdName reject blank names.
        return name != null && name.isNotEmpty()
    }

    @Keep
    fun hasSecondName(): Boolean {
        return !second?.name.isNullOrBlank()
    }

    @Keep
    fun hasThirdName(): Boolean {
        return !third?.name.isNullOrBlank()
    }

    @Keep
    fun hasThumbnails(): Boolean {
        // The comparison with true makes a missing imageSearch or a missing list count as having
        // no thumbnails.
        return imageSearch?.thumbnails?.isNotEmpty() == true
    }

    @Keep
    fun hasYspaSuggests(): Boolean {
        return yspaUnit?.suggests?.isNotEmpty() == true
    }

    @Keep
    fun isScoreEnough(): Boolean {
        // A missing score counts as 0, so a score of 99 gives true, while 98 or null gives false.
        return (score ?: 0) >= SIMILARITY_THRESHOLD
    }

    @Keep
    fun isScoreSimilar(): Boolean {
        // This is the exact complement of isScoreEnough, so a result with no score is treated as
        // similar.
        return !isScoreEnough()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeValue(confidence)
        parcel.writeValue(score)
        parcel.writeValue(position)
        parcel.writeValue(imageSearch)
        parcel.writeValue(personDatabase)
        parcel.writeValue(yspaUnit)
        parcel.writeValue(second)
        parcel.writeValue(third)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonResult> {
        private const val SIMILARITY_THRESHOLD = 99

        override fun createFromParcel(parcel: Parcel): PersonResult {
            return PersonResult(parcel)
        }
        override fun newArray(size: Int): Array<PersonResult?> {
            return arrayOfNulls(size)
        }
        fun createErrorInstance(): PersonResult {
            // With all nine fields null, hasContents is false and isScoreSimilar is true.
            return PersonResult(null, null, null, null, null, null, null, null, null)
        }
    }
}
