/*
 * Wraps the deserialized items list. Callers check isValid before firstAnnouncement, which reads
 * index 0 without checking the size.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * リストお知らせ
 */
@Keep
class ListAnnouncement(
    @SerializedName("items") private val items: List<Announcement>?,
) {
    fun firstAnnouncement(): Announcement? = items?.get(0)

    val isValid get() = !items.isNullOrEmpty()
}
