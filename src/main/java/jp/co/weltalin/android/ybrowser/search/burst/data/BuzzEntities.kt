package jp.co.weltalin.android.ybrowser.search.burst.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Extra media information which is appended with post information.
 *
 * This entity object contains only media information.
 */
@Keep
data class BuzzEntities(
    @SerializedName("media") val media: List<BuzzMedia>
)
