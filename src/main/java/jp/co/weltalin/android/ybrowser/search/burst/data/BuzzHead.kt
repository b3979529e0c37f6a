package jp.co.weltalin.android.ybrowser.search.burst.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * Realtime BUZZ API returns a header object of API response json.
 */
@Keep
data class BuzzHead(
    @SerializedName("buzzTime") val buzzTimeSeconds: String,
    @SerializedName("totalResultsReturned") val totalResultsReturned: Int
) {
    /**
     * Throws NumberFormatException when buzzTime is not a whole number; for example "2" gives
     * 2000.
     */
    val buzzTimeMillis: Long get() = TimeUnit.SECONDS.toMillis(buzzTimeSeconds.toLong())
}
