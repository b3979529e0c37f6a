/*
 * Collects settings values into a single string map for an analytics event, with one key per
 * setting taken from UltConst. Each with method writes its key and returns the same instance
 * through apply, so calls chain and the caller reads params at the end. A later write to the same
 * key replaces the earlier value. Most booleans become "1" or "0". Some methods read preferences,
 * permissions, the OS version or the current configuration themselves to derive their value.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import android.os.Build
import jp.co.weltalin.android.ybrowser.pickup.PickupRankingSettingList
import jp.co.weltalin.android.ybrowser.preference.AppPreferences
import jp.co.weltalin.android.ybrowser.preference.DeviceCheckerPreference
import jp.co.weltalin.android.ybrowser.preference.WidgetPreferences
import jp.co.weltalin.android.ybrowser.setting.CustomizeSettingFragment
import jp.co.weltalin.android.ybrowser.setting.navigation.ThemeType
import jp.co.weltalin.android.ybrowser.util.AutofillServiceInfo
import jp.co.weltalin.android.ybrowser.util.PermissionUtils
import java.util.Locale

/**
 * eventパラメータ出力を行うヘルパークラスです。
 */
class SettingsEventParams {
    /**
     * Values are nullable because withDefaultBrowser and withFrForDistribution store their
     * argument as given, null included.
     */
    val params: HashMap<String, String?> = HashMap()

    fun withBaumDisplayAtLaunch(baumDisplay: Boolean) = apply {
        params[UltConst.EVENT_PARAM_BAUM_DISPLAY_AT_LAUNCH.value] = if (baumDisplay) "1" else "0"
    }

    fun withCloseTabByBackKey(closeTabByBackKey: Boolean) = apply {
        params[UltConst.EVENT_PARAM_CLOSE_TAB_BY_BACK_KEY.value] = if (closeTabByBackKey) "1" else "0"
    }

    /**
     * When no new tab page setting is saved, the literal "non" is sent rather than leaving the key
     * out.
     */
    fun withNewTabPage(preference: AppPreferences) = apply {
        if (preference.hasNewTabPageSetting()) {
            params[UltConst.EVENT_PARAM_NEW_TAB_PAGE.value] = preference.newTabPageSetting.slk.value
        } else {
            params[UltConst.EVENT_PARAM_NEW_TAB_PAGE.value] = "non"
        }
    }

    fun withCacheGlide(cacheRangeString: String) = apply {
        params[UltConst.EVENT_PARAM_CACHE_GLIDE.value] = cacheRangeString
    }

    fun withGrantedSearchByImage(isImageSearchEnabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_GRANTED_SEARCH_BY_IMAGE.value] = if (isImageSearchEnabled) "1" else "0"
    }

    fun withHomeApp(settings: String) = apply {
        params[UltConst.EVENT_PARAM_HOMEAPP.value] = settings
    }

    /**
     * Sends both the lowercased name of the homepage setting and the URL that setting resolves to
     * for this context.
     */
    fun withHomepageSetting(context: Context) = apply {
        val pref = AppPreferences(context)
        val contents = pref.homepageSetting
        params[UltConst.EVENT_PARAM_HOMEPAGE_SETTING.value] = contents.name.lowercase(Locale.getDefault())
        params[UltConst.EVENT_PARAM_HOMEPAGE_URL.value] = contents.getUrl(context)
    }

    fun withTapToSearchEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_TAP_TO_SEARCH_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withFixedHeader(isFixed: Boolean) = apply {
        params[UltConst.EVENT_PARAM_FIXED_HEADER.value] = if (isFixed) "1" else "0"
    }

    fun withDefaultBrowser(browser: String?) = apply {
        params[UltConst.EVENT_PARAM_DEFAULT_BROWSER.value] = browser
    }

    /**
     * Adds up the bitValue of every enabled ranking setting. For example, if two enabled settings
     * have bitValue 1 and 4, the parameter is "5". With none enabled it is "0".
     */
    fun withBurstNotifyEnabled(context: Context) = apply {
        // 閲覧ランキング通知は通知有効設定状況に存在する各々の設定を考慮する必要がある
        val rankingSettingList = PickupRankingSettingList(context)
        var param = 0
        rankingSettingList.rankingSettings.forEach {
            if (it.isEnabled()) {
                param += it.id.bitValue
            }
        }
        params[UltConst.EVENT_PARAM_BURST_NOTIFY_ENABLED.value] = param.toString()
    }

    /**
     * The constellation index is always written. The notify key holds "0" when notifications are
     * off, or otherwise the configured hourOfDay as text.
     */
    fun withFortune(preference: AppPreferences, widgetPreferences: WidgetPreferences) = apply {
        // 通知設定は有効かどうかに加えて時間をコードにしたものを送る
        params[UltConst.EVENT_PARAM_FORTUNE_CONSTELLATION.value] = widgetPreferences.constellation.settingIndex.toString()

        if (!preference.isFortuneNotificationEnabled) {
            params[UltConst.EVENT_PARAM_FORTUNE_NOTIFY_ENABLED.value] = "0"
        } else {
            params[UltConst.EVENT_PARAM_FORTUNE_NOTIFY_ENABLED.value] = preference.fortuneNotificationPeriod.hourOfDay.toString()
        }
    }

    fun withNotificationEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_NOTIFICATION_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withPulldown(isTurnOn: Boolean) = apply {
        params[UltConst.EVENT_PARAM_PULLDOWN.value] = if (isTurnOn) "1" else "0"
    }

    fun withQuestClearCount(count: Int) = apply {
        params[UltConst.EVENT_PARAM_QUEST_CLEAR_COUNT.value] = count.toString()
    }

    fun withSelveRexEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_QUICK_CONTROL_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withScreenshotShareEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_SCREENSHOT_SHARE_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withSearchHistoryDeleteEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_SEARCH_HISTORY_DELETE_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withSearchHistorySaveEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_SEARCH_HISTORY_SAVE_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withTextSize(textSize: Int) = apply {
        params[UltConst.EVENT_PARAM_TEXT_SIZE.value] = textSize.toString()
    }

    /**
     * Only SYSTEM on API 30 (R) or later gets a suffix from the current night mode, such as
     * "system_dark" or "system_light". Below API 30 it stays "system", and the other themes send
     * only their lowercased name.
     */
    fun withThemeType(context: Context, themeType: ThemeType) = apply {
        var type = themeType.name.lowercase()

        if (themeType == ThemeType.SYSTEM && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val isNightMode = context.resources.configuration.isNightModeActive

            type += if (isNightMode) "_dark" else "_light"
        }

        params[UltConst.EVENT_PARAM_THEME_TYPE.value] = type
    }

    fun withSmallTab(isEnabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_SMALL_TAB.value] = if (isEnabled) "1" else "0"
    }

    fun withSearchNotificationAutoChange(isAutoChange: Boolean) = apply {
        params[UltConst.EVENT_PARAM_SEARCH_NOTIFICATION_AUTO_CHANGE.value] = if (isAutoChange) UltConst.EVENT_VALUE_AUTO.value else UltConst.EVENT_VALUE_NORMAL.value
    }

    fun withTemperatureNotification(isEnabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_TEMPERATURE_NOTIFICATION.value] = if (isEnabled) "1" else "0"
    }

    fun withTemperatureColdNotify(isEnabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_TEMPERATURE_COLD_NOTIFY.value] = if (isEnabled) "1" else "0"
    }

    fun withBatteryNotify(isEnabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_BATTERY_NOTIFY.value] = if (isEnabled) "1" else "0"
    }

    /**
     * When the threshold text is empty, the key is not written at all, so any earlier value for it
     * stays in the map.
     */
    fun withTraffic(preference: DeviceCheckerPreference) = apply {
        val limit = preference.getTrafficThresholdText()

        if (limit.isEmpty()) {
            return@apply
        }

        params[UltConst.EVENT_PARAM_TRAFFIC_LIMIT.value] = limit.toString()
    }

    fun withTrafficGranted(isEnabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_TRAFFIC_GRANTED.value] = if (isEnabled) "granted" else "not_granted"
    }

    fun withSearchLinkCount(count: Int) = apply {
        params[UltConst.EVENT_PARAM_SEARCH_LINK_COUNT.value] = count.toString()
    }

    /**
     * On API 28 (P) and below, this checks the storage permission. Above that, it checks the media
     * storage permission. Either result is sent as "1" or "0".
     */
    fun withStoragePermission(context: Context) = apply {
        params[UltConst.EVENT_PARAM_STORAGE_PERMISSION.value] = run {
            when {
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.P -> {
                    PermissionUtils.hasStoragePermission(context)
                }
                else -> {
                    PermissionUtils.hasMediaStoragePermission(context)
                }
            }
        }.let { flag ->
            if (flag) "1" else "0"
        }
    }

    /**
     * Notification permission is only checked on API 33 (TIRAMISU) or later. Older versions always
     * send "under_tiramisu".
     */
    fun withNotificationPermission(context: Context) = apply {
        val stateText = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                val enabled = PermissionUtils.hasNotificationPermission(context)
                if (enabled) "granted" else "not_granted"
            }
            else -> {
                "under_tiramisu"
            }
        }

        params[UltConst.EVENT_PARAM_NOTIFICATION_PERMISSION.value] = stateText
    }

    fun withBurstWidgetEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_BURST_WIDGET_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withBuzzNotifyEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_BUZZ_NOTIFY_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withSearchWidgetEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_SEARCH_WIDGET_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withAutoFillApp(context: Context) = apply {
        params[UltConst.EVENT_PARAM_AUTO_FILL_APP.value] = AutofillServiceInfo(context).getAutofillAppName()
    }

    /**
     * Joins the two flags into one value, for example enabled backup with no data gives
     * "on_not_exist".
     */
    fun withBookmarkAutoBackup(isBackupEnabled: Boolean, isDataExists: Boolean) = apply {
        val backup = if (isBackupEnabled) "on" else "off"
        val backupData = if (isDataExists) "exist" else "not_exist"

        params[UltConst.EVENT_PARAM_BOOKMARK_AUTO_BACKUP.value] = "${backup}_$backupData"
    }

    fun withBuzzWidgetEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_BUZZ_WIDGET_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withGestureNavigationEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_GESTURE_NAVIGATION_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withFrForDistribution(frForDistribution: String?) = apply {
        params[UltConst.EVENT_PARAM_FR_FOR_DISTRIBUTION.value] = frForDistribution
    }

    fun withCameraSearchNewBadge(isDisplay: Boolean) = apply {
        params[UltConst.EVENT_PARAM_CAMERA_SEARCH_NEW_BADGE.value] = if (isDisplay) "1" else "0"
    }

    fun withBadgeEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_BADGE_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withAdhocNotifyEnabled(enabled: Boolean) = apply {
        params[UltConst.EVENT_PARAM_ADHOC_NOTIFY_ENABLED.value] = if (enabled) "1" else "0"
    }

    fun withAddress(addressBarState: CustomizeSettingFragment.AddressBarState) = apply {
        params[UltConst.EVENT_PARAM_ADDRESS.value] = addressBarState.name.lowercase()
    }

    /**
     * Sends "none" whenever isJavascriptOpenWindowsAuto is false. Only when it is true does
     * isAllowCollectData choose between the on and off values.
     */
    fun withAllowUrlLogSend(preference: AppPreferences) = apply {
        if (preference.isJavascriptOpenWindowsAuto) {
            if (preference.isAllowCollectData) {
                params[UltConst.EVENT_PARAM_ALLOW_URL_LOG_SEND.value] = UltConst.EVENT_VALUE_ON.value
            } else {
                params[UltConst.EVENT_PARAM_ALLOW_URL_LOG_SEND.value] = UltConst.EVENT_VALUE_OFF.value
            }
        } else {
            params[UltConst.EVENT_PARAM_ALLOW_URL_LOG_SEND.value] = "none"
        }
    }

    fun withCacheWebview(cacheRangeString: String) = apply {
        params[UltConst.EVENT_PARAM_CACHE_WEBVIEW.value] = cacheRangeString
    }

    /**
     * Writes nothing if fewer than four items are given. Items beyond the fourth are ignored, and
     * each item is lowercased with the default locale under the key for its position.
     */
    fun withWidgetPortalSmall(items: Array<String>) = apply {
        if (items.size < 4) {
            return@apply
        }
        val keys = arrayOf(
            UltConst.EVENT_PARAM_WIDGET_PORTAL_SMALL_1,
            UltConst.EVENT_PARAM_WIDGET_PORTAL_SMALL_2,
            UltConst.EVENT_PARAM_WIDGET_PORTAL_SMALL_3,
            UltConst.EVENT_PARAM_WIDGET_PORTAL_SMALL_4
        )

        for (it in keys.indices) {
            params[keys[it].value] = items[it].lowercase(Locale.getDefault())
        }
    }

    /**
     * Works like withWidgetPortalSmall but needs at least five items and fills five positional
     * keys.
     */
    fun withWidgetPortalLarge(items: Array<String>) = apply {
        if (items.size < 5) {
            return@apply
        }
        val keys = arrayOf(
            UltConst.EVENT_PARAM_WIDGET_PORTAL_LARGE_1,
            UltConst.EVENT_PARAM_WIDGET_PORTAL_LARGE_2,
            UltConst.EVENT_PARAM_WIDGET_PORTAL_LARGE_3,
            UltConst.EVENT_PARAM_WIDGET_PORTAL_LARGE_4,
            UltConst.EVENT_PARAM_WIDGET_PORTAL_LARGE_5
        )

        for (it in keys.indices) {
            params[keys[it].value] = items[it].lowercase(Locale.getDefault())
        }
    }

    /**
     * Copies every entry of the given map, overwriting keys already set. It returns this so it can
     * chain like the with methods.
     */
    fun putAllParams(params: Map<String, String>): SettingsEventParams {
        this.params.putAll(params)

        return this
    }
}
