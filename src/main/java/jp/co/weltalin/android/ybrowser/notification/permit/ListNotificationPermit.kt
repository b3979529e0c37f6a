/*
 * Wraps the parsed items array and exposes only its first element.
 */
package jp.co.weltalin.android.ybrowser.notification.permit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ListNotificationPermit constructor(

        @SerializedName(value = "items")
        private val items: List<NotificationPermit>?

) {
    companion object {
        fun create(): ListNotificationPermit {
            return ListNotificationPermit(listOf())
        }
    }

    private fun isValid(): Boolean {
        return !items.isNullOrEmpty()
    }

    /**
     * Returns null for a null or empty list, checked through isValid, so get(0) never runs on an
     * empty list.
     */
    fun firstNotificationPermit(): NotificationPermit? {
        return if (isValid()) {
            items?.get(0)
        } else {
            null
        }
    }
}
