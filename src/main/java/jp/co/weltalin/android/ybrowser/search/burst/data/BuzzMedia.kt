/*
 * Holds one media item's nullable "media_url", which BuzzEntry.mediaUrl passes on unchanged.
 */
package jp.co.weltalin.android.ybrowser.search.burst.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BuzzMedia(@SerializedName("media_url") val mediaUrl: String?)
