/*
 * Models one camera announcement item. It can be announced when its title and url are non-empty
 * and the current time lies within its dates. It earns a new badge when its id is above the last
 * clicked id stored in preferences.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement.model

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.DateFormats
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import java.text.ParseException

@Keep
data class Item(
    @SerializedName("id") val id: Int?,
    @SerializedName("StartDate") private val startDate: String?,
    @SerializedName("EndDate") private val endDate: String?,
    @SerializedName("Title") val title: String?,
    @SerializedName("url") val url: String?
) {
    companion object {
        private const val ERROR_DATE_VALUE = -1L
    }

    private val startDateTime get() = getDateTime(startDate)

    private val endDateTime get() = getDateTime(endDate)

    private fun getDateTime(dateText: String?): Long {
        var datetime = ERROR_DATE_VALUE
        try {
            // A null parse result and a thrown exception both leave ERROR_DATE_VALUE, which is -1.
            DateFormats().isoDateTimeFormat.parse(dateText)?.run {
                datetime = time
            }
        } catch (e: ParseException) {
            ErrorLogger().logFatal("parser date")
        } catch (e: NullPointerException) {
            ErrorLogger().logError("parser date")
        }
        return datetime
    }

    private fun isOnTime(): Boolean {
        val timeNow = System.currentTimeMillis()

        // Same as start <= now <= end. With -1 on failure, a bad start passes and a bad end always
        // fails.
        return !(startDateTime > timeNow || timeNow > endDateTime)
    }

    fun canAnnounce(): Boolean {
        if (title.isNullOrEmpty()) {
            return false
        }
        if (url.isNullOrEmpty()) {
            return false
        }

        return isOnTime()
    }

    fun canShowNewBadge(context: Context): Boolean {
        return when {
            id == null -> false
            title.isNullOrEmpty() -> false
            url.isNullOrEmpty() -> false
            !canAnnounce() -> false
            // Only ids above the stored last-clicked id show a badge. With 5 stored, id 6 gives
            // true and id 5 gives false.
            id > AppPreferences(context).lastCameraAnnouncementClickedId -> true
            else -> false
        }
    }
}
