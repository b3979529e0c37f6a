package jp.co.weltalin.android.ybrowser.search.burst.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Realtime BUZZ API returns a post object of API response json.
 */
@Keep
data class BuzzPost(
    @SerializedName("content") val content: String?,
    @SerializedName("entities") val entities: BuzzEntities?
) {
    /**
     * Null when the post has no entities, false when their media list is empty.
     */
    fun isContainMedia(): Boolean? = entities?.run { media.isNotEmpty() }
}
