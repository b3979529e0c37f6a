/*
 * Holds the feed's values as raw strings, before any type conversion. The parser fills the holders
 * through the add methods and setters. The converter reads them back, taking only the first
 * VersionInfo and the first NotificationInfo.
 */
package jp.co.weltalin.android.ybrowser.version_check

class UpdateInfoXml {
    private val versionInfos = ArrayList<VersionInfoXml>()
    private val notificationInfos = ArrayList<NotificationInfoXml>()

    fun addNotificationInfo(info: NotificationInfoXml) {
        notificationInfos.add(info)
    }

    fun addVersionInfo(info: VersionInfoXml) {
        versionInfos.add(info)
    }

    fun getNotificationInfo(): NotificationInfoXml? {
        // Returns null when no NotificationInfo was added; later entries are kept but never
        // returned here.
        return notificationInfos.getOrNull(0)
    }

    fun getVersionInfo(): VersionInfoXml? {
        return versionInfos.getOrNull(0)
    }

    class VersionInfoXml {
        var minOSVersion: String? = null
        var maxOSVersion: String? = null
        var forceUpdateDate: String? = null
        var targetDevicePattern: String? = null
        var latestAppVersion: String? = null
        var minAppVersion: String? = null
    }

    class NotificationInfoXml {
        var type: String? = null
        var title: String? = null
        var message: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var targetAppVersion: TargetAppVersionXml? = null
        val buttons = ArrayList<ButtonXml>()

        fun addButton(button: ButtonXml) {
            buttons.add(button)
        }

        /**
         * The converter rejects a notification without buttons, so an empty list here means no
         * UpdateInfo is built.
         */
        fun hasButton(): Boolean {
            return buttons.size > 0
        }

        class ButtonXml {
            var title: String? = null
            var action: String? = null
            var type: String? = null
            var order: String? = null
        }

        class TargetAppVersionXml {
            var version: String? = null
            var ngVersion: String? = null
        }
    }
}
