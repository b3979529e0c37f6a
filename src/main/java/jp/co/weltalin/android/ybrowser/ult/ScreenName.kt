/*
 * Lists the fixed screen_name strings used to tag each screen for tracking, with one entry per
 * screen. Each string starts with an area prefix followed by the screen, and deeper screens add
 * more segments, as with "setting-privacy" and "setting-privacy-data". The identifying name is
 * held in value, and entry names do not always match it.
 */
package jp.co.weltalin.android.ybrowser.ult

/**
 * トラッキングに使用するscreen_nameの定義
 */
enum class ScreenName(val value: String) {
    TUTORIAL("entry-tutorial"),

    BAUM("entry-baum"),
    BAUM_SETTING("setting-baum"),
    BAUM_RING_SETTING("setting-baum-ring"),

    // ブラウザ
    RTTS("browser-clipboard"),
    BROWSER("browser-top"),
    CUSTOM_TABS("browser-custom-tabs"),
    WEB_BOTTOM_SHEET("browser-bottomsheet"),
    SCREENSHOT_TRIMMING("edit-screenshot"),
    SECURITY_REPORT("detail-security"),
    DEVICE_CHECKER("detail-device"),

    // 検索
    SEARCH_INPUT("search-input"),
    SEARCH_VOICE("search-voice"),
    SEARCH_CAMERA("search-camera"),
    SEARCH_CAMERA_RESULT("search-camera-result"),
    SEARCH_CAMERA_ACCREPT("search-camera-accept"),
    SEARCH_CAMERA_OCR("search-camera-ocr"),
    SEARCH_CAMERA_TRIMMING("search-camera-edit"),

    // ブックマーク/デバイス/ダウンロード
    TAB_LIST("list-tab"),
    BOOKMARK_LIST("list-bookmark"),
    BOOKMARK_LIST_PREVIEW("list-bookmark-preview"),
    BOOKMARK_LIST_CONFIRM("list-bookmark-confirm"),
    BOOKMARK_LIST_SELECT("list-bookmark-select"),
    BOOKMARK_EDIT("edit-bookmark"),
    DOWNLOAD_LST("list-download"),

    // クエスト
    QUEST_LIST("list-quest"),
    QUEST_DETAIL("detail-quest"),

    // ダイアログ
    DIALOG_TEMPERATURE("promo-temperature"),
    DIALOG_BATTERY("promo-battery"),

    // ヘルプ
    HELP("help-all"),
    HELP_BROWSER("help-browser"),
    HELP_FUNCTION("help-function"),
    HELP_BAUM("help-baum"),
    HELP_CAMERA_SEARCH("help-camera"),
    HELP_WIDGET("help-widget"),
    HELP_DEVICE_CHECKER("help-device"),

    // 設定
    SETTING_TOP("setting-all"),
    SETTING_HOME("setting-home"),
    SETTING_NOTIFICATION("setting-notification"),
    /**
     * Quick tool settings sit under the notification settings prefix instead of having their own
     * top-level segment.
     */
    SETTING_QUICKTOOL("setting-notification-quicktool"),
    SETTING_PLACE_WIDGET("setting-place-widget"),

    SETTING_SEARCH("setting-search"),
    SETTING_SEARCH_INPUT("setting-search-input"),
    SETTING_RTTS("setting-search-clipboard"),

    SETTING_WEBPAGE("setting-webpage"),
    SETTING_CUSTOM("setting-custom"),
    SETTING_NEW_TAB_PAGE("setting-custom-newtab"),

    SETTING_PRIVACY("setting-privacy"),
    SETTING_DATA("setting-privacy-data"),
    SETTING_LOCATION("setting-privacy-location"),
    SETTING_SECURITY("setting-privacy-security"),

    SETTING_WIDGET("setting-widget"),
    /**
     * This string does not follow the constant's name; the string is what identifies the screen.
     */
    SETTING_QUICK_CONTROL("setting-selverex"),
    SETTING_CACHE("setting-cache")
    ;
}
