/*
 * Holds the version and notification data for one update check as an immutable object that only
 * its nested Builder can create. The converter sets fields one by one through chained setters,
 * each returning the same builder. It then calls build, which checks the values and passes every
 * field to the private constructor.
 */
package jp.co.weltalin.android.ybrowser.version_check

import jp.co.weltalin.android.ybrowser.util.ErrorLogger
import java.util.Date

class UpdateInfo private constructor(
    val minOSVersion: String?,
    val maxOSVersion: String?,
    private val targetDevicePattern: String?,
    val latestAppVersion: String?,
    private val minAppVersion: String?,
    private val forceUpdateDate: Date?,
    val notificationInfo: NotificationInfo
) {
    /**
     * NotificationInfo is required up front; every other field starts null and stays null unless
     * its setter is called.
     */
    class Builder(private val notificationInfo: NotificationInfo) {
        private var minOSVersion: String? = null
        private var maxOSVersion: String? = null
        private var targetDevicePattern: String? = null
        private var latestAppVersion: String? = null
        private var minAppVersion: String? = null
        private var forceUpdateDate: Date? = null

        fun setMinOSVersion(minOsVersion: String?) = apply { this.minOSVersion = minOsVersion }

        fun setMaxOSVersion(maxOsVersion: String?) = apply { this.maxOSVersion = maxOsVersion }

        fun setTargetDevicePattern(targetDevicePattern: String?) =
            apply { this.targetDevicePattern = targetDevicePattern }

        fun setLatestAppVersion(latestAppVersion: String?) =
            apply { this.latestAppVersion = latestAppVersion }

        fun setMinAppVersion(minAppVersion: String?) = apply { this.minAppVersion = minAppVersion }

        fun setForceUpdateDate(forceUpdateDate: Date?) = apply { this.forceUpdateDate = forceUpdateDate }

        /**
         * Only logs a missing latest version and does not stop build, so an UpdateInfo with a null
         * latestAppVersion can still be made.
         */
        private fun validate() {
            if (latestAppVersion == null) {
                ErrorLogger().logError("UpdateInfo: LatestAppVersion is null")
            }
        }

        fun build(): UpdateInfo {
            validate()
            return UpdateInfo(
                minOSVersion, maxOSVersion, targetDevicePattern, latestAppVersion,
                minAppVersion, forceUpdateDate, notificationInfo
            )
        }
    }
}
