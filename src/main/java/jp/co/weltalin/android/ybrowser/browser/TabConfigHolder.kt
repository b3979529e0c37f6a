/*
 * Builds the browser configuration for a tab from app preferences and keeps it up to date. Every
 * constructor ends in buildConfig, with the new-tab position defaulting to END and the URL to
 * null; the URL picks the per-site text size. matchesSettings checks whether the stored values
 * still equal the preferences. updateConfig rebuilds the configuration and reports whether one of
 * the four settings it compares changed.
 */
package jp.co.weltalin.android.ybrowser.browser

import actionmode.BrowserConfig
import jp.co.weltalin.android.commonbrowser.NewTabPosition
import jp.co.weltalin.android.ybrowser.preference.AppPreferences

/**
 * 設定関連をここで一元管理
 */
class TabConfigHolder {
    /**
     * Replaced whole by updateConfig; config exposes it read-only.
     */
    private var _config: BrowserConfig
    val config: BrowserConfig
        get() = _config

    constructor(settingPreference: AppPreferences) : this(settingPreference, NewTabPosition.END, null)
    constructor(settingPreference: AppPreferences, newTabPosition: NewTabPosition) : this(
        settingPreference,
        newTabPosition,
        null
    )

    constructor(settingPreference: AppPreferences, firstUrl: String?) : this(
        settingPreference,
        NewTabPosition.END,
        firstUrl
    )

    constructor(
        settingPreference: AppPreferences,
        newTabPosition: NewTabPosition,
        firstUrl: String?
    ) {
        _config = buildConfig(settingPreference, newTabPosition, firstUrl)
    }

    /**
     * Some options are fixed here whatever the preferences say: at most 128 tabs, built-in zoom on
     * with its on-screen controls hidden, DOM storage on, and file access and Safe Browsing off.
     */
    private fun buildConfig(
        settingPreference: AppPreferences,
        newTabPosition: NewTabPosition,
        currentUrl: String?
    ): BrowserConfig =
        BrowserConfig.Builder()
            .setMaxTabCount(128)
            .maxTextSizeIndex(settingPreference.maxTextSizeIndex)
            .permanentlyEnabled(settingPreference.isPermanentlyEnabled)
            .builtInZoomControls(true)
            .cookieEnabled(settingPreference.isCookieEnabled)
            .javascriptOpenWindowsAuto(settingPreference.isJavascriptOpenWindowsAuto)
            .displayZoomControls(false)
            .textEncoding(settingPreference.textEncoding)
            .siteTextSizePercent(
                settingPreference.getSiteTextSizePercentFromUrl(currentUrl),
            ).useWideViewPort(settingPreference.isUseWideViewPortEnabled)
            .loadsImages(settingPreference.isLoadsImagesAutomatically)
            .javascriptEnabled(settingPreference.isJavascriptEnabled)
            .userAgent(settingPreference.userAgentType.userAgentString())
            .minTextSizeIndex(settingPreference.minTextSizeIndex)
            .geolocationEnabled(settingPreference.isGeolocationEnabled)
            .thirdPartyCookies(settingPreference.isThirdPartyCookiesEnabled)
            .newTabPosition(newTabPosition)
            .domStorageEnabled(true)
            .allowFileAccess(false)
            .safeBrowsingEnabled(false)
            .build()

    /**
     * Compares eleven preference-backed values against the stored config. Max text size index, the
     * permanently-enabled setting and the new-tab position are not checked, so a change in those
     * alone still counts as a match.
     */
    fun matchesSettings(settingPreference: AppPreferences, currentUrl: String?): Boolean {
        return _config.cookieEnabled == settingPreference.isCookieEnabled &&
            _config.isJavascriptOpenWindowsAuto == settingPreference.isJavascriptOpenWindowsAuto &&
            _config.textEncoding == settingPreference.textEncoding &&
            _config.siteTextSizePercent ==
            settingPreference.getSiteTextSizePercentFromUrl(currentUrl) &&
            _config.useWideViewPort == settingPreference.isUseWideViewPortEnabled &&
            _config.loadsImages == settingPreference.isLoadsImagesAutomatically &&
            _config.javascriptEnabled == settingPreference.isJavascriptEnabled &&
            _config.getUserAgent() == settingPreference.userAgentType.userAgentString() &&
            _config.minTextSizeIndex == settingPreference.minTextSizeIndex &&
            _config.geolocationEnabled == settingPreference.isGeolocationEnabled &&
            _config.getThirdPartyCookies() == settingPreference.isThirdPartyCookiesEnabled
    }

    /**
     * @return true if the user agent, text encoding, JavaScript or image loading setting changed
     */
    fun updateConfig(
        settingPreference: AppPreferences,
        currentUrl: String?
    ): Boolean {
        // The rebuild always uses NewTabPosition.END, so a position given at construction is not
        // kept after an update.
        val newConfig = buildConfig(settingPreference, NewTabPosition.END, currentUrl)
        // Only these four differences count as a change; for example, toggling cookies alone
        // replaces the config but returns false.
        val changed = (
            _config.getUserAgent() != newConfig.getUserAgent() ||
            _config.textEncoding != newConfig.textEncoding ||
            _config.javascriptEnabled != newConfig.javascriptEnabled ||
            _config.loadsImages != newConfig.loadsImages
        )
        // The new config is stored even when nothing counted as changed.
        _config = newConfig
        return changed
    }
}
