/*
 * Gson-mapped record of a list's last scroll position and offset for a folder id and level; the
 * serialized names fix the JSON keys.
 */
package jp.co.weltalin.android.ybrowser.bookmark.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LastPageScrollData(

        @SerializedName("folderLevel")
        var folderLevel: Int,

        @SerializedName("id")
        var id: Long = 0,

        @SerializedName("lastScrollPosition")
        var lastScrollPosition: Int = 0,

        @SerializedName("lastScrollOffset")
        var lastScrollOffset: Int = 0
)
