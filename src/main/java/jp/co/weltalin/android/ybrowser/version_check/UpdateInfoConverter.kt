/*
 * Turns the update feed into an UpdateInfo. convertResponse parses the HTTP body with
 * UpdateInfoParser, convert checks the parsed tree, and the private convert methods map each XML
 * holder onto the matching builder. Free-text type fields become enum constants, with UNKNOWN for
 * missing or unrecognised values, and date strings become Date objects through parseDate. Each
 * failure is logged and returned as null instead of thrown, so callers only need a null check.
 */
package jp.co.weltalin.android.ybrowser.version_check

import android.text.TextUtils
import jp.co.weltalin.android.ybrowser.util.DateFormats
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.version_check.UpdateInfoXml.NotificationInfoXml
import jp.co.weltalin.android.ybrowser.version_check.UpdateInfoXml.VersionInfoXml
import okhttp3.Response
import java.text.ParseException
import java.util.Date

class UpdateInfoConverter {

    /**
     * Keeps the XML order of the buttons; the order attribute is passed on as text and is not used
     * for sorting here.
     */
    private fun convertButtons(xmlButtons: List<NotificationInfoXml.ButtonXml>): List<NotificationButton> {
        val buttons: MutableList<NotificationButton> = ArrayList(xmlButtons.size)

        for (button in xmlButtons) {
            buttons.add(
                NotificationButton.Builder()
                    .setTitle(button.title)
                    .setAction(button.action)
                    .setOrder(button.order)
                    .setType(convertButtonType(button.type))
                    .build()
            )
        }
        return buttons
    }

    /**
     * Matches by uppercasing with Kotlin's locale-independent uppercase, so letter case in the
     * feed does not matter. Text that names no constant makes valueOf throw, which is logged at
     * debug level and mapped to UNKNOWN.
     */
    private fun convertButtonType(type: String?): NotificationButton.Type {
        return if (type == null) {
            NotificationButton.Type.UNKNOWN
        } else {
            try {
                NotificationButton.Type.valueOf(type.uppercase())
            } catch (e: IllegalArgumentException) {
                ErrorLogger().logDebug("UpdateInfoConverter: convertButtonType, message=${e.message}")
                NotificationButton.Type.UNKNOWN
            }
        }
    }

    /**
     * A missing TargetAppVersion element leaves both version and ngVersion null, and a missing or
     * unparsable date becomes null.
     */
    private fun convertNotificationInfo(xmlInfo: NotificationInfoXml): NotificationInfo {

        val targetAppVersion = xmlInfo.targetAppVersion
        return NotificationInfo.Builder()
            .setTitle(xmlInfo.title)
            .setMessage(xmlInfo.message)
            .setVersion(targetAppVersion?.version)
            .setNgVersion(targetAppVersion?.ngVersion)
            .setEndDate(parseDate(xmlInfo.endDate))
            .setStartDate(parseDate(xmlInfo.startDate))
            .setType(convertNotificationType(xmlInfo.type))
            .setButtons(convertButtons(xmlInfo.buttons))
            .build()
    }

    /**
     * Same rule as convertButtonType: a case-insensitive match, with UNKNOWN for null or unknown
     * text.
     */
    private fun convertNotificationType(type: String?): NotificationInfo.Type {
        return if (type == null) {
            NotificationInfo.Type.UNKNOWN
        } else {
            try {
                NotificationInfo.Type.valueOf(type.uppercase())
            } catch (e: IllegalArgumentException) {
                ErrorLogger().logDebug("UpdateInfoConverter: convertNotificationType, message=${e.message}")
                NotificationInfo.Type.UNKNOWN
            }
        }
    }

    private fun convertUpdateInfo(
        versionInfoXml: VersionInfoXml,
        notificationInfoXml: NotificationInfoXml
    ): UpdateInfo {
        return UpdateInfo.Builder(convertNotificationInfo(notificationInfoXml))
            .setMinOSVersion(versionInfoXml.minOSVersion)
            .setMaxOSVersion(versionInfoXml.maxOSVersion)
            .setLatestAppVersion(versionInfoXml.latestAppVersion)
            .setMinAppVersion(versionInfoXml.minAppVersion)
            .setTargetDevicePattern(versionInfoXml.targetDevicePattern)
            .setForceUpdateDate(parseDate(versionInfoXml.forceUpdateDate))
            .build()
    }

    /**
     * Checks run in this order, and any failure returns null: the tree itself, its first
     * VersionInfo and NotificationInfo, at least one Button, and a non-empty latestAppVersion.
     * Because of the last check, the builder's own null check never fires on this path.
     */
    fun convert(updateInfoXml: UpdateInfoXml?): UpdateInfo? {

        if (updateInfoXml == null) {
            ErrorLogger().logError("UpdateInfoConverter: updateInfoXml is null")
            return null
        }
        val versionInfoXml = updateInfoXml.getVersionInfo()
        val notificationInfoXml = updateInfoXml.getNotificationInfo()
        if (versionInfoXml == null || notificationInfoXml == null) {
            ErrorLogger().logError("UpdateInfoConverter: versionInfoXml or notificationInfoXml is null")
            return null
        }
        if (notificationInfoXml.hasButton() == false) {
            ErrorLogger().logError("UpdateInfoConverter: notificationInfoXml.hasButton() is false")
            return null
        }
        if (versionInfoXml.latestAppVersion.isNullOrEmpty()) {
            ErrorLogger().logError("UpdateInfo: LatestAppVersion is null")
            return null
        }
        return convertUpdateInfo(versionInfoXml, notificationInfoXml)
    }

    fun convertResponse(response: Response?): UpdateInfo? {
        if (response == null) {
            ErrorLogger().logError("UpdateInfoFetcher response is null")
            return null
        } else {
            try {
                // The parser returns null on any XML error, which convert then logs and turns into
                // null; the response is closed once conversion returns.
                return UpdateInfoParser().parse(response.body?.byteStream()).let {
                    UpdateInfoConverter().convert(it)
                }.also {
                    response.close()
                }
            } catch (e: Exception) {
                ErrorLogger().logError("UpdateInfoFetcher updateInfoXml is null, message=${e.message}")
            }
        }
        return null
    }

    // 日付のParse
    fun parseDate(dateString: String?): Date? {
        var date: Date? = null
        // Null or empty input returns null without logging; only text that fails to parse is
        // logged, with the error offset as the code.
        if (TextUtils.isEmpty(dateString)) {
            return null
        }
        try {
            date = DateFormats().isoDateTimeFormat.parse(dateString?.trim { it <= ' ' })
        } catch (e: ParseException) {
            ErrorLogger().logWithCode(
                "UpdateInfoFetcher: convertStringToDate, message=${e.message}",
                e.errorOffset
            )
        }
        return date
    }
}
