/*
 * Seeds the User preference store from the legacy YBrowser preferences file, one setting group at
 * a time. The static initialize works out whether the device is a smartphone, then builds an
 * initializer holding one PreferenceBinder that pairs the store with the legacy file, and runs
 * every group. Each entry names a Key.User key and its legacy key through setKey, and passes the
 * typed load a value for that key. Quick control depends on the device kind. The user agent is
 * converted and written directly to the store instead of being loaded.
 */
package jp.co.weltalin.android.ybrowser.preference;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.device.NetworkUtil;
import jp.co.weltalin.android.ybrowser.util.UserAgentType;

class UserPreferenceInitializer {
    /**
     * Shared by every init method; each setKey call names the key pair for the load that follows
     * it.
     */
    private final PreferenceBinder<Key.User, UserPreferences> defaults;
    /**
     * Computed once in initialize and read only by the quick control default.
     */
    private final boolean isSmartphone;

    private UserPreferenceInitializer(boolean isSmartphone, UserPreferences owner,
            SharedPreferences legacyPreferences) {
        this.defaults = PreferenceBinder.of(owner, legacyPreferences);
        this.isSmartphone = isSmartphone;
    }

    /**
     * Runs each group once, in this order, through the same binder.
     */
    private void applyAllDefaults() {
        initNotificationDefaults();
        initHomepageDefaults();
        initDialogDefaults();
        initPrivacyDefaults();
        initTextDefaults();
        initSearchSuggestionDefaults();
        initCookieDefaults();
        initJavascriptDefaults();
        initBookmarkDefaults();
        initTabDefaults();
        initBrowsingOptionDefaults();
    }

    /**
     * Called from UserPreferences.applyUserDefaults; each call opens the legacy file again and
     * reruns every group.
     */
    public static void initialize(Context context, UserPreferences userPreferences) {
        SharedPreferences legacyPreferences = context.getSharedPreferences(
                "YBrowser", Context.MODE_PRIVATE);
        // Any device that NetworkUtil does not report as a tablet counts as a smartphone.
        boolean isSmartphone = !NetworkUtil.isTablet(context);
        new UserPreferenceInitializer(isSmartphone, userPreferences, legacyPreferences)
                .applyAllDefaults();
    }

    /**
     * Remembering the bookmark position starts enabled, and the last bookmark page starts at 0.
     */
    private void initBookmarkDefaults() {
        defaults.setKey(Key.User.BOOKMARK_POSITION_STORE_ENABLED_BOOLEAN,
                "YBrowser_MemoryBookmarkPositionEnable").loadBoolean(true);
        defaults.setKey(Key.User.BOOKMARK_LAST_PAGE_LONG,
                "Bookmark_Last_Page").loadLong(0);
    }

    /**
     * First-party and third-party cookies both start enabled.
     */
    private void initCookieDefaults() {
        defaults.setKey(Key.User.COOKIE_ENABLED_BOOLEAN,
                "YBrowser_AccessCookie").loadBoolean(true);
        defaults.setKey(Key.User.THIRD_PARTY_COOKIES_ENABLED_BOOLEAN,
                "ycb_third_party_cookie_enable").loadBoolean(true);
    }

    /**
     * Saving search history, page history, form data and passwords all start enabled.
     */
    private void initPrivacyDefaults() {
        defaults.setKey(Key.User.SAVE_SEARCH_HISTORY_BOOLEAN,
                "YBrowser_SearchHistorySave").loadBoolean(true);
        defaults.setKey(Key.User.SAVE_PAGE_HISTORY_BOOLEAN,
                "YBrowser_HistorySave").loadBoolean(true);
        defaults.setKey(Key.User.SAVE_FORM_DATA_ENABLED_BOOLEAN,
                "ycb_save_formdata").loadBoolean(true);
        defaults.setKey(Key.User.SAVE_PASSWORD_ENABLED_BOOLEAN,
                "ycb_remember_passwords").loadBoolean(true);

        // The delete-on-exit options for cache, cookies, form data, location permission history,
        // search history and page history all start disabled.
        defaults.setKey(Key.User.DELETE_CACHE_BOOLEAN,
                "YBrowser_ExitDeleteCache").loadBoolean(false);
        defaults.setKey(Key.User.DELETE_COOKIE_BOOLEAN,
                "YBrowser_ExitDeleteCookie").loadBoolean(false);
        defaults.setKey(Key.User.DELETE_FORM_DATA_BOOLEAN,
                "YBrowser_ExitDeleteFormData").loadBoolean(false);
        defaults.setKey(Key.User.DELETE_GPS_PERMISSION_HISTORY_BOOLEAN,
                "YBrowser_ExitDeleteAccessHistory").loadBoolean(false);
        defaults.setKey(Key.User.DELETE_SEARCH_HISTORY_BOOLEAN,
                "YBrowser_ExitDeleteSearchHistory").loadBoolean(false);
        defaults.setKey(Key.User.DELETE_PAGE_HISTORY_BOOLEAN,
                "YBrowser_ExitDeleteViewHistory").loadBoolean(false);
    }

    /**
     * Every hide flag starts false, so each of these dialogs is shown until the user hides it.
     */
    private void initDialogDefaults() {
        defaults.setKey(Key.User.CREATE_SHORTCUT_DIALOG_HIDE_FLAG_BOOLEAN,
                "YBrowser_CreateShortcutAddDialogHideFlag").loadBoolean(false);
        defaults.setKey(Key.User.READ_LATER_ADD_DIALOG_HIDE_FLAG_BOOLEAN,
                "YBrowser_ReadLaterAddDialogHideFlag").loadBoolean(false);
        defaults.setKey(Key.User.CONFIRM_EXIT_DIALOG_HIDE_FLAG_BOOLEAN,
                "YBrowser_ConfirmExitDialogHideFlag").loadBoolean(false);
        defaults.setKey(Key.User.SPEED_DIAL_ADD_DIALOG_HIDE_FLAG_BOOLEAN,
                "YBrowser_SpeedDialAddDialogHideFlag")
                .loadBoolean(false);
    }

    /**
     * The homepage setting starts at -1 and the user homepage starts empty, while the default
     * homepage key gets a fixed address.
     */
    private void initHomepageDefaults() {
        defaults.setKey(Key.User.HOMEPAGE_SETTING_INT,
                "homepage_setting").loadInt(-1);
        defaults.setKey(Key.User.HOMEPAGE_URI_STRING, "ycb_homepage")
        .loadString("");
        defaults.setKey(Key.User.HOMEPAGE_URI_DEFAULT_STRING,
                "ycb_default_homepage")
        .loadString("https://www.portal.example/?fr=top_hp");
    }

    /**
     * JavaScript starts enabled, but letting scripts open windows automatically starts disabled.
     */
    private void initJavascriptDefaults() {
        defaults.setKey(Key.User.JAVASCRIPT_OPEN_WINDOWS_AUTO_BOOLEAN,
                "ycb_javascript_canopen_windows_automatically").loadBoolean(false);
        defaults.setKey(Key.User.JAVASCRIPT_ENABLED_BOOLEAN,
                "ycb_javascript_enabled").loadBoolean(true);
    }

    /**
     * Buzzword and coupon notifications start enabled with a last buzzword notify time of 0;
     * search notifications start disabled.
     */
    private void initNotificationDefaults() {
        defaults.setKey(Key.User.LATEST_BUZZWORD_NOTIFICATION_ENABLED_BOOLEAN,
                "latest_buzzword_notification_enable")
                .loadBoolean(true);
        defaults.setKey(Key.User.LATEST_BUZZWORD_LAST_TIME_NOTIFY_LONG,
                "latest_buzzword_notification_last_notify_time")
                .loadLong(0);
        defaults.setKey(Key.User.COUPON_NOTIFICATION_ENABLED_BOOLEAN,
                "coupon_promo_enable")
                .loadBoolean(true);
        defaults.setKey(Key.User.SEARCH_NOTIFICATION_ENABLED_BOOLEAN,
                "YBrowser_NotificationSearchEnable")
                .loadBoolean(false);
    }

    private void initBrowsingOptionDefaults() {
        // Zero-tap login, wide viewport, automatic image loading, tap to search, fixed header,
        // screenshot sharing and geolocation all start enabled.
        defaults.setKey(Key.User.ZERO_TAP_LOGIN_ENABLED_BOOLEAN,
                "YBrowser_ExecZerotapLogin").loadBoolean(true);
        defaults.setKey(Key.User.USE_WIDE_VIEW_PORT_ENABLED_BOOLEAN,
                "ycb_wide_viewport").loadBoolean(true);
        defaults.setKey(Key.User.LOADS_IMAGES_AUTOMATICALLY_BOOLEAN,
                "ycb_load_images_automatically").loadBoolean(true);
        defaults.setKey(Key.User.TAP_TO_SEARCH_ENABLED_BOOLEAN,
                "YBrowser_TapToSearch").loadBoolean(true);
        defaults.setKey(Key.User.FIXED_HEADER_BOOLEAN, "")
        .loadBoolean(true);
        defaults.setKey(Key.User.SCREENSHOT_SHARE_ENABLED_BOOLEAN,
                "enable_screenshot_share").loadBoolean(true);
        defaults.setKey(Key.User.GEOLOCATION_ENABLED_BOOLEAN,
                "ycb_enable_geolocation").loadBoolean(true);

        // Quick control defaults to true on smartphones and false on tablets, following the
        // isSmartphone flag set in initialize.
        defaults.setKey(Key.User.QUICK_CONTROL_ENABLED_BOOLEAN,
                "YBrowser_SelveRexEnable").loadBoolean(isSmartphone);
        defaults.setKey(Key.User.VOLUME_TYPE_INT,
                "YBrowser_VolumeKey").loadInt(-1);
        defaults.setKey(Key.User.MIXED_CONTENT_MODE_INT,
                "ycb_mixed_content").loadInt(1);

        // The legacy user agent string is stored as its user agent type
        UserAgentType userAgentType = UserAgentType.fromUserAgentString(
                defaults.getPreferences().getString("ycb_user_agent", ""));
        // Written straight to the owner store rather than through the binder, so it is set on
        // every run; a missing legacy value is read as an empty string and converted like any
        // other. UserPreferences.migrateUserAgentType applies the same conversion to stores at
        // version 0.
        defaults.getOwner().putString(Key.User.USER_AGENT_TYPE_STRING, userAgentType.name());

        defaults.setKey(Key.User.SSL_WARNING_ENABLED_BOOLEAN,
                "ycb_show_ssl_security_warnings").loadBoolean(false);
        defaults.setKey(Key.User.SSL_WARNING_ENABLED_BOOLEAN,
                "ycb_show_ssl_security_warnings").loadBoolean(false);
        // Full-screen mode and IS_SUGGESTED_YMAIL_BOOLEAN both start false.
        defaults.setKey(Key.User.FULLSCREEN_MODE_IS_ENABLED_BOOLEAN,
                "YBrowser_FullscreenMode").loadBoolean(false);
        defaults.setKey(Key.User.IS_SUGGESTED_YMAIL_BOOLEAN,
                "pref_is_suggested_ymail").loadBoolean(false);
    }

    /**
     * Each search-input suggestion source starts enabled.
     */
    private void initSearchSuggestionDefaults() {
        defaults.setKey(Key.User.SEARCH_SUGGESTION_BOOKMARK_HISTORY_ENABLED_BOOLEAN,
                "SEARCH_INPUT_SUGGESTION_BOOKMARK_BROWSING_HISTORY")
                .loadBoolean(true);
        defaults.setKey(Key.User.SEARCH_SUGGESTION_COPIED_CLIPBOARD_ENABLED_BOOLEAN,
                "SEARCH_INPUT_SUGGESTION_CONTENTS_COPIED_CLIPBOARD")
                .loadBoolean(true);
        defaults.setKey(Key.User.SEARCH_SUGGESTION_BURST_WORDS_ENABLED_BOOLEAN,
                "SEARCH_INPUT_SUGGESTION_BURST_WORDS").loadBoolean(true);
        defaults.setKey(Key.User.SEARCH_SUGGESTION_KEYWORDS_WEBSITE_ENABLED_BOOLEAN,
                "SEARCH_INPUT_SUGGESTION_KEYWORDS_WEBSITE").loadBoolean(true);
        defaults.setKey(Key.User.SEARCH_SUGGESTION_SEARCH_HISTORY_ENABLED_BOOLEAN,
                "SEARCH_INPUT_SUGGESTION_SEARCH_HISTORY").loadBoolean(true);
    }

    /**
     * Closing tabs with the back key and restoring tabs both start enabled.
     */
    private void initTabDefaults() {
        defaults.setKey(Key.User.CLOSE_TAB_BY_BACK_KEY_ENABLED_BOOLEAN,
                "YBrowser_close_tab_by_back_key").loadBoolean(true);
        defaults.setKey(Key.User.TAB_RESTORATION_ENABLED_BOOLEAN,
                "ycb_tab_restore").loadBoolean(true);
    }

    /**
     * Text encoding and text size both start as empty strings.
     */
    private void initTextDefaults() {
        defaults.setKey(Key.User.TEXT_ENCODING_STRING,
                "ycb_default_text_encoding").loadString("");
        defaults.setKey(Key.User.TEXT_SIZE_STRING,
                "ycb_text_size").loadString("");
    }
}
