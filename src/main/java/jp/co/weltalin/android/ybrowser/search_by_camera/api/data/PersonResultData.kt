/*
 * Holds one person-recognition result that Gson fills from JSON keys such as "tag" and "score",
 * and passes it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the fields in the same order. The best match is kept in the top-level
 * name and score. The candidates list holds the next matches, and the rank-based getters choose
 * among them.
 */
package jp.co.weltalin.android.ybrowser.search_by_camera.api.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ybrowser.search_by_camera.person.SimilarityRank
import jp.co.weltalin.android.ybrowser.search_by_camera.person.data.PersonDatabase

@Keep
data class PersonResultData(
    @SerializedName("tag")
    val name: String?,
    @SerializedName("confidence")
    val confidence: Double?,
    @SerializedName("score")
    val score: Int?,
    @SerializedName("position")
    val position: Position?,
    @SerializedName("imageSearch")
    val imageSearch: ImageSearch?,
    @SerializedName("personDetail")
    val personDetail: PersonDatabase?,
    @SerializedName("relatedQueries")
    val relatedQueries: List<RelatedQuery>?,
    @SerializedName("candidates")
    val candidates: List<Candidate>?
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other; readValue gives back null for a written null, so a missing confidence
     * or score stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double?,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(Position::class.java.classLoader),
        parcel.readParcelable(ImageSearch::class.java.classLoader),
        parcel.readParcelable(PersonDatabase::class.java.classLoader),
        parcel.createTypedArrayList(RelatedQuery),
        parcel.createTypedArrayList(Candidate)
    )

    companion object CREATOR : Parcelable.Creator<PersonResultData> {
        @Suppress("unused")
        fun createErrorInstance() = PersonResultData(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )

        override fun createFromParcel(parcel: Parcel): PersonResultData {
            return PersonResultData(parcel)
        }

        override fun newArray(size: Int): Array<PersonResultData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // confidence and score go through writeValue rather than a primitive write so that null
        // survives the round trip.
        parcel.writeString(name)
        parcel.writeValue(confidence)
        parcel.writeValue(score)
        parcel.writeParcelable(position, flags)
        parcel.writeParcelable(imageSearch, flags)
        parcel.writeParcelable(personDetail, flags)
        parcel.writeTypedList(relatedQueries)
        parcel.writeTypedList(candidates)
    }

    @Keep
    fun hasContents(): Boolean {
        // A null or empty name counts as no result, but a whitespace-only name counts as content,
        // unlike the candidate checks, which use isNotBlank.
        return name?.isNotEmpty() == true
    }

    @Keep
    fun hasRelatedQueries(): Boolean {
        return relatedQueries?.isNotEmpty() == true
    }

    @Keep
    fun hasSecondName(): Boolean {
        return getSecond()?.name?.isNotBlank() == true
    }

    @Keep
    fun hasThirdName(): Boolean {
        return getThird()?.name?.isNotBlank() == true
    }

    @Keep
    fun hasThumbnails(): Boolean {
        return imageSearch?.thumbnails?.isNotEmpty() == true
    }

    @Keep
    fun getSecond(): Candidate? {
        // Index 0 is the second-ranked person because the first is held by the top-level fields; a
        // null or too-short list gives null.
        return candidates?.getOrNull(0)
    }

    @Keep
    fun getThird(): Candidate? {
        return candidates?.getOrNull(1)
    }

    @Keep
    fun getMultiplePersonName(rank: SimilarityRank): String? {
        // The when has no else, so it compiles only while these three cases cover every
        // SimilarityRank value.
        return when (rank) {
            SimilarityRank.FIRST -> this.name
            SimilarityRank.SECOND -> this.getSecond()?.name
            SimilarityRank.THIRD -> this.getThird()?.name
        }
    }

    @Keep
    fun getMultiplePersonScore(rank: SimilarityRank): Int? {
        return when (rank) {
            SimilarityRank.FIRST -> this.score
            SimilarityRank.SECOND -> this.getSecond()?.score
            SimilarityRank.THIRD -> this.getThird()?.score
        }
    }

    /**
     * 類似度が99未満（または未設定）の画像かどうか
     */
    @Keep
    fun isScoreSimilar(): Boolean {
        return !isScoreEnough()
    }

    /**
     * 類似度が99以上かどうか
     */
    @Keep
    fun isScoreEnough(): Boolean {
        // Example: a score of 99 gives true, 98 gives false, and null gives false, so
        // isScoreSimilar() is true for a missing score.
        return score?.let { it >= 99 } ?: false
    }
}
