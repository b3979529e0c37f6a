package jp.co.weltalin.android.ybrowser.search.burst.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Realtime BUZZ API returns a json response object.
 */
@Keep
data class RealtimeBuzzApiResult(
    @SerializedName("entry") val entries: List<BuzzEntry>,
    @SerializedName("head") val head: BuzzHead
)
