/*
 * Turns a JSON string into the first announcement of its list. It returns null when the input is
 * null or empty, when parsing fails, or when the list has no items.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement

import android.util.Pair
import com.google.gson.reflect.TypeToken
import jp.co.weltalin.android.ybrowser.common.JsonHelper
import jp.co.weltalin.android.ybrowser.notification.announcement.model.Announcement
import jp.co.weltalin.android.ybrowser.notification.announcement.model.ListAnnouncement

object AnnouncementParser {

    private fun parseFirstAnnouncement(jsonString: String): Announcement? {
        val listAnnouncementTypeToken = object : TypeToken<ListAnnouncement>() {}
        val pair = JsonHelper.fromJsonType<ListAnnouncement>(jsonString, listAnnouncementTypeToken.type)
        // A false second element of the pair ends parsing with null before the first element is
        // read.
        if (!pair.second) {
            return null
        }
        val listAnnouncement: ListAnnouncement = pair.first ?: return null
        // isValid is checked first because firstAnnouncement reads index 0 and would throw on an
        // empty list.
        return if (listAnnouncement.isValid) listAnnouncement.firstAnnouncement() else null
    }

    fun parseAnnouncement(jsonString: String?): Announcement? = when {
        jsonString.isNullOrEmpty() -> null
        else -> parseFirstAnnouncement(jsonString)
    }
}
