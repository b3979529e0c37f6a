/*
 * Holds one related query string, which BuzzEntry.childBuzzWords collects in list order.
 */
package jp.co.weltalin.android.ybrowser.search.burst.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChildBuzz(@SerializedName("query") val query: String)
