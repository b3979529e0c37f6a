/*
 * Turns the downloaded JSON into the first permit of its items list. It throws
 * IllegalArgumentException on null or empty text, or when the resulting list has no items,
 * including the empty ListNotificationPermit.create() fallback.
 */
package jp.co.weltalin.android.ybrowser.notification.permit

import jp.co.weltalin.android.ybrowser.common.JsonHelper

object NotificationPermitParser {
    fun parse(jsonString: String?): NotificationPermit {
        if (jsonString == null || jsonString.isEmpty()) {
            throw IllegalArgumentException()
        }
        return parseFirstPermit(jsonString)
    }

    private fun parseFirstPermit(jsonString: String): NotificationPermit {
        val listOfPermits: ListNotificationPermit =
            JsonHelper.fromJsonOrDefault(jsonString, ListNotificationPermit::class.java, ListNotificationPermit.create()).first
        return listOfPermits.firstNotificationPermit()
            ?: throw IllegalArgumentException()
    }
}
