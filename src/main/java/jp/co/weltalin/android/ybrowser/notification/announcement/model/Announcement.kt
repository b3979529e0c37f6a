/*
 * Models one announcement read from JSON and decides whether it may be displayed. It needs a
 * non-empty url, a current time inside its start and end dates, and a device, app version and OS
 * version that match its targets. Dates are parsed into epoch milliseconds on every read, giving
 * -1 on failure. The companion holds the target rules as functions that take device values as
 * arguments, so they run without Build. It also builds an empty instance.
 */
package jp.co.weltalin.android.ybrowser.notification.announcement.model

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.util.DateFormats
import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import jp.co.weltalin.android.ybrowser.util.NavigationBarUtils
import jp.co.weltalin.android.ybrowser.version_check.AppVersion
import java.text.ParseException
import java.util.Locale

/**
 * お知らせ情報
 */
@Keep
class Announcement internal constructor(
    @SerializedName("id") val id: String?,
    @SerializedName("StartDate") private val startDate: String?,
    @SerializedName("EndDate") private val endDate: String?,
    @SerializedName("Title") val title: String?,
    @SerializedName("icon") val icon: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("textColor") val textColor: String?,
    @SerializedName("bgColor") val backgroundColor: String?,
    @SerializedName("TargetAppVersion") private val targetAppVersion: String?,
    @SerializedName("TargetOSVersion") private val targetOSVersion: String?,
    @SerializedName("TargetDevicePattern") private val targetDevicePattern: String?
) {

    enum class IconType(val resId: Int) {
        INFORMATION(R.drawable.ic_info_circle_blue),
        ALERT(R.drawable.ic_dialog_alert),
        DEFAULT(R.drawable.ic_launcher);

        companion object {
            /**
             * Compares the type with enum names case-insensitively, so "alert" gives ALERT. A null
             * or unknown type falls back to the DEFAULT icon.
             */
            fun resIdForType(type: String?): Int = values()
                .find { icon -> icon.name == type?.uppercase(Locale.ROOT) }
                .run { this?.resId ?: DEFAULT.resId }
        }
    }

    /**
     * Recomputed on each access, passing the running device's Build values and the current app
     * version into matchesTarget.
     */
    private val isOnTarget: Boolean get() = matchesTarget(
        targetDevicePattern = targetDevicePattern,
        device = Build.DEVICE,
        model = Build.MODEL,
        targetAppVersion = targetAppVersion,
        appVersionCurrent = AppVersion.getVersion(),
        targetOSVersion = targetOSVersion,
        osVersion = Build.VERSION.SDK_INT
    )

    private fun isOnTime(context: Context): Boolean {
        // A disabled automatic-time setting fails the check whatever the dates are.
        if (NavigationBarUtils.isAutoTimeDisabled(context)) return false

        // With ERROR_DATE_VALUE as -1, an unparsable start date still passes because -1 <= now. An
        // unparsable end date always fails because now <= -1 is false.
        return System.currentTimeMillis()
            .let { timeNow -> (startDateTime <= timeNow) && (timeNow <= endDateTime) }
    }

    fun canDisplay(context: Context): Boolean {
        return (!url.isNullOrEmpty() &&
                isOnTime(context) &&
                isOnTarget)
    }

    var isClicked = false

    private val startDateTime get() = getDateTime(startDate)

    private val endDateTime get() = getDateTime(endDate)

    /**
     * Sets the in-memory flag, then stores this announcement through AppPreferences as the last
     * one.
     */
    fun markClicked(context: Context) {
        isClicked = true
        AppPreferences(context).setLastAnnouncement(this)
    }

    private fun getDateTime(dateText: String?): Long {
        var datetime = ERROR_DATE_VALUE
        try {
            // Either failure leaves ERROR_DATE_VALUE as the result, and the two exception types
            // are logged at different levels.
            val date = DateFormats().isoDateTimeFormat.parse(dateText)
            datetime = date.time
        } catch (e: ParseException) {
            ErrorLogger().logFatal("parser startDate")
        } catch (e: NullPointerException) {
            ErrorLogger().logError("parser startDate")
        }
        return datetime
    }

    companion object {

        private const val ERROR_DATE_VALUE = -1L

        @JvmStatic
        fun emptyAnnouncement(): Announcement {
            return createEmpty()
        }

        @Suppress("LongParameterList")
        internal fun matchesTarget(
            targetDevicePattern: String?,
            device: String,
            model: String,
            targetAppVersion: String?,
            appVersionCurrent: String,
            targetOSVersion: String?,
            osVersion: Int
        ): Boolean {
            // All three checks must pass. Each treats a null, empty or exactly "*" target as
            // matching anything.
            return matchesDevicePattern(targetDevicePattern, device, model) &&
                    matchesAppVersion(targetAppVersion, appVersionCurrent) &&
                    matchesOsVersion(targetOSVersion, osVersion)
        }

        fun matchesAppVersion(
            targetAppVersion: String?,
            appVersionCurrent: String
        ): Boolean {
            return when {
                targetAppVersion.isNullOrEmpty() -> true
                targetAppVersion == "*" -> true
                else -> {
                    // Entries are comma-separated, trimmed and compared exactly. "1.2.0, 1.3.0"
                    // matches a current version of 1.3.0 but not 1.3, and only an untrimmed "*" is
                    // the wildcard.
                    targetAppVersion
                        .trim()
                        .split(",")
                        .any { version -> appVersionCurrent == version.trim() }
                }
            }
        }

        fun matchesDevicePattern(
            targetDevicePattern: String?,
            device: String,
            model: String
        ): Boolean {
            return when {
                targetDevicePattern.isNullOrEmpty() -> true
                targetDevicePattern == "*" -> true
                else -> {
                    targetDevicePattern
                        .trim()
                        .split(",")
                        .any { pattern ->
                            val p = pattern.trim()
                            // Substring match against either DEVICE or MODEL, so the pattern "abc"
                            // matches a device named "abc123".
                            device.contains(p) || model.contains(p)
                        }
                }
            }
        }

        fun matchesOsVersion(targetOSVersion: String?, osVersion: Int): Boolean {
            when {
                targetOSVersion.isNullOrEmpty() -> return true
                targetOSVersion == "*" -> return true
                // A value without a dash is a single SDK level compared exactly. If it is not a
                // number, the error is reported and control falls to the split below, which yields
                // one part and so false.
                !targetOSVersion.contains("-") -> try {
                    return targetOSVersion.toInt() == osVersion
                } catch (e: NumberFormatException) {
                    ErrorLogger.report(e)
                }
            }

            // A range such as "24-30" splits into two bounds, so osVersion 28 matches.
            return targetOSVersion
                .trim()
                .split("-")
                .let { containsOsVersion(it, osVersion) }
        }

        fun containsOsVersion(version: List<String>, osVersion: Int): Boolean {
            // Anything other than exactly two parts, such as "21-25-30", never matches.
            if (version.size != 2) return false

            return try {
                // Bounds are inclusive. If the minimum exceeds the maximum, no version satisfies
                // both comparisons, and non-numeric bounds give false.
                val minimum = version[0].trim().toInt()
                val maximum = version[1].trim().toInt()
                (osVersion <= (minimum..maximum).endInclusive)
                        && (minimum..maximum).start <= osVersion
            } catch (e: NumberFormatException) {
                false
            }
        }

        /**
         * Every field is an empty string, so canDisplay returns false for this instance because
         * its url is empty.
         */
        fun createEmpty() = Announcement(
            id = "",
            startDate = "",
            endDate = "",
            title = "",
            icon = "",
            url = "",
            textColor = "",
            backgroundColor = "",
            targetAppVersion = "",
            targetDevicePattern = "",
            targetOSVersion = ""
        )
    }
}
