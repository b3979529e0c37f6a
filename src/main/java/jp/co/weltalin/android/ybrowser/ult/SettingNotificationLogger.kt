/*
 * Sends click and view logs for the notification settings screen, all under one fixed section and
 * at position "1". An item click is turned into a single link constant for that item. The page
 * view lists the link of every item that can be tapped, and adds the permit link only when
 * notifications are not yet permitted. The logs themselves are built and sent by the inherited
 * `sendClickLog`, `sendViewLog` and `createPageParams` methods.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import jp.co.weltalin.android.ybrowser.setting.NotificationSettingFragment

class SettingNotificationLogger(context: Context) : UltLogSender(context) {
    companion object {
        private val section = UltConst.SEC_SETTING_NOTIFY
    }

    /**
     * The `when` is used as a value and has no `else` branch, so it must cover every
     * `AdapterItem`. Adding a new item therefore fails to compile until that item is given a link
     * here.
     */
    fun sendItemClick(itemType: NotificationSettingFragment.AdapterItem) {
        sendClickLog(
            section,
            run {
                when (itemType) {
                    NotificationSettingFragment.AdapterItem.PICKUP_WORD -> UltConst.SLK_PICKUP_WORD
                    NotificationSettingFragment.AdapterItem.BUZZ_WORD -> UltConst.SLK_BUZZ_WORD
                    NotificationSettingFragment.AdapterItem.SECURITY_REPORT -> UltConst.SLK_SECURITY_LINK
                    NotificationSettingFragment.AdapterItem.COUPON -> UltConst.SLK_COUPON
                    NotificationSettingFragment.AdapterItem.QUEST -> UltConst.SLK_QUEST
                    NotificationSettingFragment.AdapterItem.FORTUNE -> UltConst.SLK_FORTUNE
                    NotificationSettingFragment.AdapterItem.CACHE_DELETE -> UltConst.SLK_CLEAR_CACHE
                    NotificationSettingFragment.AdapterItem.DEVICE_TEMPERATURE -> UltConst.SLK_DEVICE_TEMPERATURE
                    NotificationSettingFragment.AdapterItem.DEVICE_BATTERY -> UltConst.SLK_DEVICE_BATTERY
                    NotificationSettingFragment.AdapterItem.QUICK_TOOL -> UltConst.SLK_WIDGET
                    NotificationSettingFragment.AdapterItem.MAIL_BADGE -> UltConst.SLK_BADGE
                    // All three section-header items share `SLK_BADGE_SECTION`, so clicks on them
                    // cannot be told apart in the log.
                    NotificationSettingFragment.AdapterItem.NOTIFICATION_SECTION,
                    NotificationSettingFragment.AdapterItem.NOTIFICATION_USUALLY_SECTION,
                    NotificationSettingFragment.AdapterItem.BADGE_SECTION -> UltConst.SLK_BADGE_SECTION
                }
            },
            "1"
        )
    }

    fun sendPermitClick() {
        sendClickLog(section, UltConst.SLK_PERMIT, "1")
    }

    /**
     * The view lists 11 item links when `permitted` is true, and 12 when it is false. This matches
     * the permit link that `sendPermitClick` logs.
     */
    fun sendPageView(permitted: Boolean) {
        val builder = SecLinkBuilder(section.value).apply {
            addLinks(
                SlkPos(UltConst.SLK_PICKUP_WORD.value, "1"),
                SlkPos(UltConst.SLK_BUZZ_WORD.value, "1"),
                SlkPos(UltConst.SLK_SECURITY_LINK.value, "1"),
                SlkPos(UltConst.SLK_COUPON.value, "1"),
                SlkPos(UltConst.SLK_QUEST.value, "1"),
                SlkPos(UltConst.SLK_FORTUNE.value, "1"),
                SlkPos(UltConst.SLK_CLEAR_CACHE.value, "1"),
                SlkPos(UltConst.SLK_DEVICE_TEMPERATURE.value, "1"),
                SlkPos(UltConst.SLK_DEVICE_BATTERY.value, "1"),
                SlkPos(UltConst.SLK_WIDGET.value, "1"),
                SlkPos(UltConst.SLK_BADGE.value, "1")
            )
            if (!permitted) {
                addLinks(SlkPos(UltConst.SLK_PERMIT.value, "1"))
            }
        }
        // The page parameters are built from the settings constant and the page constant, with no
        // extra keys.
        sendViewLog(
            createPageParams(
                UltConst.PAGE_PARAM_SETTINGS,
                UltConst.PAGE_PARAM_PAGE
            ),
            builder
        )
    }
}
