package jp.co.weltalin.android.ybrowser.search.burst.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Realtime BUZZ API returns a top entry object of API response json.
 */
@Keep
data class BuzzEntry(
    @SerializedName("query") val query: String,
    @SerializedName("rankDiff") val rankDiff: Float,
    @SerializedName("yWebSearchUrl") val yWebSearchUrl: String,
    @SerializedName("url") val url: String,
    @SerializedName("post") val posts: List<BuzzPost>,
    @SerializedName("childBuzz") val childBuzzes: List<ChildBuzz>
) {
    // Empty when there is no post or the first post has no media, null when the media has no url
    val mediaUrl: String? get() {
        val post = posts.firstOrNull() ?: return ""
        // A null result means the post has no entities; it counts as no media and also gives an
        // empty string.
        return if (post.isContainMedia() == true) {
            post.entities?.media?.firstOrNull()?.mediaUrl
        } else {
            ""
        }
    }

    /**
     * Rebuilt on every access, keeping the order of childBuzzes.
     */
    val childBuzzWords: List<String> get() = mutableListOf<String>().apply {
        childBuzzes.forEach { add(it.query) }
    }
}
