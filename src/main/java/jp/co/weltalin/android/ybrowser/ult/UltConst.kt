/*
 * Gives every constant one fixed string in `value`, laid out under the file's own headers as page
 * parameter keys, content types, sections, links, custom keys, events, event parameters and event
 * values. The enum has no methods and no other state. A caller gets only that string, plus what
 * every Kotlin enum provides: its name, its ordinal, and the values() list in declaration order.
 * Strings repeat across the groups and even inside one group, so the constant, not its string, is
 * what tells two entries apart.
 */
package jp.co.weltalin.android.ybrowser.ult

/**
 * ULTの定数
 */
enum class UltConst(val value: String) {

    /**
     * The string can only be read through `value`. The enum does not override toString(), so
     * interpolating POS_0 into a string yields "POS_0", not "0". EVENT_VALUE_DISABLED also holds
     * "0", so comparing strings cannot tell the two apart, while comparing the constants with ==
     * can.
     */
    POS_0("0"),
    /**
     * EVENT_VALUE_ENABLED shares "1". A lookup that walks values() and stops at the first constant
     * whose value equals "1" returns POS_1, because POS_1 is declared far earlier. It reaches
     * EVENT_VALUE_ENABLED only if the search is limited to a subset of constants.
     */
    POS_1("1"),

    //////////////////////////////////////////////////////////////////////////////
    // パラメータ
    //////////////////////////////////////////////////////////////////////////////

    /**
     * ページタイプを設定するパラメータ
     */
    PAGE_PARAM_KEY_PAGE_TYPE("pagetype"),

    /**
     * コンテンツタイプを設定するパラメータ
     */
    PAGE_PARAM_KEY_CONTENT_TYPE("conttype"),

    /**
     * ステータス
     */
    PAGE_PARAM_KEY_STATUS("status"),

    /**
     * 呼び出し元を設定するパラメータ
     */
    PAGE_PARAM_KEY_FROM("from"),

    /**
     * 方法
     */
    PAGE_PARAM_KEY_METHOD("method"),

    /**
     * タイプ
     */
    PAGE_PARAM_KEY_TYPE("type"),

    /**
     * UIID
     */
    PAGE_PARAM_KEY_UIID("uiid"),

    /**
     * サンプル検索からによる操作であることを設定するパラメータ
     */
    PAGE_PARAM_KEY_SAMPLE("sample"),

    /**
     * Baumの順位
     */
    PAGE_PARAM_KEY_BAUM_RANK("baumrank"),

    /**
     * 金額フィルター開始
     */
    PAGE_PARAM_KEY_PRICE_FILTER_BEGIN("prc_bgn"),

    /**
     * 金額フィルター終了
     */
    PAGE_PARAM_KEY_PRICE_FILTER_END("prc_end"),

    /**
     * コンテンツ
     */
    PAGE_PARAM_KEY_SLK_CONTENTS("contents"),

    /**
     * テーマ
     */
    PAGE_PARAM_KEY_THEME("theme"),

    /**
     * 操作の入り口がブックマークであることを示す
     */
    PAGE_PARAM_BOOKMARK("bkm"),

    /**
     * ダイアログから
     */
    PAGE_PARAM_DIALOG("dialog"),

    /**
     * ブックマークプレビュー
     */
    PAGE_PARAM_BOOKMARK_PREVIEW("bookmark"),

    /**
     * ショートカット
     */
    PAGE_PARAM_SHORTCUT("shortcut"),

    /**
     * ブラウザ機能から
     */
    PAGE_PARAM_BROWSER("browser"),

    /**
     * カテゴリ名
     */
    PAGE_PARAM_CATEGORY_NAMES("c_names"),

    /**
     * ダウンロード履歴
     */
    PAGE_PARAM_DOWNLOAD_HISTORY("dwldhist"),

    /**
     * メニュー
     */
    PAGE_PARAM_MENU("menu"),

    /**
     * ログインメニュー
     */
    PAGE_PARAM_LOGIN_MENU("login_menu"),

    /**
     * 一覧からの操作
     */
    PAGE_PARAM_LIST("list"),

    /**
     * ページ情報をセットするパラメータ
     */
    PAGE_PARAM_PAGE("page"),

    /**
     * 簡易ツール
     */
    PAGE_PARAM_QUICK_TOOL("q_tool"),

    /**
     * スクリーンメモ件数
     */
    PAGE_PARAM_SCREEN_MEMO_COUNTS("sc_cnt"),

    /**
     * 検索
     */
    PAGE_PARAM_SEARCH("search"),

    /**
     * ソート順
     */
    PAGE_PARAM_SORT("sort"),

    /**
     * タブ一覧
     */
    PAGE_PARAM_TAB_LIST("tablist"),

    /**
     * 設定から
     */
    PAGE_PARAM_SETTING("setting"),

    /**
     * 設定値
     */
    PAGE_PARAM_SETTINGS("settings"),

    /**
     * OCRのキーワードテキスト
     */
    PAGE_PARAM_OCR_KW_TEXT("kw_text"),

    /**
     * OCRのテキスト
     */
    PAGE_PARAM_OCR_TEXT("text"),

    /**
     * 詳細
     */
    PAGE_PARAM_DETAIL("detail"),

    /**
     * スピードダイアルの追加ボタン
     */
    PAGE_PARAM_ADD_SPEED_DIAL("add_speed_dial"),

    /**
     * ホーム設定
     */
    PAGE_PARAM_HOME_SETTING("home_setting"),

    /**
     * 順位
     */
    PAGE_PARAM_KEY_RANK("rank"),

    //////////////////////////////////////////////////////////////////////////////
    // コンテンツタイプ
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Baumのコンテンツタイプ
     */
    CONT_TYPE_BAUM("entry_v1"),

    /**
     * Custom Tabsのコンテンツタイプ
     */
    CONT_TYPE_CUSTOM_TABS("cstmtabs"),

    /**
     * クエストのコンテンツタイプ
     */
    CONT_TYPE_QUEST("quest"),

    /**
     * ミッションのコンテンツタイプ
     */
    CONT_TYPE_MISSION("mission"),

    /**
     * 白地⾯のコンテンツタイプ
     */
    CONT_TYPE_BLANK("blank"),

    /**
     * プレビューのコンテンツタイプ
     */
    CONT_TYPE_PREVIEW("preview"),

    /**
     * 選択のコンテンツタイプ
     */
    CONT_TYPE_SELECT("select"),

    /**
     * キャッシュ削除のコンテンツタイプ
     */
    CONT_TYPE_CACHE("cache"),

    /**
     * 高温のコンテンツタイプ
     */
    CONT_TYPE_TEMPERATURE_HIGH("temphigh"),

    /**
     * Content type strings are kept apart from the other groups only by name. CONT_TYPE_BLANK
     * holds "blank", just as SEC_BLANK and SLK_BLANK do, and CONT_TYPE_CACHE holds "cache", like
     * SLK_CACHE. A bare string therefore cannot say which group it came from; the group has to be
     * known from the constant that produced it.
     */
    CONT_TYPE_TEMPERATURE_LOW("templow"),
    /**
     * SLK_DEVICE_BATTERY, EVENT_VALUE_WIDGET_BATTERY and EVENT_VALUE_DEVICE_WIDGET_BATTERY also
     * hold "battery". CONT_TYPE_BATTERY is the earliest of them, so a first-match search by value
     * lands here. Editing this string alone leaves the other three still holding "battery".
     */
    CONT_TYPE_BATTERY("battery"),

    /**
     * セキュリティのコンテンツタイプ
     */
    CONT_TYPE_SECURITY("security"),

    //////////////////////////////////////////////////////////////////////////////
    // セクション
    //////////////////////////////////////////////////////////////////////////////

    SEC_AFTER_OPTIMIZATION_DIALOG("aftr_optmz_dlg"),
    /**
     * Enum ordinals and compareTo follow declaration position. Inserting a constant anywhere above
     * shifts the ordinal of every later entry but leaves each `value` untouched. Anything that
     * sorts constants or keeps ordinals sees the shift; anything that keeps `value` does not.
     */
    SEC_APP_LINK_SETTING("app_lnk_set"),
    /**
     * PAGE_PARAM_BOOKMARK, SLK_BKM, SLK_HELPER_BOOKMARK and EVENT_VALUE_QUICK_TOOL_SEARCH_BOOKMARK
     * also hold "bkm". A first-match search over values() reaches PAGE_PARAM_BOOKMARK first and
     * returns it, so SEC_BOOKMARK can only be recovered by name, as in valueOf("SEC_BOOKMARK").
     * valueOf("bkm") throws IllegalArgumentException, because valueOf matches names only.
     */
    SEC_BOOKMARK("bkm"),
    SEC_BOOKMARK_EDIT("bkm_edit"),
    SEC_BOOKMARK_EXPORT_DIALOG("bkm_expt_dlg"),
    SEC_BOOKMARK_FOLDER_DIALOG("bkm_folder_dlg"),
    SEC_BOOKMARK_DIALOG("bkm_dlg"),
    SEC_BOOKMARK_SEARCH("bkm_srch"),
    SEC_BOOKMARK_SET("bkm_set"),
    SEC_BOOKMARK_SHORTCUT_FOLDER_DIALOG("bkm_scf_dlg"),
    SEC_BOOKMARK_SHORTCUT_DIALOG("bkm_sc_dlg"),
    SEC_BOOKMARK_ITEM_DIALOG("bkm_item_dlg"),
    SEC_BOOKMARK_MENU("bkm_menu"),
    SEC_BOOKMARK_SORT("bkm_sort"),
    SEC_BOOKMARK_FOLDER_SHORTCUT("bkm_shortcut"),
    SEC_BROWSER_SEARCH_LINK("browser_search_link"),
    SEC_WEBARCHIVE_MENU("scm_menu"),
    SEC_CAMERA_SEARCH_ERROR("camera_search_error"),
    SEC_CAMERA_SEARCH_OCR_ERROR("ocr_error"),
    SEC_CAMERA_SEARCH_DETECTION_ERROR("detection_error"),
    SEC_CAMERA_SEARCH_PERSON_DETECTION_ERROR("person_detection_error"),
    SEC_CAMERA_SEARCH_CS_GUIDE_ERROR("cs_guide"),
    SEC_CAMERA_TRIMMING("camera_trimming"),
    SEC_CUSTOM_SET("custom_set"),
    SEC_DATA_SET("data_set"),
    SEC_DEVICE_CHECKER("device_checker"),
    SEC_DISPLAY_SET("display_set"),
    SEC_DOWNLOAD_CONFIRM_DIALOG("dl_c_dlg"),
    /**
     * PAGE_PARAM_DOWNLOAD_HISTORY shares "dwldhist", while SLK_DOWNLOAD_HISTORY holds "dlhist".
     * Picking among these three look-alike names by name alone can therefore yield a different
     * string than the neighbouring download-history entry.
     */
    SEC_DOWNLOAD_HISTORY("dwldhist"),
    SEC_ERROR_INDICATION("err_indctn"),
    SEC_FASHION("fashion"),
    SEC_OCR("ocr"),
    SEC_PERSON("person"),
    SEC_LANDMARK("landmark"),
    SEC_CONTEXT_MENU_OCR_KW("context_menu_ocr_kw"),
    SEC_CONTEXT_MENU_OCR_URL("context_menu_ocr_url"),
    SEC_CONTEXT_MENU_EMAIL("context_menu_email"),
    SEC_CONTEXT_MENU_OCR_EMAIL("context_menu_ocr_email"),
    SEC_CONTEXT_MENU_CALL("context_menu_call"),
    SEC_CONTEXT_MENU_OCR_CALL("context_menu_ocr_call"),
    SEC_CONTEXT_MENU_SR_KW("context_menu_sr_kw"),
    SEC_CONTEXT_MENU_SR_EMAIL("context_menu_sr_email"),
    SEC_CONTEXT_MENU_SR_CALL("context_menu_sr_call"),
    SEC_CONTEXT_MENU_SR_URL("context_menu_sr_url"),
    SEC_TEMPERATURE_HEAT_DIALOG("temperature_dlg"),
    SEC_TEMPERATURE_COLD_DIALOG("temp_cold_dlg"),
    SEC_BATTERY_DIALOG("battery_dlg"),
    SEC_FASHION_TUTORIAL("fashion_tutorial"),
    SEC_FOOTER("footer"),
    SEC_HEADER("header"),
    SEC_HELP("help"),
    SEC_HELPER_USAGE("usage"),
    SEC_HELPER_CONVENIENT_FEATURE("cnvnt"),
    /**
     * The value is "camera", the same as SLK_CAMERA and SLK_HELPER_CAMERA_INTRODUCE. It is not
     * "camera_search", which belongs to SLK_CAMERA_SEARCH. As the earliest "camera" entry, this is
     * the constant a first-match search returns for that string.
     */
    SEC_HELPER_CAMERA_SEARCH("camera"),
    /**
     * SEC_HELPER_WIDGET_PLACEMENT, SLK_SETTINGS_WIDGET and SLK_HELPER_WIDGET all hold "wgt" and
     * differ only as constants. Other widget-named entries hold "place_wdgt", "set_wdgt" or
     * "widget", so searching the file for one spelling finds only some of the widget-named
     * constants.
     */
    SEC_HELPER_WIDGET_PLACEMENT("wgt"),
    SEC_HELPER_BLUE_RING("bluering"),
    SEC_HELPER_DEVICE("help_device"),
    SEC_HISTORY("history"),
    SEC_HISTORY_EDIT("hst_edit"),
    SEC_HISTORY_ITEM_DIALOG("hstr_item_dlg"),
    SEC_HISTORY_SEARCH("hst_srch"),
    SEC_HOME_SET("home_set"),
    SEC_PLACE_WIGET("place_wdgt"),
    SEC_HOT("hot"),
    SEC_HOT_SEARCH("hot_item_srch"),
    SEC_HOT_EDIT("hot_edit"),
    SEC_HOT_ITEM_DIALOG("hot_item_dlg"),
    SEC_ILLEGAL_CHECK_SET("illegal_check_set"),
    SEC_INAPPROPRIATE_CHECK_SET("inappropriate_check_set"),
    SEC_INFO("info"),
    SEC_INPUT_SET("input_set"),
    SEC_LOCATION_SET("location_set"),
    /**
     * The string "login_menu" equals PAGE_PARAM_LOGIN_MENU's value exactly. Which of the two roles
     * applies depends only on the constant the caller picked.
     */
    SEC_LOGINMENU("login_menu"),
    SEC_MENU("menu"),
    /**
     * SEC_QR_TOP and SLK_QR both hold "qr_top", while SLK_QR_POPUP and SLK_QR_BAUM hold plain
     * "qr". The name SLK_QR therefore does not carry "qr"; code that needs that literal in the
     * link group has to use one of the other two.
     */
    SEC_QR_TOP("qr_top"),
    /**
     * SLK_HELPER_QUICK_CONTROL_SETTING also holds "qc_set". SLK_HELPER_QUICK_CONTROL,
     * SLK_QUICK_CONTROL, EVENT_PARAM_QUICK_CONTROL and EVENT_PARAM_QUICK_CONTROL_ENABLED all hold
     * the shorter "qc".
     */
    SEC_QUICK_CONTROL_SET("qc_set"),
    SEC_REVIEW_DIALOG("review_dialog"),
    SEC_RTTS_SET("rtts_set"),
    SEC_SBI_FOOTER_GUIDE("sbi_footerguide"),
    /**
     * SLK_SCM shares "scm", but SLK_SCREEN_MEMO holds "scmemo". Every SEC_SCREEN_MEMO_* entry
     * below holds a string starting with "scm_", so those never equal this bare section string,
     * though a prefix test on "scm" matches them all.
     */
    SEC_SCREEN_MEMO("scm"),
    SEC_SCREEN_MEMO_ADD_DIALOG("scm_add_dlg"),
    SEC_SCREEN_MEMO_DELETE_DIALOG("scm_del_dlg"),
    SEC_SCREEN_MEMO_ALL_DELETE_DIALOG("scm_aldel_dlg"),
    SEC_SCREEN_MEMO_ITEM_DIALOG("scm_item_dlg"),
    SEC_SCREEN_MEMO_SEARCH("scm_srch"),
    SEC_SCREEN_MEMO_SORT("scm_sort"),
    SEC_SCREEN_MEMO_EDIT("scm_edit"),
    /**
     * "search" is also held by PAGE_PARAM_SEARCH, SLK_MISSION_SEARCH, SLK_SEARCH_ICON,
     * SLK_ADDRESS_BAR_COACHING_SEARCH, EVENT_SEARCH, EVENT_PARAM_SEARCH_WIDGET_ENABLED,
     * EVENT_VALUE_SEARCH_WIDGET_SEARCH, EVENT_VALUE_SEARCH and EVENT_VALUE_WIDGET_SEARCH. Grouping
     * constants by value puts all of them in one bucket, and a first-match search returns
     * PAGE_PARAM_SEARCH.
     */
    SEC_SEARCH("search"),
    SEC_SEARCH_CAMERA_FROM_INPUT("srch_input_cs"),
    SEC_SEARCH_SHORTCUT_SUGGEST("srch_sc_sgt"),
    /**
     * SLK_BOOKMARK_MODULE_BOOKMARK shares "bkmk". SEC_BOOKMARK holds "bkm" instead, so one
     * trailing letter is all that separates the two section strings.
     */
    SEC_SEARCH_BOOKMARK("bkmk"),
    /**
     * The section holds "brst", while SLK_SEARCH_BURST holds "burst" and SEC_SEARCH_BURST_WEEKLY
     * holds "wkly_brst". The section and link constants with this name never produce equal
     * strings.
     */
    SEC_SEARCH_BURST("brst"),
    SEC_SEARCH_BURST_WEEKLY("wkly_brst"),
    /**
     * SLK_CLIPBOARD shares "clpbd", just as SEC_SEARCH_VERTICAL and SEC_SEARCH_SHORTCUT_SUGGEST
     * share "vrtcl" and "srch_sc_sgt" with their SLK_ twins. Only the chosen constant records
     * whether the string was meant as a section or as a link.
     */
    SEC_SEARCH_CLIPBOARD("clpbd"),
    SEC_SEARCH_URL_MENU("url_mn"),
    SEC_SEARCH_SEARCH_ICON("srch_icon"),
    SEC_SEARCH_SET("search_set"),
    SEC_SEARCH_VERTICAL("vrtcl"),
    SEC_SEARCH_WEB_ICON("web_icon"),
    SEC_SEARCH_HISTORY("srch_hstry"),
    SEC_SECURITY_WARNING_DIALOG("security_warning_dialog"),
    SEC_SECURITY_SET("security_set"),
    SEC_SETTING_TOP("setting_top"),
    SEC_SETTING_NOTIFY("setting_notify"),
    SEC_SETTING_NOTIFY_WIDGET("stng_wdgt"),
    SEC_SETTING_THEME("theme_set"),
    SEC_SIMILAR_RESULT("similar_result"),
    SEC_SUBMENU("submenu"),
    SEC_SUBMENU_EDIT("submenu_edit"),
    SEC_SUBMENU_TEXT_SIZE("sbmn_text_size"),
    /**
     * SLK_SEARCH_IN_PAGE also holds "srchpg". EVENT_SEARCH_IN_PAGE_KEY_WORD holds "srchpg_yskw",
     * which starts with it, so a prefix test on "srchpg" matches all three constants while an
     * equality test matches only two.
     */
    SEC_SEARCH_IN_PAGE("srchpg"),
    SEC_TAB_LIST_DIALOG("tab_lst_dlg"),
    SEC_TAB_UNLOCK_DIALOG("tab_unlock_dlg"),
    SEC_TAB_HISTORY_DIALOG("tab_hst_dlg"),
    SEC_TAB_CLEAR_DIALOG("tab_clr_dlg"),
    SEC_TEXT_SIZE("text_size"),
    SEC_TRAFFIC_SETTING_DIALOG("traffic_setting_dlg"),
    SEC_WINDOWS("windows"),
    /**
     * PAGE_PARAM_TAB_LIST and SLK_TAB_LIST_TAB also hold "tablist". SEC_TAB_LIST_DIALOG holds
     * "tab_lst_dlg" and EVENT_PARAM_TAB_LIST holds "tab_list" with an underscore, so an equality
     * check against one spelling matches none of the others.
     */
    SEC_TAB_LIST("tablist"),
    SEC_CACHE_CLEAN_DIALOG("cache_clean_dialog"),
    SEC_CONTEXT_MENU_ANCHOR("context_menu_anchor"),
    SEC_CONTEXT_MENU_IMAGE("context_menu_image"),
    SEC_SBI_CONTEXT_MENU_IMAGE("context_menu_sbiimage"),
    SEC_CUSTOM_TABS_CONTEXT_MENU_IMAGE("context_menu_cct_image"),
    SEC_POPUP_MENU_PREVIEW("popupmenu_prev"),
    SEC_POPUP_MENU_NEXT("popupmenu_next"),
    SEC_POPUP_MENU_HOME("popupmenu_home"),
    SEC_POPUP_MENU_BOOKMARK("popupmenu_bookmark"),
    SEC_POPUP_MENU_SUB_MENU("popupmenu_submenu"),
    SEC_POPUP_MENU_TAB_LIST("popupmenu_tablist"),
    SEC_PRIVACY_SET("privacy_set"),
    SEC_RTTS("rtts"),
    SEC_SHARING_IMAGE_SEARCH_STEP("sharing_image_search_step"),
    SEC_SHARING_IMAGE_OCR_STEP("sharing_image_ocr_step"),
    SEC_SHARING_IMAGE_SIMILAR_PERSON_STEP("sharing_image_psearch_step"),
    SEC_UPDATE_DIALOG("update_dlg"),
    SEC_UPDATE_INFO_DIALOG("update_info_dlg"),
    SEC_ALLOW_URL_LOG_SEND_DIALOG("url_grant_dlg"),
    SEC_LAUNCH_DIALOG("launch_dialog"),
    SEC_VASSIST_INSTALL_DIALOG("vassist_install_dlg"),
    SEC_WIDGET_SETTING("set_wdgt"),
    SEC_BOOKMARK_POPUP_FIRST("bkm_popf"),
    SEC_BOOKMARK_POPUP_SECOND("bkm_pops"),
    SEC_DEFAULT_SUGGESTION("def_sggt"),
    /**
     * The string is "long_tap_tutorial" and shares no word with the constant name. Searching the
     * file by name and searching it by string meet only at this declaration.
     */
    SEC_TERMS_OF_USE_CAMERA("long_tap_tutorial"),
    /**
     * These three tutorial sections hold the bare words "url", "notify" and "widget". The same
     * strings belong to EVENT_PARAM_SECURITY_WARNING_URL and EVENT_PARAM_LOAD_URL, to SLK_NOTIFY,
     * and to SLK_WIDGET, so the tutorial meaning lives only in the constant name.
     */
    SEC_INITIAL_TUTORIAL_URL("url"),
    SEC_INITIAL_TUTORIAL_NOTIFY("notify"),
    SEC_INITIAL_TUTORIAL_WIDGET("widget"),
    SEC_SAMPLE_SEARCH_FASHION("sample_search_fashion"),
    SEC_SAMPLE_SEARCH_OCR("sample_search_ocr"),
    SEC_SAMPLE_SEARCH_LANDMARK("sample_search_lm"),
    SEC_SAMPLE_SEARCH_WASHING_MARK("sample_search_wm"),
    SEC_SETTING_FORTUNE("setting_fortune"),
    SEC_DELETE_CACHE("delete_cache"),
    SEC_SECURITY_REPORT("security_report"),
    SEC_RANKING("ranking"),
    /**
     * SLK_BAUM shares "baum". The other Baum-named entries, such as SEC_BAUM_COACH_PERSON with
     * "coachmark_person" or CONT_TYPE_BAUM with "entry_v1", hold strings that do not contain it.
     */
    SEC_BAUM("baum"),
    SEC_BAUM_COACH_PERSON("coachmark_person"),
    /**
     * CONT_TYPE_QUEST, SLK_QUEST_BAUM, SLK_QUEST and EVENT_PARAM_QUEST_CLEAR_COUNT also hold
     * "quest". SEC_QUEST_STEP holds only "step", so nothing in its string ties it to this section.
     */
    SEC_QUEST("quest"),
    SEC_QUEST_STEP("step"),
    SEC_QUEST_ALERT("quest_alert"),
    SEC_OCR_CALL_DIALOG("ocr_calldialog"),
    SEC_OCR_RESULT("ocr_result"),
    SEC_SIMILAR_PERSON_RESULT("similar_person_result"),
    SEC_MULTIPLE_PERSON_RESULT("multi_person_result"),
    /**
     * EVENT_BANNER_SUGGEST_HAS_OGP reuses "ltcs_pr_bnr" verbatim, so this section and that event
     * hold the same string. SEC_LONG_TAP_SUGGEST_DIALOG_PR shares only the "ltcs_" prefix.
     */
    SEC_BANNER_SUGGEST("ltcs_pr_bnr"),
    SEC_LONG_TAP_SUGGEST_DIALOG_PR("ltcs_ny_pr_dlg"),
    SEC_SR_CALL_DIALOG("sr_calldialog"),
    SEC_CAMPAIGN_DIALOG("campaign_dialog"),
    SEC_CAMPAIGN_MISSION("mission_list"),
    SEC_CAMPAIGN_MISSION_DETAIL("mission_detail"),
    SEC_SELECT_IMAGE("select_image"),
    SEC_CAMERA_SEARCH_TRY_DIALOG("try_on_hs_dlg"),
    SEC_CAMERA_SEARCH_TRY_DIALOG_SPOT("try_on_lm_dlg"),
    SEC_CAMERA_SEARCH_TRY_DIALOG_PERSON("psn_info_dlg"),
    SEC_CAMERA_SEARCH_TRY_DIALOG_WASHING("wm_info_dlg"),
    /**
     * SLK_NEW_TAB_PAGE also holds "new_tab_page". EVENT_PARAM_NEW_TAB_PAGE holds the shorter
     * "new_tab", so a check for the full string matches the section and the link but not the
     * parameter.
     */
    SEC_NEW_TAB_PAGE("new_tab_page"),
    SEC_WASHING_MARK_EDIT("wash_mark_edit"),
    SEC_WASHING_MARK_TRIMMING("wm_camera_trimming"),
    /**
     * CONT_TYPE_BLANK and SLK_BLANK share "blank". SLK_BLANK_PAGE_DOWNLOAD does not extend it; it
     * holds plain "download".
     */
    SEC_BLANK("blank"),
    /**
     * SEC_ICON and SLK_SERACH_CAMERA_ICON both hold "icon". SEC_BUZZ's "buzz" is also held by
     * EVENT_PARAM_BUZZ_WIDGET_ENABLED and EVENT_VALUE_WIDGET_BUZZ.
     */
    SEC_ICON("icon"),
    SEC_BUZZ("buzz"),
    SEC_CONTEXT_MENU_CCT_LINK("context_menu_cct_link"),
    SEC_SCREENSHOT_DIALOG("screen_shot_dlg"),
    SEC_BOOKMARK_PREVIEW("bkm_preview"),
    SEC_IMPORT_ERROR_DIALOG("import_err_dlg"),
    SEC_LANDMARK_DETECTION_ERROR("landmark_detection_error"),
    SEC_SIMILAR_LANDMARK_RESULT("similar_lm_result"),
    SEC_LANDMARK_RESULT_DETAIL("similar_lm_result_detail"),
    SEC_SPEED_DIAL_SELECTED_HEADER("select_header"),
    SEC_SPEED_DIAL_SELECTED_BOOKMARK("select_bkm"),
    SEC_SPEED_DIAL_SELECTED_HOT("select_hot"),
    SEC_SPEED_DIAL_SELECTED_HISTORY("select_history"),
    SEC_SCREENSHOT_TRIMMING("screen_shot_trimming"),
    SEC_TUTORIAL_DEFAULT_DIALOG("tutorial_default_dlg"),
    SEC_WASHING_MARK("washing_mark"),
    SEC_WASHING_MARK_RESULT("wash_mark_result"),
    SEC_WASHING_MARK_ERROR("wash_mark_error"),
    SEC_SHOOTING_MENU("shooting_menu"),
    SEC_SELECT_IMAGE_MENU("select_image_menu"),
    SEC_ADDRESS_BAR_COACHING("coachmark_address_bar"),
    SEC_CAMERA_LAUNCH_ERROR("camera_launch_error"),
    /**
     * SLK_TRANSLATE_SITE shares "translate_site". The SLK_TRANSLATE_SITE_* choices hold single
     * words of their own rather than extending this string.
     */
    SEC_TRANSLATE_SITE("translate_site"),
    /**
     * The last section entry. "tab_history" differs from SLK_TAB_HISTORY_LIST's "list" and
     * SEC_TAB_HISTORY_DIALOG's "tab_hst_dlg", so each tab-history constant yields its own string.
     */
    SEC_TAB_HISTORY("tab_history"),

    //////////////////////////////////////////////////////////////////////////////
    // リンク
    //////////////////////////////////////////////////////////////////////////////

    SLK_ACCEPT_COOKIE("accept_cookie"),
    /**
     * Link strings reuse many section strings, among them "bkm", "help", "history", "info",
     * "windows", "submenu" and "text_size". A set built from `value` across both groups therefore
     * has fewer members than the constants it came from.
     */
    SLK_ACCOUNT_ICON("acico"),
    SLK_ADD_BOOKMARK("add_bookmark"),
    SLK_ADD_SPEEDDIAL("add_speeddial"),
    SLK_ADDRESS_BAR("address_bar"),
    /**
     * SLK_DELETE_CACHE_ALL and EVENT_VALUE_ALL also hold "all". "old" is split the same way
     * between SLK_DELETE_CACHE_OLD and EVENT_VALUE_OLD, so the cache-deletion links and the
     * generic event values compare equal as strings.
     */
    SLK_ALL("all"),
    SLK_ALLOW("allow"),
    SLK_ALLOW_FORWARD("allow_forward"),
    SLK_ALLOW_BACK("allow_back"),
    SLK_ALBUM("album"),
    SLK_ANNOUNCE("announce"),
    SLK_AUCTION("auction"),
    SLK_APP_PROMO("apppromo"),
    /**
     * SLK_TAB_LIST_BACK shares "back". SLK_ALLOW_BACK, SLK_CLOSE_TAB_BACK and SLK_CLOSE_BACK hold
     * longer strings, and SLK_CLOSE_BACK abbreviates the word to "close_bk".
     */
    SLK_BACK("back"),
    SLK_BADGE("badge"),
    SLK_BADGE_SECTION("badge_s"),
    SLK_BARCODE_READ("barcode"),
    SLK_BATTERY_HINT("battery_hint"),
    SLK_BATTERY_SAVER("battery_saver"),
    SLK_BATTERY_GRAPH_HELP("graph_help"),
    SLK_BITMAP_SEARCH("bitmap_search"),
    SLK_BKM("bkm"),
    SLK_BLACKLIST("blacklist"),
    /**
     * PAGE_PARAM_BOOKMARK_PREVIEW and SLK_CONTEXT_MENU_BOOKMARK also hold "bookmark".
     * PAGE_PARAM_BOOKMARK, despite its name, holds "bkm", so choosing among the bookmark constants
     * decides which of two strings results.
     */
    SLK_BOOKMARK("bookmark"),
    SLK_BROWSING_HISTORY("browsing_history"),
    SLK_BURST_WIDGET("bst_wdgt"),
    SLK_BUZZHOME("buzzhome"),
    SLK_BUZZ_WORD("buzz_word"),
    /**
     * SLK_QUEST_BAUM and SLK_QUEST hold the same "quest" inside the link group. Even a lookup
     * limited to SLK_ constants cannot tell them apart by string; a first-match search there
     * returns SLK_QUEST_BAUM because it is declared first.
     */
    SLK_QUEST_BAUM("quest"),
    SLK_LINK("link"),
    SLK_BATTERY_LOW_NOTIFY_SWITCH("battery_low_notify_switch"),
    SLK_BUZZ_WIDGET("bzz_wdgt"),
    SLK_BUZZ_QUICKTOOL("buzz_quick_tool"),
    /**
     * SEC_HELPER_CAMERA_SEARCH, SLK_HELPER_CAMERA_INTRODUCE and EVENT_VALUE_LAUNCH_FROM_CAMERA,
     * among others, also hold "camera". SLK_CAMERA_SEARCH and SLK_CAMERA_SEARCH_GRANT extend it
     * with suffixes.
     */
    SLK_CAMERA("camera"),
    SLK_CAMERA_SEARCH("camera_search"),
    SLK_CAMERA_SEARCH_GRANT("camera_search_grant"),
    /**
     * SLK_CAMERA_SEARCH_START holds only "start", with no camera prefix, so the string by itself
     * does not tie it to camera search.
     */
    SLK_CAMERA_SEARCH_START("start"),
    SLK_CAMPAIGN("campaign"),
    SLK_SMALL_TAB("small_tab"),
    /**
     * The SLK_MISSION_* entries hold short, generic strings. Their "share", "switch", "search" and
     * "button" equal SLK_SHARE, SLK_SWITCH, SLK_SEARCH_ICON and EVENT_PARAM_BUTTON, so a mission
     * link and a general one compare equal as strings.
     */
    SLK_MISSION_OPEN("open_cmp"),
    SLK_MISSION_LOT("lot"),
    SLK_MISSION_HOW_TO("howto"),
    SLK_MISSION_TRY_BOTTOM("try_bottom"),
    SLK_MISSION_TRY("try"),
    SLK_MISSION_SHARE("share"),
    SLK_MISSION_SWITCH("switch"),
    SLK_MISSION_SEARCH("search"),
    SLK_MISSION_BUTTON("button"),
    SLK_CHECK("chk"),
    SLK_CLOSE_ALL("close_all"),
    SLK_CLOSE_CURRENT("close_current"),
    SLK_CLOSE_TAB_BACK("close_tab_back"),
    SLK_COLOR("color"),
    /**
     * SLK_AUTO_BACKUP_CONFIRM also holds "confirm", so the auto-backup confirmation link and the
     * general confirm link yield the same string.
     */
    SLK_CONFIRM("confirm"),
    SLK_COPY("copy"),
    SLK_COUPON("coupon"),
    SLK_CREATED("created"),
    SLK_NAME("name"),
    SLK_CUSTOM("custom"),
    SLK_DATA("data"),
    SLK_DEFAULT("default"),
    /**
     * SLK_WEBARCHIVE_DELETE and EVENT_VALUE_DELETE share "delete". SLK_DELETE_AT_END,
     * SLK_DELETE_COOKIE and SLK_DELETE_YID extend it, while SLK_DELETE_HISTORY holds "delhist".
     */
    SLK_DELETE("delete"),
    SLK_DELETE_AT_END("delete_at_end"),
    SLK_DELETE_COOKIE("delete_cookie"),
    SLK_DELETE_HISTORY("delhist"),
    SLK_DETAIL("detail"),
    SLK_DETECTION("detection"),
    SLK_DISPLAY("display"),
    SLK_DOWNLOAD_HISTORY("dlhist"),
    SLK_DOWNLOAD("dwld"),
    SLK_PERMIT("permit"),
    SLK_PLAY("play"),
    SLK_DUMMY("dummy"),
    SLK_EDIT("edit"),
    SLK_ENCODE("encode"),
    SLK_ERROR("error"),
    SLK_EVALUATION("evaluation"),
    SLK_EXIT_CLOSE_TAB("exit_close_tab"),
    /**
     * SLK_EXPAND and SLK_FULL_SCREEN both hold "expand", as does EVENT_VALUE_BUTTON_EXPAND. A
     * first-match search returns SLK_EXPAND, so SLK_FULL_SCREEN can be recovered only by its name.
     */
    SLK_EXPAND("expand"),
    SLK_TRIMMING("trimming"),
    SLK_EXTENSION("extension"),
    /**
     * The tab link strings join a source word, a target word and "_tab": SLK_FASHION_QR_TAB holds
     * "fashion_qr_tab" and SLK_OCR_PERSON_TAB holds "ocr_person_tab". The SLK_LANDMARK_* and
     * SLK_WASHING_MARK_* tab strings start with "lm_" and "wm_" instead, so a string built from
     * the full words in a name does not match them.
     */
    SLK_FASHION_QR_TAB("fashion_qr_tab"),
    SLK_FASHION_OCR_TAB("fashion_ocr_tab"),
    SLK_FASHION_PERSON_TAB("fashion_person_tab"),
    SLK_FASHION_LANDMARK_TAB("fashion_landmark_tab"),
    SLK_FASHION_WASHING_MARK_TAB("fashion_washing_mark_tab"),
    SLK_FUNCTION_PROMO("funcpromo"),
    /**
     * EVENT_NOTIFY_FORTUNE holds the same "fortune_notification", so this link and that event are
     * one string. SLK_FORTUNE holds just "fortune".
     */
    SLK_FORTUNE_NOTIFY("fortune_notification"),
    SLK_OCR_SEARCH_TAB("ocr_search_tab"),
    SLK_OCR_PERSON_TAB("ocr_person_tab"),
    SLK_OCR_QR_TAB("ocr_qr_tab"),
    SLK_OCR_LANDMARK_TAB("ocr_landmark_tab"),
    SLK_OCR_WASHING_MARK_TAB("ocr_washing_mark_tab"),
    SLK_PERSON_SEARCH_TAB("person_search_tab"),
    SLK_PERSON_QR_TAB("person_qr_tab"),
    SLK_PERSON_OCR_TAB("person_ocr_tab"),
    SLK_PERSON_LANDMARK_TAB("person_landmark_tab"),
    SLK_PERSON_WASHING_MARK_TAB("person_washing_mark_tab"),
    /**
     * This link holds "similar_person_search_result", while SEC_SIMILAR_PERSON_RESULT holds
     * "similar_person_result". The section and link with nearly the same name differ by the word
     * "search".
     */
    SLK_SIMILAR_PERSON_RESULT("similar_person_search_result"),
    SLK_SIMILAR_PERSON_RESULT_NAME("psn_result_name"),
    SLK_LANDMARK_NAME("lm_name"),
    SLK_LANDMARK_IMAGE("lm_image"),
    SLK_LANDMARK_IMAGE_MORE("lm_image_more"),
    SLK_LANDMARK_DESCRIPTION("lm_description"),
    SLK_LANDMARK_ADDRESS("lm_address"),
    SLK_LANDMARK_HOURS("lm_bhours"),
    SLK_LANDMARK_OFFICIAL_URL("lm_officialurl"),
    SLK_LANDMARK_WEB_SEARCH("lm_web_search"),
    SLK_LANDMARK_KEYWORD("lm_kw"),
    SLK_LANDMARK_OTHERS("lm_others"),
    SLK_LANDMARK_HINT("lm_hint"),
    SLK_LANDMARK_DETAIL("lm_detail"),
    SLK_LANDMARK_SEARCH_TAB("lm_search_tab"),
    SLK_LANDMARK_QR_TAB("lm_qr_tab"),
    SLK_LANDMARK_OCR_TAB("lm_ocr_tab"),
    SLK_LANDMARK_PERSON_TAB("lm_person_tab"),
    SLK_LANDMARK_WASHING_MARK_TAB("lm_washing_mark_tab"),
    SLK_WASHING_MARK_SEARCH_TAB("wm_search_tab"),
    SLK_WASHING_MARK_QR_TAB("wm_qr_tab"),
    SLK_WASHING_MARK_OCR_TAB("wm_ocr_tab"),
    SLK_WASHING_MARK_LANDMARK_TAB("wm_landmark_tab"),
    SLK_WASHING_MARK_PERSON_TAB("wm_person_tab"),
    /**
     * Every SLK_CAR_* string starts with "car_". A prefix test on "car_" also matches
     * EVENT_CAR_SIMILAR_SEARCH's "car_similar_search", so such a test catches an event along with
     * these links.
     */
    SLK_CAR_NAME("car_name"),
    SLK_CAR_MODEL_NAME("car_model_name"),
    SLK_CAR_IMAGE("car_image"),
    SLK_CAR_IMAGE_MORE("car_image_more"),
    SLK_CAR_360_VIEW("car_360_view"),
    SLK_CAR_GRADE("car_grade"),
    SLK_CAR_WEB_SEARCH("car_web_search"),
    SLK_CAR_MODEL_WEB_SEARCH("car_model_web_search"),
    SLK_CAR_VIDEO_SEARCH("car_video_search"),
    SLK_CAR_NEWS_SEARCH("car_news_search"),
    SLK_CAR_KEYWORD("car_kw"),
    SLK_CAR_SIMILAR("car_similar"),
    SLK_SAMPLE_SEARCH("sample_search"),
    SLK_COLD_NOTIFY_SWITCH("cold_notify_switch"),
    /**
     * The context-menu links here hold strings without a context-menu marker, such as "search_new"
     * and "copy_email". Every SEC_CONTEXT_MENU_* section string, and SEC_SBI_CONTEXT_MENU_IMAGE
     * and SEC_CUSTOM_TABS_CONTEXT_MENU_IMAGE, starts with "context_menu_".
     */
    SLK_CONTEXT_MENU_SEARCH("search_new"),
    SLK_CONTEXT_MENU_COPY_EMAIL("copy_email"),
    SLK_CONTEXT_MENU_SEND_EMAIL("send_email"),
    SLK_CONTEXT_MENU_COPY_NUMBER("copy_number"),
    SLK_CONTEXT_MENU_ADD_CONTACT("add_contactlist"),
    /**
     * SLK_OCR_CALL shares "call", so the context-menu call link and the OCR call link compare
     * equal as strings.
     */
    SLK_CONTEXT_MENU_CALL("call"),
    SLK_CONTEXT_MENU_SHARE_URL("share_url"),
    SLK_CONTEXT_MENU_COPY_URL("copy_url"),
    SLK_CONTEXT_MENU_SHARE_TEXT("share_text"),
    SLK_FASHION_SBI_TAB("fashion_sbi_tab"),
    SLK_FORBIDDEN("forbidden"),
    SLK_FACEBOOK("facebook"),
    SLK_FEEDBACK("feedback"),
    SLK_FILTER("filter"),
    SLK_FINISH("finish"),
    SLK_FIX_HEADER("fix_header"),
    SLK_FOLDER("folder"),
    SLK_FORTUNE("fortune"),
    /**
     * This holds "wgt", like SLK_HELPER_WIDGET and SEC_HELPER_WIDGET_PLACEMENT. It does not hold
     * "set_wdgt", which belongs to SEC_WIDGET_SETTING.
     */
    SLK_SETTINGS_WIDGET("wgt"),
    SLK_FULL_SCREEN("expand"),
    SLK_GESTURE_NAVI("gesture_navi"),
    SLK_GUIDE("guide"),
    SLK_GUIDELINE("guideline"),
    SLK_INFO("info"),
    SLK_INIT("init"),
    /**
     * SLK_INITIAL_TUTORIAL_NEXT and SLK_NEXT both hold "next". The tutorial switch link holds
     * "swtch", which differs from SLK_SWITCH's "switch".
     */
    SLK_INITIAL_TUTORIAL_NEXT("next"),
    SLK_INITIAL_TUTORIAL_MESSAGE("msg"),
    SLK_INITIAL_TUTORIAL_SWITCH("swtch"),
    SLK_INPUT_ASSIST("input_assist"),
    SLK_INSTALL("install"),
    SLK_ITEM("item"),
    /**
     * The SLK_PSN_* strings start with "psn_", except SLK_PSN_SEARCH, which holds
     * "multi_person_search". A prefix test on "psn_" therefore skips that one link.
     */
    SLK_PSN_NAME("psn_name"),
    SLK_PSN_SCORE("psn_scr"),
    SLK_PSN_IMAGE("psn_image"),
    SLK_PSN_IMAGE_MORE("psn_image_more"),
    SLK_PSN_SEARCH("multi_person_search"),
    SLK_PSN_PROFILE("psn_profile"),
    SLK_PSN_WEB("psn_web_search"),
    SLK_PSN_VIDEO("psn_video_search"),
    SLK_PSN_REALTIME("psn_realtime_search"),
    SLK_PSN_KEY_WORD("psn_kw"),
    SLK_PULL_DOWN_REFRESH("p_d_refresh"),
    SLK_HEAT_AVOID("heat_avoid"),
    SLK_HEAT_CAUSE("heat_cause"),
    SLK_HEAT_NOTIFY_SWITCH("heat_notify_switch"),
    SLK_HELP("help"),
    /**
     * Several helper links hold strings that also occur outside this run: "bkm", "camera",
     * "person", "ocr", "qr", "wgt" and "qc_set" each belong to at least one other constant, so a
     * helper string alone does not mark its origin.
     */
    SLK_HELPER_INQUIRY("inqry"),
    SLK_HELPER_DISPLAY_TOP("dsp_top"),
    SLK_HELPER_DISPLAY_BOTTOM("dsp_bttm"),
    SLK_HELPER_BOOKMARK("bkm"),
    SLK_HELPER_CAMERA_INTRODUCE("camera"),
    SLK_HELPER_CAMERA_SEARCH("sbi"),
    SLK_HELPER_CAMERA_SIMILAR_PERSON("person"),
    SLK_HELPER_CAMERA_OCR("ocr"),
    SLK_HELPER_QR_CODE_READER("qr"),
    SLK_HELPER_READ_LATER("rl"),
    SLK_HELPER_LONG_TAP("lng_tp"),
    SLK_HELPER_FULL_SCREEN("fs"),
    /**
     * SLK_HELPER_QUICK_CONTROL and SLK_QUICK_CONTROL both hold "qc", as do
     * EVENT_PARAM_QUICK_CONTROL and EVENT_PARAM_QUICK_CONTROL_ENABLED. A first-match search
     * returns this helper link.
     */
    SLK_HELPER_QUICK_CONTROL("qc"),
    SLK_HELPER_QUICK_CONTROL_SETTING("qc_set"),
    SLK_HELPER_FIXED("fixed"),
    SLK_HELPER_HOME_PAGE("hp"),
    SLK_HELPER_WIDGET("wgt"),
    SLK_HELPER_SHORTCUT("sc"),
    SLK_HELPER_HOW_TO_CAMERA("how_to_camera"),
    SLK_HELPER_CAMERA_NOTE("camera_note"),
    SLK_HELPER_SPOT("lm"), //スポット検索
    SLK_HELPER_WASHING_MARK("wm"), //洗濯表示
    SLK_HIDE_IMAGE("hide_image"),
    SLK_HISTORY("history"),
    SLK_HOME("home"),
    /**
     * EVENT_PARAM_HOMEPAGE_URL also holds "home_uri", so a home link and an event parameter share
     * this string.
     */
    SLK_HOME_URI("home_uri"),
    SLK_HOME_YTOP("y_top"),
    SLK_HOME_SIMPLE_TOP("simple_top"),
    SLK_HOME_USER_DEFINED("user_defined"),
    /**
     * SLK_HOME_EDIT holds the general "edit", equal to SLK_EDIT and EVENT_VALUE_EDIT.
     * SLK_HOME_YTOP, SLK_HOME_SIMPLE_TOP and SLK_HOME_USER_DEFINED likewise carry no "home" in
     * their strings, so only the constant names group these options.
     */
    SLK_HOME_EDIT("edit"),
    SLK_ILLEGAL("illegal"),
    SLK_IMAGE_SEARCH("img_search"),
    SLK_INSTAGRAM("instagram"),
    SLK_INAPPRO("inappro"),
    SLK_JAVASCRIPT("javascript"),
    SLK_KEYWORD("keyword"),
    SLK_LAUNCH("launch"),
    SLK_LICENSE("license"),
    /**
     * SLK_LINE and SLK_SEARCH_HISTORY_LINE both hold "line", and the string does not show which of
     * the two was used.
     */
    SLK_LINE("line"),
    SLK_LINK_ITEM("link_item"),
    /**
     * SLK_LIST holds "lst", not "list". "list" belongs to PAGE_PARAM_LIST and
     * SLK_TAB_HISTORY_LIST, and SLK_LIST_LONG_TAP extends "lst" to "lst_lg".
     */
    SLK_LIST("lst"),
    SLK_LIST_LONG_TAP("lst_lg"),
    SLK_LOCATION("location"),
    SLK_AUTOFILL("autofill"),
    SLK_LOCK("lock"),
    SLK_UNLOCK("unlock"),
    SLK_LOGIN("login"),
    SLK_LONG_CLICK("long_click"),
    SLK_MAIL("mail"),
    SLK_MAIN("main"),
    SLK_MAP("map"),
    SLK_MEMORY("memory"),
    SLK_AUTO_BACKUP("auto_backup"),
    SLK_AUTO_BACKUP_CONFIRM("confirm"),
    SLK_DIALOG("dialog"),
    /**
     * PAGE_PARAM_MENU, SEC_MENU and EVENT_VALUE_MENU also hold "menu". A first-match search
     * returns PAGE_PARAM_MENU, the earliest of the four.
     */
    SLK_MENU("menu"),
    SLK_MORE_ITEM("more_item"),
    SLK_MORE("more"),
    SLK_MOVE("move"),
    /**
     * "negative" and "positive" (SLK_POSITIVE) are also EVENT_PARAM_NEGATIVE and
     * EVENT_PARAM_POSITIVE. "neutral" is also EVENT_VALUE_WM_NEUTRAL.
     */
    SLK_NEGATIVE("negative"),
    SLK_NEUTRAL("neutral"),
    SLK_NEW("new"),
    SLK_NEWS("news"),
    /**
     * SLK_WEBARCHIVE_OPNE_NEW_TAB shares "new_window"; its name speaks of a tab while its string
     * matches this link.
     */
    SLK_NEW_WINDOW("new_window"),
    SLK_NEXT("next"),
    SLK_NOTIFY("notify"),
    /**
     * SLK_DEFAULT_SUGGESTION_OK and EVENT_VALUE_OK also hold "ok". SLK_BOOKMARK_PREVIEW_CANCEL,
     * SLK_OCR_CANCEL and EVENT_VALUE_CANCEL also hold "cancel", so the string alone does not
     * identify which of these constants was chosen.
     */
    SLK_OK("ok"),
    SLK_CANCEL("cancel"),
    SLK_OMNIBOX("omnibox"),
    SLK_CLEAR_CACHE("clear_cache"),
    SLK_DELETE_YID("delete_yid"),

    /** デバイスチェッカー */
    SLK_DEVICE_CHECKER("device_checker"),
    /** デバイスチェッカー - 温度 */
    SLK_DEVICE_TEMPERATURE("temperature"),
    /** デバイスチェッカー - バッテリー */
    SLK_DEVICE_BATTERY("battery"),
    /** デバイスチェッカー - 通信料 */
    SLK_TRAFFIC_INFO("traffic_info"),
    /** デバイスチェッカー - 通信料設定 */
    SLK_TRAFFIC_SETTING("traffic_setting"),

    /**
     * EVENT_PARAM_CLOSE, EVENT_VALUE_POS_CLOSE and EVENT_VALUE_BUTTON_CLOSE share "close".
     * SLK_CLOSE_ALL's "close_all" extends it, and SLK_CLOSE_BACK shortens the second word to
     * "close_bk".
     */
    SLK_CLOSE("close"),
    SLK_CLOSE_BACK("close_bk"),
    SLK_CLIPBOARD("clpbd"),
    SLK_EVERYDAY_LOT("everyday_lot"),
    SLK_CORONA("corona"),
    /**
     * The module history string "hstry" differs from SLK_HISTORY's "history". It is the tail of
     * SEC_SEARCH_HISTORY's "srch_hstry", so a suffix test on "hstry" matches both.
     */
    SLK_BOOKMARK_MODULE_BOOKMARK("bkmk"),
    SLK_BOOKMARK_MODULE_HISTORY("hstry"),
    /**
     * SLK_OPEN, SLK_OPEN_NEW and SLK_OPEN_YBROWSER have twins in the context-menu run:
     * SLK_CONTEXT_MENU_OPEN, SLK_CONTEXT_MENU_OPEN_NEW and SLK_CONTEXT_MENU_OPEN_BROWSER hold the
     * same "open", "open_new" and "open_yb". SLK_OPEN_BROWSER's "open_browser" has no twin.
     */
    SLK_OPEN("open"),
    SLK_OPEN_ALL("open_all"),
    SLK_OPEN_DIRECTORY("opdir"),
    SLK_OPEN_NEW("open_new"),
    SLK_DEFAULT_BROWSER("default_browser"),
    SLK_OPEN_BROWSER("open_browser"),
    SLK_OPEN_YBROWSER("open_yb"),

    SLK_OTHERS("others"),
    SLK_PAGE_INFO("pinfo"),
    SLK_PICKUP_WORD("pickup_word"),
    SLK_PREV("prev"),
    SLK_POPUP_BLOCK("popup_block"),
    SLK_POSITIVE("positive"),
    SLK_PRIVACY_POLICY("privacy_policy"),
    SLK_PRIVACY_CENTER("privacy_center"),
    /**
     * The QR detail links hold "dtl_copy" and "dtl_cancel", distinct from SLK_COPY's "copy" and
     * SLK_CANCEL's "cancel".
     */
    SLK_QR_COPY("dtl_copy"),
    SLK_QR_CANCEL("dtl_cancel"),
    SLK_QR_RESULT_LINK("rslt_lnk"),
    SLK_CHANGE_CAMERA("change_camera"),
    SLK_TORCH("torch"),
    /**
     * The QR tab links follow the same source, target, "_tab" form, with "qr_" as the source word.
     */
    SLK_QR_OCR_TAB("qr_ocr_tab"),
    SLK_QR_PERSON_TAB("qr_person_tab"),
    SLK_QR_SEARCH_TAB("qr_search_tab"),
    SLK_QR_LANDMARK_TAB("qr_landmark_tab"),
    SLK_QR_WASHING_MARK_TAB("qr_washing_mark_tab"),
    SLK_QUICK_CONTROL("qc"),

    /** 画像を使って再検索 */
    SLK_RE_SEARCH("re_search"),
    /** 画像を使って再検索-買い物 */
    SLK_SEARCH_COMMERCE("search_commerce"),
    /**
     * Three re-search strings sit close together but never match: "sbi_re_search" here,
     * "re_search" in SLK_RE_SEARCH, and "research" in SLK_RESEARCH. Only the first two share a
     * suffix.
     */
    SLK_SBI_RE_SEARCH("sbi_re_search"),

    SLK_READ("read"),
    SLK_REALTIME("realtime"),
    SLK_REGISTERED_INFORMATION("reginf"),
    SLK_RELOAD("reload"),
    SLK_RESTORE("restore"),
    SLK_SAMPLE_IMAGE_SEARCH("sample_image_search"),
    SLK_SAVE_DATA("save_data"),
    SLK_SAVE_POWER("save_power"),
    SLK_SBI_IMAGE("sbi_image"),
    SLK_SBI_IMAGE_LONGTAP("sbi_image_longtap"),
    /**
     * SLK_CONTEXT_MENU_SEARCH_BY_IMAGE_MORE holds the same "sbi_image_more", so the two constants
     * compare equal as strings.
     */
    SLK_SBI_IMAGE_MORE("sbi_image_more"),
    SLK_SET_ITEM("set_item"),
    SLK_SCM("scm"),
    SLK_SCREEN_MEMO("scmemo"),

    /**
     * SLK_SEARCH holds "srch", while SLK_SEARCH_ICON holds "search". The suffix-free name is
     * therefore not the link that carries the word "search". EVENT_VALUE_QUICK_TOOL_SEARCH_SEARCH
     * and EVENT_VALUE_LAUNCH_FROM_SEARCH also hold "srch".
     */
    SLK_SEARCH("srch"),
    SLK_SEARCH_BOX("searchbox"),
    /**
     * The search-history links hold bare words ("line", "remove", "clear") or "wgt_sgst". "line"
     * equals SLK_LINE.
     */
    SLK_SEARCH_HISTORY_LINE("line"),
    SLK_SEARCH_HISTORY_REMOVE("remove"),
    SLK_SEARCH_HISTORY_CLEAR("clear"),
    SLK_SEARCH_HISTORY_WIDGET_SUGGESTION("wgt_sgst"),
    SLK_SEARCH_ICON("search"),
    SLK_SEARCH_SHORTCUT_SUGGEST("srch_sc_sgt"),
    SLK_SEARCH_VERTICAL("vrtcl"),
    SLK_SEARCH_BURST("burst"),
    SLK_SEARCH_IN_PAGE("srchpg"),

    SLK_SERVICE("service"),
    SLK_SET("set"),
    SLK_SETTING("setting"),
    SLK_SETTING_FOOTER("setting_footer"),
    /**
     * SLK_MISSION_SHARE, SLK_WEBARCHIVE_SHARE, EVENT_PARAM_SHARE, EVENT_VALUE_SHARE and
     * EVENT_VALUE_SAHRE also hold "share". A first-match search returns SLK_MISSION_SHARE, which
     * is declared before this entry.
     */
    SLK_SHARE("share"),
    SLK_SHARE_SCREEN("share_screen"),
    SLK_SHOPPING("shopping"),
    SLK_SIGNAL("signal"),
    SLK_SIMILAR_SEARCH_RESULT("similar_search_result"),

    /** スライドアップ */
    SLK_SLIDE_UP("slideup"),
    /** ソート */
    SLK_SORT("sort"),
    /**
     * The speed-dial strings use two spellings: "speed_dial" and "speed_dial_add" here,
     * "speeddial" in SLK_SPEED_DIAL and "add_speeddial" in SLK_ADD_SPEEDDIAL. A test for one
     * spelling misses the other.
     */
    SLK_SPEED_DIAL_BAUM("speed_dial"),
    SLK_SPEED_DIAL_ADD("speed_dial_add"),
    SLK_QUEST("quest"),
    SLK_QUEST_BANNER("quest_banner"),
    SLK_QUEST_LIST("quest_list"),
    SLK_SEARCH_WIDGET("src_wdgt"),
    SLK_SPEED_DIAL("speeddial"),
    SLK_SSL_WARNING("ssl_warning"),
    SLK_STAR("star"),
    SLK_STOP("stop"),
    SLK_SUBMENU("submenu"),
    SLK_SWITCH("switch"),
    SLK_PERIOD("period"),
    SLK_CONSTELLATION("constellation"),
    SLK_QR("qr_top"),
    /**
     * SLK_QR_POPUP and SLK_QR_BAUM hold the same "qr" in adjacent entries. A first-match search
     * over the links returns neither of them, because SLK_HELPER_QR_CODE_READER, declared earlier,
     * also holds "qr".
     */
    SLK_QR_POPUP("qr"),
    SLK_QR_BAUM("qr"),

    /** 利用頻度の高いワード */
    SLK_FREQUENT("frequent"),
    /**
     * ちえぶくろ
     */
    SLK_CHIEBUKURO("chie"),

    SLK_EMPTY("empty"),
    SLK_PLUS("plus"), // スピードダイアル背景のプラス
    SLK_MINUS("minus"), // スクリーンメモ背景タップ
    SLK_HANDLE("handle"),

    /**
     * CONT_TYPE_CACHE shares "cache". SLK_CLEAR_CACHE's "clear_cache" and
     * EVENT_VALUE_QUICK_TOOL_SEARCH_CACHE's "cache_normal" contain it but are not equal to it.
     */
    SLK_CACHE("cache"),
    SLK_PRINT("print"),
    SLK_TAB("tab"),
    SLK_TARGET("target"),
    SLK_TEXT_SIZE("text_size"),
    SLK_ZUBATOKU("toku"),
    SLK_TOOL("tool"),
    SLK_TRANSIT("transit"),
    SLK_TRENDING("trending"),

    SLK_USER("user"),
    SLK_USER_AGENT("ua"),
    SLK_VERSION("version"),
    SLK_VIDEO("video"),
    SLK_VOICE("voice"),
    SLK_READ_ALOUD("vassist"),
    /**
     * SLK_WEBARCHIVE_SCREENSHOT shares "scshot". SLK_SHARE_SCREEN's "share_screen" and
     * SEC_SCREENSHOT_DIALOG's "screen_shot_dlg" spell screen-related strings differently.
     */
    SLK_SCREENSHOT("scshot"),
    SLK_IMAGE("image"),
    SLK_VOICE_SEARCH("vsrch"),
    SLK_VOLUME_KEY("volume_key"),

    /**
     * "security" equals CONT_TYPE_SECURITY, and SLK_SECURITY_REPORT's "security_report" equals
     * SEC_SECURITY_REPORT's value, so both security links have a twin in another group.
     */
    SLK_SECURITY_LINK("security"),
    SLK_SECURITY_REPORT("security_report"),
    /**
     * The value is just "pr". A prefix test on "pr" would also match "pr_person", "prev", "print"
     * and "privacy_policy", so only an equality test picks out this link.
     */
    SLK_SEARCH_CAMERA_FROM_GALLERY("pr"),

    SLK_SERACH_CAMERA_ICON("icon"),
    SLK_WEATHER("weather"),
    SLK_WEATHER_TODAY("wthr_tdy"),
    SLK_WEATHER_TOMORROW("wthr_tmr"),
    SLK_WIDGET("widget"),
    SLK_WINDOWS("windows"),
    /**
     * "allclose" differs from SLK_CLOSE_ALL's "close_all". "tablist" equals PAGE_PARAM_TAB_LIST
     * and SEC_TAB_LIST, and "add" equals SLK_BOOKMARK_PREVIEW_ADD.
     */
    SLK_TAB_LIST_CLOSE_ALL("allclose"),
    SLK_TAB_LIST_TAB("tablist"),
    SLK_TAB_LIST_ADD("add"),

    /**
     * "srch_box" differs from SLK_SEARCH_BOX's "searchbox". SLK_TAB_LIST_BACK reuses the general
     * "back" of SLK_BACK.
     */
    SLK_TAB_LIST_SEARCH_BOX("srch_box"),
    SLK_TAB_LIST_SEARCH_VOICE("srch_v"),
    SLK_TAB_LIST_SEARCH_CAMERA("srch_c"),
    SLK_TAB_LIST_BACK("back"),

    SLK_YAHOO("yahoo"),
    SLK_YOUTUBE("youtube"),
    /** Tap to search */
    SLK_TAP_TO_SEARCH("tap_to_search"),
    /** 利用規約 */
    SLK_TERMS("terms"),
    /** Twitter */
    SLK_TWITTER("twitter"),
    /** 着せ替え*/
    SLK_KISEKAE("kisekae"),

    /**
     * Several context-menu strings equal general links: "open", "open_new", "open_yb", "bookmark"
     * and "sbi_image_more". Nothing in them marks a context menu; the section constant recorded
     * with them is what would.
     */
    SLK_CONTEXT_MENU_SEARCH_BY_CAMERA("sbc"),
    SLK_CONTEXT_MENU_SEARCH_BY_IMAGE_MORE("sbi_image_more"),
    SLK_CONTEXT_MENU_OPEN("open"),
    SLK_CONTEXT_MENU_OPEN_NEW("open_new"),
    SLK_CONTEXT_MENU_OPEN_BACKGROUND("open_back"),
    SLK_CONTEXT_MENU_BOOKMARK("bookmark"),
    SLK_CONTEXT_MENU_SHARE_LINK("share_link"),
    SLK_CONTEXT_MENU_COPY_LINK("copy_link"),
    SLK_CONTEXT_MENU_COPY_TEXT("copy_text"),
    SLK_CONTEXT_MENU_DOWNLOAD_IMAGE("download_img"),
    SLK_CONTEXT_MENU_WALLPAPER("wallpaper"),
    SLK_CONTEXT_MENU_SHARE_IMAGE("share_img"),
    SLK_CONTEXT_MENU_OPEN_BROWSER("open_yb"),

    /**
     * RTTS不明
     */
    SLK_UNKNOWN("unknown"),

    /**
     * RTTSのブラウザ
     */
    SLK_RTTS_BROWSER("rtts_browser"),

    /**
     * "restore_default" contains both SLK_RESTORE's "restore" and SLK_DEFAULT's "default" but
     * equals neither.
     */
    SLK_TO_TOP("to_top"),
    SLK_TO_BOTTOM("to_bottom"),
    SLK_RESTORE_DEFAULT("restore_default"),

    /**
     * ブックマークのエクスポート(ファイルに保存)
     */
    SLK_EXPORT_BOOKMARK_SAVE_FILE("exp_file"),

    /**
     * ブックマークのエクスポート(メールで送信)
     */
    SLK_EXPORT_BOOKMARK_MAIL("exp_mail"),

    /**
     * ブックマークのエクスポート
     */
    SLK_BOOKMARK_EXPORT("export"),

    /**
     * ブックマークのインポート
     */
    SLK_BOOKMARK_IMPORT("import"),

    /**
     * バックアップブックマークのインポート
     */
    SLK_BOOKMARK_IMPORT_BACKUP("import_backup"),

    /**
     * ブログに貼り付けリンク
     */
    SLK_BOOKMARK_BLOG_LINK("exp_link"),

    /**
     * Each web-archive link reuses a general link's string: "new_window" (SLK_NEW_WINDOW),
     * "scshot" (SLK_SCREENSHOT), "share" (SLK_SHARE) and "delete" (SLK_DELETE). The related
     * section SEC_WEBARCHIVE_MENU holds "scm_menu".
     */
    SLK_WEBARCHIVE_OPNE_NEW_TAB("new_window"),
    SLK_WEBARCHIVE_SCREENSHOT("scshot"),
    SLK_WEBARCHIVE_SHARE("share"),
    SLK_WEBARCHIVE_DELETE("delete"),

    /**
     * ショートカット
     */
    SLK_SHORTCUT("shortcut"),

    /**
     * アプリ連携の設定
     */
    SLK_CUSTOMIZE_APP_LINK("app_lnk"),

    /**
     * アプリ
     */
    SLK_APP_LINK_APP("app"),

    /**
     * ブラウザ
     */
    SLK_APP_LINK_BROWSER("brwsr"),

    /**
     * 記事
     */
    SLK_ARTICLE("article"),

    /**
     * キャンセル
     */
    SLK_PARAM_BOOKMARK_POPUP_FIRST_CANCEL("bpop_fc"),

    /**
     * キャンセル
     */
    SLK_PARAM_BOOKMARK_POPUP_SECOND_CANCEL("bpop_sc"),

    /**
     * 後で
     */
    SLK_DEFAULT_SUGGESTION_NOT_NOW("not_now"),

    /**
     * OK
     */
    SLK_DEFAULT_SUGGESTION_OK("ok"),

    /**
     * ヒント
     */
    SLK_HINT("hint"),

    /**
     * キャッシュを全て削除
     */
    SLK_DELETE_CACHE_ALL("all"),

    /**
     * 一定期間以上アクセスしていないキャッシュを削除
     */
    SLK_DELETE_CACHE_OLD("old"),

    /**
     * キャッシュ削除通知の設定
     */
    SLK_DELETE_CACHE_NOTIFY_SETTING("setting"),

    /**
     * Yahoo ロゴ
     */
    SLK_YAHOO_LOGO("ylogo"),

    /**
     * Baum
     */
    SLK_BAUM("baum"),

    /**
     * アイテムのリスト
     */
    SLK_ITEM_LIST("item_list"),

    /**
     * 再検索
     */
    SLK_RESEARCH("research"),

    /**
     * Tips
     */
    SLK_TIPS("tips"),

    /**
     * ウェブ検索
     */
    SLK_WEBSEARCH("websearch"),

    /**
     * 類似キーワード
     */
    SLK_SIMILAR_KEYWORD("sbi_kw"),

    /**
     * "exp" is the start of "exp_file", "exp_mail" and "exp_link", and also of
     * SLK_BOOKMARK_EXPORT's "export" and SLK_EXPAND's "expand". A prefix test on "exp" therefore
     * matches more than the export links.
     */
    SLK_EXP("exp"),

    /**
     * 機能
     */
    SLK_FUNCTION("function"),

    /**
     * 電話をかける
     */
    SLK_OCR_CALL("call"),

    /**
     * キャンセル
     */
    SLK_OCR_CANCEL("cancel"),

    /**
     * OCR検索結果
     */
    SLK_OCR_SEARCH_RESULT("ocr_search_result"),

    /**
     * 全選択ボタン
     */
    SLK_SELECT_ALL_TEXT("select_all_text"),

    /**
     * テキスト選択ボタン
     */
    SLK_SELECT_TEXT("select_text"),

    /**
     * OCRキーワード
     */
    SLK_OCR_KW("ocr_kw"),

    /**
     * テキストボックス
     */
    SLK_TEXTBOX("textbox"),
    SLK_PR_PERSON("pr_person"),

    /**
     * 別のコンテンツで見る
     */
    SLK_CHANGE_CONTENTS("change_contents"),

    /**
     * ウィジェット設定画面
     */
    SLK_PLACE_WIDGET("place_wdgt"),

    /*
     * 各項目のウィジェットを追加する
     */
    SLK_PLACE_SEARCH_WIDGET("search_wgt"),
    /**
     * Every SLK_PLACE_*_WIDGET string ends in "_wgt", for example "device_wgt" and "portal_s_wgt".
     * SLK_PLACE_WIDGET itself holds "place_wdgt" and does not share that ending.
     */
    SLK_PLACE_DEVICE_WIDGET("device_wgt"),
    SLK_PLACE_CAMERA_WIDGET("camera_wgt"),
    SLK_PLACE_BUZZ_WIDGET("buzz_wgt"),
    SLK_PLACE_PORTAL_SMALL_WIDGET("portal_s_wgt"),
    SLK_PLACE_PORTAL_LARGE_WIDGET("portal_l_wgt"),
    SLK_PLACE_HELP_WIDGET("help_wgt"),

    /**
     * Every SLK_PLACE_*_SHORTCUT string ends in "_shortcut", but the first word does not always
     * repeat the name: SLK_PLACE_IMAGE_SHORTCUT holds "album_shortcut" and
     * SLK_PLACE_SECURITY_REPORT_SHORTCUT holds "report_shortcut". The EVENT_VALUE_SHORTCUT_*
     * strings end in "_sc" instead, so the two sets never compare equal.
     */
    SLK_PLACE_SEARCH_SHORTCUT("search_shortcut"),
    SLK_PLACE_IMAGE_SHORTCUT("album_shortcut"),
    SLK_PLACE_CAMERA_SHORTCUT("camera_shortcut"),
    SLK_PLACE_VOICE_SHORTCUT("voice_shortcut"),
    SLK_PLACE_QR_SHORTCUT("qr_shortcut"),
    SLK_PLACE_OCR_SHORRCUT("ocr_shortcut"),
    SLK_PLACE_PERSON_SHORTCUT("person_shortcut"),
    SLK_PLACE_WASHING_MARK_SHORTCUT("washing_shortcut"),
    SLK_PLACE_SPOT_SHORTCUT("spot_shortcut"),
    SLK_PLACE_BOOKMARK_SHORTCUT("bookmark_shortcut"),
    SLK_PLACE_SPEED_DIAL_SHORTCUT("speed_dial_shortcut"),
    SLK_PLACE_SECURITY_REPORT_SHORTCUT("report_shortcut"),
    SLK_PLACE_DELETE_CAHCE_SHORTCUT("cache_shortcut"),
    /**
     * アプリを選択
     */
    SLK_SELECT_APP("select_app"),

    /**
     * フォルダを選択
     */
    SLK_SELECT_FOLDER("select_folder"),

    /**
     * 試用ダイアログの画像
     */
    SLK_TRY_DIALOG_IMAGE("img"),

    /**
     * 白地面
     */
    SLK_BLANK("blank"),

    /**
     * ホーム設定に同期
     */
    SLK_DEPEND_HOME("depend_home"),

    /**
     * ホーム設定
     */
    SLK_HOME_SETTING("home_setting"),

    /**
     * 白地面のダウンロードボタン
     */
    SLK_BLANK_PAGE_DOWNLOAD("download"),
    /**
     * Shares "new_tab_page" with SEC_NEW_TAB_PAGE; see that entry for how EVENT_PARAM_NEW_TAB_PAGE
     * differs.
     */
    SLK_NEW_TAB_PAGE("new_tab_page"),
    /**
     * オムニボックス表示位置ヘルプ
     */
    SLK_ADDRESS_BAR_HELP("address_bar_help"),
    /**
     * オムニボックス表示位置設定 上
     */
    SLK_ADDRESS_BAR_TOP("address_bar_top"),
    /**
     * オムニボックス表示位置設定 下
     */
    SLK_ADDRESS_BAR_BOTTOM("address_bar_bottom"),

    /**
     * テーマ設定
     */
    SLK_SETTING_THEME("theme"),

    /**
     * テーマ設定 ライトモード
     */
    SLK_THEME_LIGHT("light"),

    /**
     * テーマ設定 ダークモード
     */
    SLK_THEME_DARK("dark"),

    /**
     * テーマ設定 システム設定に従う
     */
    SLK_THEME_SYSTEM("system"),

    /**
     * テーマ設定 OS設定に従う
     */
    SLK_THEME_OS_SETTING("os_setting"),

    /**
     * 範囲選択
     */
    SLK_AREA("area"),

    /**
     * 全画面検索
     */
    SLK_FULL("full"),

    /**
     * 類似ランドマーク検索結果
     */
    SLK_SIMILAR_LANDMARK_SEARCH_RESULT("similar_lm_search_result"),

    /**
     * ブックマークプレビュー - 再選択
     */
    SLK_BOOKMARK_PREVIEW_RESELECT("reselect"),

    /**
     * ブックマークプレビュー - 追加
     */
    SLK_BOOKMARK_PREVIEW_ADD("add"),

    /**
     * ブックマークプレビュー - キャンセル
     */
    SLK_BOOKMARK_PREVIEW_CANCEL("cancel"),

    /**
     * ターゲットURL
     */
    TARGET_URL("targurl"),

    /**
     * HOT
     */
    SLK_HOT("hot"),

    /**
     * ランキング
     */
    SLK_RANK("rank"),

    /**
     * おすすめを閉じる
     */
    SLK_RECOMMEND_CLOSE("recommend_close"),

    /**
     * 類似洗濯表示検索結果
     */
    SLK_WASHING_MARK_SEARCH_RESULT("wash_mark_search_result"),

    /**
     * "research_icon", "research_by_image" and "research_by_camera" all start with SLK_RESEARCH's
     * "research". None of them contains SLK_RE_SEARCH's "re_search".
     */
    SLK_RESEARCH_ICON("research_icon"),

    /**
     * "yshopping" ends with SLK_SHOPPING's "shopping" but is a different string, and "ychiebukuro"
     * differs from SLK_CHIEBUKURO's "chie" in the same way.
     */
    SLK_YSHOPPING("yshopping"),

    /**
     * EVENT_VALUE_WM_NET also holds "net".
     */
    SLK_NET("net"),

    SLK_WEATHER_DETAIL("weather_detail"),

    SLK_WEATHER_SETTING("weather_setting"),

    SLK_YMAP("ymap"),

    SLK_CHECK_ALL_MARKS("check_all_marks"),

    SLK_YCHIEBUKURO("ychiebukuro"),

    SLK_RESEARCH_BY_IMAGE("research_by_image"),

    SLK_RESEARCH_BY_CAMERA("research_by_camera"),

    SLK_MARK("mark"),

    SLK_SHOW_RESULT("show_result"),

    SLK_CHANGE_MARK("change_mark"),

    SLK_RULE("rule"),

    /**
     * The coaching link holds the widely shared "search", while its section,
     * SEC_ADDRESS_BAR_COACHING, holds "coachmark_address_bar".
     */
    SLK_ADDRESS_BAR_COACHING_SEARCH("search"),

    /**
     * EVENT_SEARCH_IN_PAGE_KEY_WORD holds "srchpg_yskw", which ends with this "yskw", so a suffix
     * test on "yskw" matches both constants.
     */
    SLK_YSEARCH_KEY_WORD("yskw"),

    SLK_TRANSLATE_SITE("translate_site"),

    /**
     * The translation choices hold single words, and "not_specify" stands for no choice. None of
     * them equals the parent SLK_TRANSLATE_SITE string.
     */
    SLK_TRANSLATE_SITE_GOOGLE("google"),

    SLK_TRANSLATE_SITE_DEEPL("deepl"),

    SLK_TRANSLATE_SITE_BING("bing"),

    SLK_TRANSLATE_SITE_NOT_SPECIFY("not_specify"),

    /**
     * PAGE_PARAM_LIST also holds "list"; the tab-history list link and that page parameter compare
     * equal.
     */
    SLK_TAB_HISTORY_LIST("list"),

    //////////////////////////////////////////////////////////////////////////////
    // その他静的なフィールド
    //////////////////////////////////////////////////////////////////////////////

    /** バッジ */
    CUSTOM_KEY_BADGE("badge"),
    /**
     * CUSTOM_KEY_BOOKMARK_STATUS, CUSTOM_KEY_SHORTCUT_STATUS and CUSTOM_KEY_SWITCH_STATUS all end
     * in "_st", so a suffix test on "_st" finds the status keys of this group.
     */
    CUSTOM_KEY_BOOKMARK_STATUS("bkm_st"),
    /**
     * EVENT_VALUE_OFF and EVENT_VALUE_ON hold the same "off" and "on". A first-match search
     * returns these CUSTOM_KEY_ constants, which are declared earlier.
     */
    CUSTOM_KEY_OFF("off"), // ステータス  OFF
    CUSTOM_KEY_ON("on"), // ステータス　ON

    CUSTOM_KEY_SHORTCUT_STATUS("sc_st"),
    CUSTOM_KEY_SWITCH_STATUS("swtch_st"), // スイッチの状態
    /**
     * PAGE_PARAM_KEY_TYPE and EVENT_PARAM_TYPE also hold "type". CUSTOM_KEY_ASAGI_TYPE holds
     * "asagitype", which ends with it.
     */
    CUSTOM_KEY_TYPE("type"),
    CUSTOM_KEY_ASAGI_TYPE("asagitype"),

    /**
     * 入力されたキーワードの文字数
     */
    CUSTOM_KEY_KEY_WORD_LENGTH("kw_len"),

    //////////////////////////////////////////////////////////////////////////////
    // Event
    //////////////////////////////////////////////////////////////////////////////

    EVENT_ADD_SPEEDDIAL("add_speeddial"), //スピードダイヤルの追加

    /**
     * EVENT_ADD_SPEEDDIAL's "add_speeddial" equals SLK_ADD_SPEEDDIAL's value. "speeddial_item"
     * puts the words in the other order, so the two event strings share no prefix.
     */
    EVENT_ITEM_SPEEDDIAL("speeddial_item"), //スピードダイヤルの項目

    /**
     * "widget_pr_bnr" shares the "_pr_bnr" ending with SEC_BANNER_SUGGEST's "ltcs_pr_bnr", but the
     * two strings are not equal.
     */
    EVENT_WIDGET_PR_BANNER("widget_pr_bnr"),

    /**
     * Claris の評価
     */
    EVENT_CAMERA_SEARCH_CLARIS_RATING("claris_rating_2"),

    /**
     * Claris のフィードバック
     */
    EVENT_CAMERA_SEARCH_CLARIS_FEEDBACK("claris_feedback_2"),

    /**
     * Claris のストア評価
     */
    EVENT_CAMERA_SEARCH_CLARIS_STORE_REVIEW("claris_store_review_2"),

    /**
     * カメラ検索の領域検知
     */
    EVENT_CAMERA_SEARCH_SHP_DETECT("shp_detect"),

    /**
     * 他アプリからの呼び出し
     */
    EVENT_EXTERNAL("extrnl"),

    /**
     * 検索
     */
    EVENT_SEARCH("search"),

    /**
     * 通知バーの検索ボックスから検索
     */
    EVENT_BACKGROUND_SEARCH("bg_srch"),

    /**
     * 初回ブックマーク
     */
    EVENT_INITIAL_BOOKMARK_SLIDE("initial_bookmark"),

    /**
     * ウィジェットからの呼び出し バースト
     */
    EVENT_NOTIFY_WIDGET_BURST("notify_widget_burst"),

    /**
     * ウィジェットからの呼び出し バズツイート
     */
    EVENT_NOTIFY_WIDGET_BUZZTWEET("notify_widget_buzz"),

    /**
     * ウィジェットからの呼び出し 検索
     */
    EVENT_NOTIFY_WIDGET_SEARCH("notify_widget_search"),

    /**
     * 通知自体からの呼び出し
     */
    EVENT_LAUNCH_ACTION("launch_action"),

    /**
     * バズ通知
     */
    EVENT_NOTIFY_BUZZ("buzz_notification"),

    /**
     * 星占い通知
     */
    EVENT_NOTIFY_FORTUNE("fortune_notification"),

    /**
     * ピックアップランキング通知
     */
    EVENT_NOTIFY_PICKUP("pickuprank_notification"),

    /**
     * デフォルトブラウザ通知
     */
    EVENT_NOTIFY_DEFAULT_BROWSER("defult_notification"),

    /**
     * アップデート完了通知
     */
    EVENT_NOTIFY_UPDATE_COMPLETE("update_complete_notification"),

    /**
     * ブックマークの通知許可ダイアログ
     */
    EVENT_NOTIFY_PERMIT_DIALOG_BOOKMARK("notify_permit_dialog_bookmark"),

    /**
     * キャッシュ削除ダイアログ
     */
    EVENT_CACHE_DELETE_DIALOG("cache_delete_dialog"),

    /**
     * 毎日のイベント
     */
    EVENT_DAILY("daily"),

    /**
     * 毎日のイベント(全体)
     */
    EVENT_DAILY_ALL("daily_all"),

    EVENT_YM_FIRST_CUSTOMER("ym_first"),

    EVENT_YM_BOOKMARK_CUSTOMER("ym_bookmark"),

    /**
     * RTTSのイベント
     */
    EVENT_RTTS("rtts_event"),

    /**
     * スクリーンショットのシェア
     */
    EVENT_SCREENSHOT_SHARE("screenshot_share"),

    /**
     * スクリーンショットからの画像検索
     */
    EVENT_SCREENSHOT_SEARCH("img_search_click"),

    /**
     * セキュリティチェックの実行
     */
    EVENT_SECURITY_CHECK("security_check"),

    /**
     * セキュリティ警告
     */
    EVENT_SECURITY_WARNING("security_warning"),

    /**
     * 特徴解析
     */
    EVENT_PERSON_MULTIPLE_SEARCH("psn_multi_search"),

    /**
     * セキュリティタブ
     */
    EVENT_SECURITY_TAB("security_report_tab"),

    /**
     * 特徴解析
     */
    EVENT_PERSON_SIMILAR_SEARCH("psn_similar_search"),

    /**
     * WebViewでのエラーの発生
     */
    EVENT_WEBVIEW_ERROR("web_v_e"),

    /**
     * OCRのテキスト全選択
     */
    EVENT_OCR_SELECT_ALL_TEXT("ocr_sltx"),

    /**
     * カメラの種類
     */
    EVENT_CAMERA_TYPE("camera_type"),

    /**
     * "car_similar_search" and "lm_similar_search" follow the form of
     * EVENT_PERSON_SIMILAR_SEARCH's "psn_similar_search". A suffix test on "_similar_search"
     * matches all three.
     */
    EVENT_CAR_SIMILAR_SEARCH("car_similar_search"),

    EVENT_LANDMARK_SIMILAR_SEARCH("lm_similar_search"),

    /**
     * EVENT_SEARCH_SHORTCUT_SUGGESTION_SNACKBAR also ends with "_snackbar", so a suffix test on
     * that word matches both snackbar events.
     */
    EVENT_TAB_DELETE_SNACKBAR("tab_del_snackbar"),

    /**
     * タブの移動
     */
    EVENT_TAB_MOVE("tab_move"),

    /**
     * カメラボタンからの呼び出し
     */
    EVENT_BROWSER_CAMERA_BUTTONS("browser_camera_buttons"),

    /**
     * 類似画像結果ページからの操作
     */
    EVENT_SIMILAR_CAMERA_BUTTONS("si_camera_buttons"),

    /**
     * "wm_camera_buttons" ends like "browser_camera_buttons" and "si_camera_buttons". These three
     * events share the "_camera_buttons" suffix.
     */
    EVENT_WASHING_MARK_CAMERA_BUTTONS("wm_camera_buttons"),

    /**
     * ブックマークアラート
     */
    EVENT_NOTIFY_BOOKMARK_ALERT("bookmark_alert_notification"),

    /**
     * 自動バックアップ完了通知
     */
    EVENT_NOTIFY_BACKUP_COMPLETE("auto_backup_complete_notification"),

    /**
     * ニュースを保存する
     */
    EVENT_NEWS_SCRAPE("news_scrape"),

    /**
     * ダークモード提案
     */
    EVENT_NOTIFY_DARK_MODE_SUGGESTION("dark_mode_suggest_notification"),

    /**
     * ダークモードの提案
     */
    EVENT_DARK_MODE_SUGGESTION_BOTTOM_SHEET("dark_mode_suggest_bottom_sheet"),

    /**
     * バッテリー測定結果を表示する際のスクロールイベント
     */
    EVENT_BATTERY_GRAPH_SCROLL("battery_graph_scroll"),

    /**
     * 検索ウィジェットを使って起動
     */
    EVENT_WIDGET_SEARCH_CLICK("widget_search"),

    /**
     * コンパクトウィジェットを使って起動
     */
    EVENT_WIDGET_COMPACT_CLICK("widget_compact"),

    /**
     * ポータルを使って起動
     */
    EVENT_WIDGET_PORTAL_CLICK("widget_portal"),

    /**
     * バズウィジェットを使って起動
     */
    EVENT_WIDGET_BUZZ_CLICK("widget_buzz"),

    /**
     * カメラウィジェットを使って起動
     */
    EVENT_WIDGET_CAMERA_CLICK("widget_camera"),

    /**
     * デバイスウィジェットを使って起動
     */
    EVENT_WIDGET_DEVICE_CLICK("widget_device"),

    /**
     * バッジがついた状態で検索ウィジェットを使って起動
     */
    EVENT_WIDGET_SEARCH_WITH_BADGE("widget_search_with_badge"),

    /**
     * バッジがついた状態でカメラウィジェットから起動
     */
    EVENT_WIDGET_CAMERA_WITH_BADGE("widget_camera_with_badge"),

    /**
     * バッジがついた状態でウィジェット設定を使って起動
     */
    EVENT_WIDGET_SETTING_WITH_BADGE("widget_edit_with_badge"),

    /**
     * ウィジェットからの起動 unknown
     */
    EVENT_WIDGET_UNKNOWN_CLICK("unknown"),

    /**
     * ウィジェットの日次イベント
     */
    EVENT_WIDGET_DAILY("widget_daily"),

    /**
     * URLの読み込み
     */
    EVENT_LOAD_URL("load"),

    /**
     * URLの読み込み時にエラーが発生するイベント
     */
    EVENT_LOAD_URL_ERROR("tls_err"),

    /**
     * Custom Tabsの読み込み
     */
    EVENT_LOAD_URL_CUSTOM_TABS("load_custom_tabs"),

    /**
     * クイックコントロールの位置
     */
    EVENT_SELVEREX_POSITION("qc_pos"),

    /**
     * タブのエラー
     */
    EVENT_TAB_ERROR("tab_err"),

    /**
     * Baum設定
     */
    EVENT_BAUM_SETTING("dsp_q_s"),

    /**
     * Baum個別設定
     */
    EVENT_BAUM_CUSTOMIZE("baumcstm"),

    /**
     * Baum初回クエスト
     */
    EVENT_BAUM_NEWUSER_QUEST("baum_newuser_quest"),

    /**
     * Baum追加クエスト
     */
    EVENT_BAUM_RECOMMEND_QUEST("baum_recommend_quest"),

    /**
     * ウィジェット提案通知
     */
    EVENT_WIDGET_SUGGEST_NOTIFICATION("widget_suggest_notification"),

    /**
     * OCRのテキスト範囲選択表示
     */
    EVENT_OCR_TEXT_MENU("ocr_textmenu"),

    /**
     * 画像をカメラ検索
     */
    EVENT_SUGGEST_SEARCH_BY_CAMERA("cspr_dis"),

    /**
     * ブラウザ内の画像をロングタップ
     */
    EVENT_PAGE_CAMERA_SEARCH_IMAGE("csb_ipage"),

    /**
     * OGPがあるか
     */
    EVENT_BANNER_SUGGEST_HAS_OGP("ltcs_pr_bnr"),

    /**
     * 特徴解析
     */
    EVENT_PSN_SEARCH("psn_search"),

    /**
     * 画像選択
     */
    EVENT_SELECT_IMAGE("cs_select_image"),

    /**
     * Every EVENT_WM_* string starts with "wm_". So do the SLK_WASHING_MARK_* tab links,
     * SEC_WASHING_MARK_TRIMMING, SEC_CAMERA_SEARCH_TRY_DIALOG_WASHING and
     * EVENT_WASHING_MARK_CAMERA_BUTTONS, so a "wm_" prefix test reaches across groups.
     */
    EVENT_WM_EDIT_MARK("wm_edit_mark"),

    EVENT_WM_EDIT_CHECKBOX("wm_checkbox"),

    EVENT_WM_DETECT_MARK("wm_detect_mark"),

    EVENT_WM_CHANGE_MARK("wm_change_mark"),

    EVENT_WM_WEB_SEARCH("wm_websearch"),

    EVENT_WM_WEATHER("wm_weather"),

    EVENT_SEARCH_SHORTCUT_SUGGESTION_SNACKBAR("srch_sc_snackbar"),

    /**
     * アドレスバー提案通知
     */
    EVENT_NOTIFY_ADDRESS_BAR_SUGGESTION("address_bar_suggest_notification"),
    /**
     * バッテリーデータ収集
     */
    EVENT_BATTERY_DATA_COLLECTION("battery_data_collection"),
    EVENT_SEARCH_IN_PAGE_KEY_WORD("srchpg_yskw"),

    //////////////////////////////////////////////////////////////////////////////
    // Param
    //////////////////////////////////////////////////////////////////////////////

    EVENT_PARAM_ACTION("action"),

    /**
     * EVENT_PARAM_ACTION, just above, and EVENT_PARAM_NOTIFICATION_ACTION both hold "action", so
     * those two parameter keys are the same string.
     */
    EVENT_PARAM_ADDRESS("address"),

    /**
     * 電池残量が通知するか否か
     */
    EVENT_PARAM_BATTERY_NOTIFY("n_btry"),

    /**
     * 温度低下が通知するか否か
     */
    EVENT_PARAM_TEMPERATURE_COLD_NOTIFY("n_cld"),

    /**
     * 電池残量計算のデータ数
     */
    EVENT_PARAM_BATTERY_CALCULATE_DATA_COUNT("cnt_btry"),

    /**
     * バケット
     */
    EVENT_PARAM_BUCKET("bucket"),

    /**
     * クリック
     */
    EVENT_PARAM_CLICK("click"),

    /**
     * クローズ
     */
    EVENT_PARAM_CLOSE("close"),

    /**
     * カウント
     */
    EVENT_PARAM_COUNT("count"),

    /**
     * 文字列の長さ
     */
    EVENT_PARAM_LENGTH("length"),

    /**
     * ランク
     */
    EVENT_PARAM_RANK("rank"),

    /**
     * ダイアログ：ポジティブボタン
     */
    EVENT_PARAM_POSITIVE("positive"),

    /**
     * ダイアログ：ネガティブボタン
     */
    EVENT_PARAM_NEGATIVE("negative"),

    /**
     * 表示
     */
    EVENT_PARAM_SHOW("show"),

    /**
     * どこから
     */
    EVENT_PARAM_FROM("from"),

    /**
     * チェックありを表す
     */
    EVENT_PARAM_CHECK("check"),

    /**
     * スワイプの方向を示す
     */
    EVENT_PARAM_DIRECTION("direct"),

    /**
     * 範囲
     */
    EVENT_PARAM_RANGE("range"),

    /**
     * ホームアプリでのアシスト
     */
    EVENT_PARAM_HOME_ASSIST("home_asst"),

    /**
     * 他アプリの起動
     */
    EVENT_PARAM_LAUNCH_OTHER_APP("lnch_othr"),

    /**
     * 通知アクション
     */
    EVENT_PARAM_NOTIFICATION_ACTION("action"),

    /**
     * 通知アクションで検索
     */
    EVENT_PARAM_NOTIFICATION_SEARCH("ntc_srch"),

    /**
     * 通知アクションで詳細へ遷移
     */
    EVENT_PARAM_NOTIFICATION_DETAIL("detail"),

    /**
     * 最小
     */
    EVENT_PARAM_MIN("min"),

    /**
     * 最大
     */
    EVENT_PARAM_MAX("max"),

    /**
     * 平均
     */
    EVENT_PARAM_AVERAGE("average"),

    /**
     * アドレスバー
     */
    EVENT_PARAM_OMNIBOX("omnibox"),

    /**
     * その他
     */
    EVENT_PARAM_OTHER("other"),

    /**
     * クイックコントロール
     */
    EVENT_PARAM_QUICK_CONTROL("qc"),

    /**
     * シェア
     */
    EVENT_PARAM_SHARE("share"),

    /**
     * タブ
     */
    EVENT_PARAM_TAB("tab"),

    /**
     * タブリスト
     */
    EVENT_PARAM_TAB_LIST("tab_list"),

    /**
     * アプリショートカットからの立ち上げ
     */
    EVENT_PARAM_LAUNCH_FROM_APP_SHORTCUTS("lnch_asc"),

    /**
     * ホーム設定
     */
    EVENT_PARAM_HOMEPAGE_SETTING("home"),

    /**
     * ホームページURL
     */
    EVENT_PARAM_HOMEPAGE_URL("home_uri"),

    /**
     * HomeApp の呼び出し
     */
    EVENT_PARAM_HOMEAPP("homeapp"),

    /**
     * PullToRefresh
     */
    EVENT_PARAM_PULLDOWN("pulldown"),

    /**
     * スモールタブ
     */
    EVENT_PARAM_SMALL_TAB("smalltab"),

    /**
     * 温度通知
     */
    EVENT_PARAM_TEMPERATURE_NOTIFICATION("tempntfy"),

    /**
     * 通信料取得の許可
     */
    EVENT_PARAM_TRAFFIC_GRANTED("trfc_pmt"),

    /**
     * 上限値アラートの上限
     */
    EVENT_PARAM_TRAFFIC_LIMIT("trfc_amt"),

    /**
     * 自動バックアップのレポート用
     */
    EVENT_PARAM_BOOKMARK_AUTO_BACKUP("autobkup"),

    /**
     * WebViewキャッシュ
     */
    EVENT_PARAM_CACHE_WEBVIEW("wb_cache"),

    /**
     * Glideキャッシュ
     */
    EVENT_PARAM_CACHE_GLIDE("gl_cache"),

    /**
     * テーマ選択
     */
    EVENT_PARAM_THEME_TYPE("theme"),

    /**
     * 文字サイズ
     */
    EVENT_PARAM_TEXT_SIZE("textsize"),

    /**
     * クエストクリア数
     */
    EVENT_PARAM_QUEST_CLEAR_COUNT("quest"),

    /**
     * 新タブページ
     */
    EVENT_PARAM_NEW_TAB_PAGE("new_tab"),

    /**
     * ストレージに関する権限
     */
    EVENT_PARAM_PERMISSION_STORAGE("pms_strg"),

    /**
     * カメラに関する権限
     */
    EVENT_PARAM_PERMISSION_CAMERA("pms_cmr"),

    /**
     * マイクに関する権限
     */
    EVENT_PARAM_PERMISSION_MICROPHONE("pms_mic"),

    /**
     * ホスト
     */
    EVENT_PARAM_HOST("host"),

    /**
     * 自動入力アプリ
     */
    EVENT_PARAM_AUTO_FILL_APP("autofill"),

    /**
     * デフォルトブラウザ
     */
    EVENT_PARAM_DEFAULT_BROWSER("browser"),
    /**
     * クイックコントロール設定
     */
    EVENT_PARAM_QUICK_CONTROL_ENABLED("qc"),

    /**
     * ジェスチャーナビゲーション
     */
    EVENT_PARAM_GESTURE_NAVIGATION_ENABLED("ges_nav"),

    /**
     * 検索ウィジェット
     */
    EVENT_PARAM_SEARCH_WIDGET_ENABLED("search"),

    /**
     * 検索通知自動切換
     */
    EVENT_PARAM_SEARCH_NOTIFICATION_AUTO_CHANGE("qt_theme"),

    /**
     * バズウィジェット
     */
    EVENT_PARAM_BUZZ_WIDGET_ENABLED("buzz"),

    /**
     * バーストウィジェット
     */
    EVENT_PARAM_BURST_WIDGET_ENABLED("burst"),

    /**
     * 星座占い通知
     */
    EVENT_PARAM_FORTUNE_NOTIFY_ENABLED("ftn_ntfy"),

    /**
     * 星座占い星座
     */
    EVENT_PARAM_FORTUNE_CONSTELLATION("ftn_cnst"),

    /**
     * バースト情報通知
     */
    EVENT_PARAM_BURST_NOTIFY_ENABLED("bst_ntfy"),

    /**
     * バズ情報通知
     */
    EVENT_PARAM_BUZZ_NOTIFY_ENABLED("buz_ntfy"),

    /**
     * 不定期通知
     */
    EVENT_PARAM_ADHOC_NOTIFY_ENABLED("ahc_ntfy"),

    /**
     * ヘッダー固定
     */
    EVENT_PARAM_FIXED_HEADER("fix_head"),

    /**
     * 配布元
     */
    EVENT_PARAM_FR_FOR_DISTRIBUTION("fr"),

    /**
     * TTS有効
     */
    EVENT_PARAM_TAP_TO_SEARCH_ENABLED("tts_en"),

    /**
     * ストレージ権限
     */
    EVENT_PARAM_STORAGE_PERMISSION("strg_prm"),

    /**
     * 通知権限
     */
    EVENT_PARAM_NOTIFICATION_PERMISSION("ntfy_prm"),

    /**
     * スクリーンショットシェア
     */
    EVENT_PARAM_SCREENSHOT_SHARE_ENABLED("ss_share"),

    /**
     * These parameters hold plain words. "button" equals SLK_MISSION_BUTTON and "type" equals
     * PAGE_PARAM_KEY_TYPE and CUSTOM_KEY_TYPE.
     */
    EVENT_PARAM_MODEL("model"),

    EVENT_PARAM_BUTTON("button"),

    EVENT_PARAM_POSITION("position"),

    EVENT_PARAM_TYPE("type"),

    EVENT_PARAM_BEFORE("before"),

    EVENT_PARAM_AFTER("after"),

    /**
     * 外部からの呼び出し元
     */
    EVENT_PARAM_EXTERNAL_FROM("ex_from"),

    /**
     * モジュールカテゴリー 検索履歴
     */
    EVENT_PARAM_MODULE_SEARCH_HISTORY("s_hstry"),

    /**
     * サジェスト
     */
    EVENT_PARAM_MODULE_SUGGESTION("suggest"),

    /**
     * バッジ設定
     */
    EVENT_PARAM_BADGE_ENABLED("badge"),

    /**
     * 検索履歴:保存設定
     */
    EVENT_PARAM_SEARCH_HISTORY_SAVE_ENABLED("s_hst_sv"),

    /**
     * 検索履歴：個別削除設定
     */
    EVENT_PARAM_SEARCH_HISTORY_DELETE_ENABLED("s_hst_dl"),

    /**
     * 通知設定
     */
    EVENT_PARAM_NOTIFICATION_ENABLED("ntfy_enb"),

    /**
     * セキュリティ警告URL
     */
    EVENT_PARAM_SECURITY_WARNING_URL("url"),

    /**
     * 画像検索の許諾取得状態
     */
    EVENT_PARAM_GRANTED_SEARCH_BY_IMAGE("grnt_sbi"),

    /**
     * 検索リンクの件数
     */
    EVENT_PARAM_SEARCH_LINK_COUNT("slinkcnt"),

    /**
     * Baum表示/非表示
     */
    EVENT_PARAM_BAUM_DISPLAY_AT_LAUNCH("baumdisp"),

    /**
     * 戻るキーでタブを閉じる
     */
    EVENT_PARAM_CLOSE_TAB_BY_BACK_KEY("clstabbk"),

    /**
     * コード
     */
    EVENT_PARAM_CODE("code"),

    /**
     * ポータルウィジェット 大サイズ
     * カスタマイズ設定項目 押下時 EventParam.TYPEの値
     */
    EVENT_PARAM_WIDGET_PORTAL_LARGE_1("wgt_l_1"),
    /**
     * ポータルウィジェット 大サイズ
     * カスタマイズ設定項目 押下時 EventParam.TYPEの値
     */
    EVENT_PARAM_WIDGET_PORTAL_LARGE_2("wgt_l_2"),
    /**
     * ポータルウィジェット 大サイズ
     * カスタマイズ設定項目 押下時 EventParam.TYPEの値
     */
    EVENT_PARAM_WIDGET_PORTAL_LARGE_3("wgt_l_3"),
    /**
     * ポータルウィジェット 大サイズ
     * カスタマイズ設定項目 押下時 EventParam.TYPEの値
     */
    EVENT_PARAM_WIDGET_PORTAL_LARGE_4("wgt_l_4"),
    /**
     * ポータルウィジェット 大サイズ
     * カスタマイズ設定項目 押下時 EventParam.TYPEの値
     */
    EVENT_PARAM_WIDGET_PORTAL_LARGE_5("wgt_l_5"),

    /**
     * ポータルウィジェット 小サイズ
     * カスタマイズ設定項目 押下時 EventParam.TYPEの値
     */
    EVENT_PARAM_WIDGET_PORTAL_SMALL_1("wgt_s_1"),
    /**
     * ポータルウィジェット 小サイズ
     * カスタマイズ設定項目 押下時 EventParam.TYPEの値
     */
    EVENT_PARAM_WIDGET_PORTAL_SMALL_2("wgt_s_2"),
    /**
     * ポータルウィジェット 小サイズ
     * カスタマイズ設定項目 押下時 EventParam.TYPEの値
     */
    EVENT_PARAM_WIDGET_PORTAL_SMALL_3("wgt_s_3"),
    /**
     * ポータルウィジェット 小サイズ
     * カスタマイズ設定項目 押下時 EventParam.TYPEの値
     */
    EVENT_PARAM_WIDGET_PORTAL_SMALL_4("wgt_s_4"),


    //////////////////////////////////////////////////////////////////////////////
    // Key
    //////////////////////////////////////////////////////////////////////////////

    /**
     * X位置
     */
    EVENT_PARAM_X("x"),

    /**
     * Y位置
     */
    EVENT_PARAM_Y("y"),

    /**
     * Y位置の割合
     */
    EVENT_PARAM_Y_RATE("y_rate"),

    /**
     * 滞在時間
     */
    EVENT_RARAM_DWELL("dwell"),

    /**
     * タブ起因のエラーID
     */
    EVENT_PARAM_TAB_ERROR_ID("err_id"),

    /**
     * EVENT_KEY_TUTORIAL_PLACED_WIDGET holds "ttrlwgt_placed", which begins with this "ttrlwgt". A
     * prefix test on "ttrlwgt" matches both, and only an equality test separates them.
     */
    EVENT_KEY_TUTORIAL_WIDGET("ttrlwgt"),

    EVENT_KEY_TUTORIAL_PLACED_WIDGET("ttrlwgt_placed"),

    EVENT_KEY_TUTORIAL_COLLECT_DATA("ttrl_collect_data"),

    EVENT_KEY_TUTORIAL_NOTIFY_GRANT("ttrl_notify_grant"),

    /**
     * "srch_wgt", "comp_wgt" and "cam_wgt" end in "_wgt" like the SLK_PLACE_*_WIDGET strings, but
     * never equal them; "cam_wgt" differs from "camera_wgt".
     */
    EVENT_PARAM_TUTORIAL_SEARCH_WIDGET("srch_wgt"),

    EVENT_PARAM_TUTORIAL_COMPACT_WIDGET("comp_wgt"),

    EVENT_PARAM_TUTORIAL_CAMERA_WIDGET("cam_wgt"),

    /**
     * This parameter holds "toggle", while EVENT_BAUM_SETTING, despite the similar name, holds
     * "dsp_q_s". The two strings have nothing in common.
     */
    EVENT_PARAM_BAUM_SETTING("toggle"),

    EVENT_PARAM_CAMERA_SEARCH_NEW_BADGE("csn_ltap"),

    /**
     * PAGE_PARAM_SETTING, SLK_SETTING, SLK_DELETE_CACHE_NOTIFY_SETTING and
     * EVENT_VALUE_BUTTON_SETTING also hold "setting".
     */
    EVENT_PARAM_SETTING("setting"),

    EVENT_PARAM_MODE("mode"),

    EVENT_PARAM_SITE("site"),

    /**
     * SLK_NAME also holds "name".
     */
    EVENT_PARAM_NAME("name"),

    /**
     * URLログ送信の許可
     */
    EVENT_PARAM_ALLOW_URL_LOG_SEND("send_url"),

    /**
     * スコア
     */
    EVENT_PARAM_SCORE("score"),

    /**
     * 読み込んだURL
     */
    EVENT_PARAM_LOAD_URL("url"),

    /**
     * ブックマークを選択して表示されるMenuPopUp
     */
    EVENT_PARAM_BOOKMARK_SELECT_MENU("bookmark_select_menu"),

    /**
     * ブックマークを選択しての並び順変更
     */
    EVENT_PARAM_BOOKMARK_SELECT_SORT("bookmark_select_sort"),

    /**
     * ブックマークアラートダイアログ関連
     */
    EVENT_PARAM_BOOKMARK_ALERT_DIALOG("bookmark_alert_dialog"),

    /**
     * 自動バックアップ提案ダイアログ関連
     */
    EVENT_PARAM_BOOKMARK_SUGGEST_DIALOG("auto_backup_suggest_dialog"),

    /**
     * 自動バックアップの結果
     */
    EVENT_NAME_BOOKMARK_AUTO_BACKUP_RESULT("auto_backup_result"),

    /**
     * 翻訳下部シート
     */
    EVENT_NAME_BOTTOM_SHEET_TRANSLATE_PREFIX("bottom_translate"),

    /**
     * 検索下部シート
     */
    EVENT_NAME_BOTTOM_SHEET_SEARCH_PREFIX("bottom_search"),

    /**
     * URLを開く下部シート
     */
    EVENT_NAME_BOTTOM_SHEET_OPEN_URL_PREFIX("bottom_open_url"),


    /**
     * ログインおすすめバナー非表示ダイアログ
     */
    EVENT_NAME_LOGIN_RECOMMEND_CLOSE_DIALOG("login_recommend_close_dlg"),

    //////////////////////////////////////////////////////
    // Value
    //////////////////////////////////////////////////////

    /**
     * ログインメニュー
     */
    EVENT_VALUE_LOGIN("lgin_rq"),

    /**
     * 簡易ツールからの起動(qt_tool)
     */
    EVENT_VALUE_QUICK_TOOL_SEARCH_BOOKMARK("bkm"),

    /**
     * 簡易ツールからの起動(qt_tool)
     */
    EVENT_VALUE_QUICK_TOOL_SEARCH_SEARCH("srch"),

    /**
     * 簡易ツールからの起動(qt_tool)
     */
    EVENT_VALUE_QUICK_TOOL_SEARCH_CAMERA("qr"),

    /**
     * 簡易ツールからの起動(qt_tool)
     */
    EVENT_VALUE_QUICK_TOOL_SEARCH_CACHE("cache_normal"),

    /**
     * 簡易ツールからの起動(qt_tool)
     */
    EVENT_VALUE_QUICK_TOOL_SEARCH_CACHE_BADGE("cache_badge"),

    /**
     * 簡易ツールからの起動(qt_tool)
     */
    EVENT_VALUE_QUICK_TOOL_SEARCH_MAIL("mail_normal"),

    /**
     * 簡易ツールからの起動(qt_tool)
     */
    EVENT_VALUE_QUICK_TOOL_SEARCH_MAIL_BADGE("mail_badge"),

    /**
     * 簡易ツールからの起動(qt_tool)
     */
    EVENT_VALUE_QUICK_TOOL_LAUNCH_BROWSER("browser"),

    /**
     * A switch state has two encodings here: "off" and "on" below, and "0" and "1" in
     * EVENT_VALUE_DISABLED and EVENT_VALUE_ENABLED. Which one results depends only on the constant
     * the caller picks.
     */
    EVENT_VALUE_OFF("off"),
    EVENT_VALUE_ON("on"),

    /**
     * These are digit strings, not numbers. "1".toInt() gives 1, but comparing the string itself
     * with an Int is never true, so numeric checks need a conversion.
     */
    EVENT_VALUE_ENABLED("1"),
    EVENT_VALUE_DISABLED("0"),

    /**
     * 共有からブックマーク
     */
    EVENT_VALUE_SHARE_TO_BOOKMARK("shr2bkm"),

    /**
     * QRコードからの起動
     */
    EVENT_VALUE_LAUNCH_FROM_QR("qr"),

    /**
     * カメラからの起動
     */
    EVENT_VALUE_LAUNCH_FROM_CAMERA("camera"),

    /**
     * 検索からの起動
     */
    EVENT_VALUE_LAUNCH_FROM_SEARCH("srch"),

    /**
     * 音声検索からの起動
     */
    EVENT_VALUE_LAUNCH_FROM_VOICE("vcsrch"),

    /**
     * top_siteからの起動
     */
    EVENT_VALUE_LAUNCH_FROM_TOP_SITE("topsite"),

    /**
     * EVENT_PARAM_SHOW and EVENT_VALUE_SHOW also hold "show", and EVENT_PARAM_CLICK and
     * EVENT_VALUE_CLICK also hold "click". A first-match search returns the EVENT_PARAM_ entries,
     * which are declared earlier.
     */
    EVENT_VALUE_NOTIFICATION_SHOW("show"),
    EVENT_VALUE_NOTIFICATION_CLICK("click"),

    /**
     * 画面の上部を押下
     */
    EVENT_VALUE_POS_TOP("top"),

    /**
     * 画面の中心部を押下
     */
    EVENT_VALUE_POS_CENTER("center"),

    /**
     * 画面の下部を押下
     */
    EVENT_VALUE_POS_BOTTOM("bottom"),

    /**
     * 画面の外側を押下
     */
    EVENT_VALUE_POS_OUTSIDE("outside"),

    /**
     * Closeボタンを押下
     */
    EVENT_VALUE_POS_CLOSE("close"),

    /**
     * ダイアログを表示
     */
    EVENT_VALUE_SHOW("show"),

    /**
     * クリック
     */
    EVENT_VALUE_CLICK("click"),

    /**
     * ドラッグして閉じる
     */
    EVENT_VALUE_DRAG("drag"),

    /**
     * タイムアウトで閉じる
     */
    EVENT_VALUE_TIMEOUT("timeout"),

    /**
     * ステータスを表すボタン名 閉じる
     */
    EVENT_VALUE_BUTTON_CLOSE("close"),

    /**
     * ステータスを表すボタン名 展開
     */
    EVENT_VALUE_BUTTON_EXPAND("expand"),

    /**
     * ステータスを表すボタン名 設定
     */
    EVENT_VALUE_BUTTON_SETTING("setting"),

    /**
     * ステータスを表すボタン名 バー
     */
    EVENT_VALUE_BUTTON_BAR("bar"),

    /**
     * ロード時間
     */
    EVENT_VALUE_LOAD_LATENCY("latency"),

    /**
     * ctsid
     */
    EVENT_VALUE_CONTENTS_ID("ctsid"),

    /**
     * 隠す
     */
    EVENT_VALUE_HIDE("hide"),

    /**
     * スクリーンメモを移動
     */
    EVENT_VALUE_MOVE("move"),

    /**
     * スクリーンメモを削除
     */
    EVENT_VALUE_DELETE("delete"),

    /**
     * スクリーンメモを編集
     */
    EVENT_VALUE_EDIT("edit"),

    /**
     * スクリーンメモを共有
     */
    EVENT_VALUE_SHARE("share"),

    /**
     * 【ウィジェット】検索ウィジェットの(検索ボタンから)から検索起動
     */
    EVENT_VALUE_SEARCH_WIDGET_SEARCH("search"),

    /**
     * 【ウィジェット】検索ウィジェットのカメラボタンからカメラ検索起動
     */
    EVENT_VALUE_SEARCH_WIDGET_CAMERA("camera"),

    /**
     * 【ウィジェット】検索ウィジェットのQRボタンからQR起動
     */
    EVENT_VALUE_SEARCH_WIDGET_QR("qr"),

    /**
     * 【ウィジェット】検索ウィジェットのカメラモジュールから起動
     */
    EVENT_VALUE_SEARCH_WIDGET_CAMERA_MODULE("qr_m"),

    /**
     * 【ウィジェット】検索ウィジェットのカメラボタンからカメラ検索起動
     */
    EVENT_VALUE_SEARCH_WIDGET_CAMERA_SEARCH("camera"),

    /**
     * 【ウィジェット】検索ウィジェットの音声ボタンから音声起動
     */
    EVENT_VALUE_SEARCH_WIDGET_VOICE_SEARCH("voice"),

    /**
     * 【ウィジェット】検索ウィジェットの「特徴」設定ボタンから検索起動
     */
    EVENT_VALUE_SEARCH_WIDGET_PERSON("person"),

     /**
     * 【ウィジェット】検索ウィジェットの「アルバム」設定ボタンから検索起動
     */
    EVENT_VALUE_SEARCH_WIDGET_ALBUM("album"),

    /**
     * 【ウィジェット】検索ウィジェットの「OCR」設定ボタンから検索起動
     */
    EVENT_VALUE_SEARCH_WIDGET_OCR("ocr"),

    /**
     * 【ウィジェット】検索ウィジェットの「洗濯表示」設定ボタンから検索起動
     */
    EVENT_VALUE_SEARCH_WIDGET_WASHING_MARK("washing_mark"),

    /**
     * 【ウィジェット】検索ウィジェットの「スポット」設定ボタンから検索起動
     */
    EVENT_VALUE_SEARCH_WIDGET_SPOT("spot"),

    /**
     * 【ウィジェット】検索ウィジェットの「はじめてガイド」設定ボタンからアプリ起動
     */
    EVENT_VALUE_SEARCH_WIDGET_HELP("help"),

    /**
     * 【ウィジェット】 デバイス: 温度
     */
    EVENT_VALUE_WIDGET_TEMPERATURE("temperature"),

    /**
     * 【ウィジェット】 デバイス: メモリ使用量
     */
    EVENT_VALUE_WIDGET_MEMORY_USAGE("memory_usage"),

    /**
     * 【ウィジェット】 デバイス: バッテリー
     */
    EVENT_VALUE_WIDGET_BATTERY("battery"),

    /**
     * 【ウィジェット】デバイス : メモリ最適化
     */
    EVENT_VALUE_DEVICE_WIDGET_RELOAD("reload"),

    /**
     * 【ウィジェット】デバイス : 通信料設定
     */
    EVENT_VALUE_DEVICE_WIDGET_TRAFFIC("traffic"),

    /**
     * 【ウィジェット】デバイス : 他アプリ
     */
    EVENT_VALUE_DEVICE_WIDGET_OPENIN_APP("openin_app"),

    /**
     * 【ウィジェット】デバイス : 通信料（未設定）
     */
    EVENT_VALUE_DEVICE_WIDGET_TRAFFIC_NOTSET("traffic_notset"),

    /**
     * 【ウィジェット】デバイス : 通信料（許可済み）
     */
    EVENT_VALUE_DEVICE_WIDGET_TRAFFIC_ALLOW("traffic_allow"),

    /**
     * 【ウィジェット】デバイス : 温度
     */
    EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE("temperature"),

    /**
     * These strings start with "temperature", the value of EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE,
     * SLK_DEVICE_TEMPERATURE and EVENT_VALUE_WIDGET_TEMPERATURE. A prefix test on "temperature"
     * also matches SEC_TEMPERATURE_HEAT_DIALOG's "temperature_dlg".
     */
    EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE_COLD("temperature_cold"),

    EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE_COLD_BADGE("temperature_cold_badge"),

    EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE_HEAT("temperature_heat"),

    EVENT_VALUE_DEVICE_WIDGET_TEMPERATURE_HEAT_BADGE("temperature_heat_badge"),
    /**
     * 【ウィジェット】デバイス : バッテリー
     */
    EVENT_VALUE_DEVICE_WIDGET_BATTERY("battery"),

    /**
     * SLK_BATTERY_LOW_NOTIFY_SWITCH holds "battery_low_notify_switch". A prefix test on
     * "battery_low" therefore matches it along with these two widget values.
     */
    EVENT_VALUE_DEVICE_WIDGET_BATTERY_LOW("battery_low"),

    EVENT_VALUE_DEVICE_WIDGET_BATTERY_LOW_BADGE("battery_low_badge"),

    /**
     * 【ウィジェット】デバイス 最適化終了後のダイアログ：メモリ使用量
     */
    EVENT_VALUE_DEVICE_WIDGET_MEMOEY_USAGE("memory_usage"),

    /**
     * 【ウィジェット】デバイス 最適化終了後のダイアログ：Yトップ
     */
    EVENT_VALUE_DEVICE_WIDGET_YTOP("ytop"),

    /**
     * The four strings differ only in "heat" or "cold" and a final digit, so "search_heat_1" and
     * "search_heat_2" stay apart only by their last character.
     */
    EVENT_VALUE_DEVICE_WIDGET_SEARCH_HEAT_1("search_heat_1"),

    EVENT_VALUE_DEVICE_WIDGET_SEARCH_HEAT_2("search_heat_2"),

    EVENT_VALUE_DEVICE_WIDGET_SEARCH_COLD_1("search_cold_1"),

    EVENT_VALUE_DEVICE_WIDGET_SEARCH_COLD_2("search_cold_2"),

    /**
     * "success" and "failure" pair up, as do "ok" and "ng". "ok" also equals SLK_OK and
     * SLK_DEFAULT_SUGGESTION_OK.
     */
    EVENT_VALUE_SUCCESS("success"),

    EVENT_VALUE_FAILURE("failure"),

    EVENT_VALUE_OK("ok"),

    EVENT_VALUE_NG("ng"),

    EVENT_VALUE_ALL("all"),

    EVENT_VALUE_OLD("old"),

    /**
     * ショートカット検索
     */
    EVENT_VALUE_SEARCH_SHORTCUT_SEARCH("sc_srch"),

    /**
     * ショートカットボイスサーチ
     */
    EVENT_VALUE_SEARCH_SHORTCUT_VOICE_SEARCH("sc_vsrch"),

    /**
     * 外部からのカメラ起動
     */
    EVENT_VALUE_EXTERNAL_CAMERA("ext_camera"),

    /**
     * 外部からボイスサーチ呼び出し
     */
    EVENT_VALUE_EXTERNAL_VOICE_SEARCH("ext_v_srch"),

    /**
     * ショートカット：ブックマーク
     */
    EVENT_VALUE_SHORTCUT_BOOKMARK("bookmark_sc"),

    /**
     * ショートカット：キャッシュ削除
     */
    EVENT_VALUE_SHORTCUT_DELETE_CACHE("cache_sc"),

    /**
     * ショートカット：セキュリティレポート
     */
    EVENT_VALUE_SHORTCUT_SECURITY_REPORT("report_sc"),

    /**
     * ショートカット：SpeedDial
     */
    EVENT_VALUE_SHORTCUT_SPEED_DIAL("sdial_sc"),

    EVENT_VALUE_PORTAL_WIDGET_NEWS_ONLY("nws_only"),

    EVENT_VALUE_PORTAL_WIDGET_SEARCH_WINDOW_ENABLED("srch_enb"),

    EVENT_VALUE_MENU("menu"),

    EVENT_VALUE_COPY("copy"),

    EVENT_VALUE_READ_ALOUD("read_aloud"),

    /**
     * EVENT_VALUE_SAHRE holds the same "share" as EVENT_VALUE_SHARE, so these two event values
     * cannot be told apart by string.
     */
    EVENT_VALUE_SAHRE("share"),

    EVENT_VALUE_SELECT_ALL("select_all"),

    /**
     * Another holder of "search"; see SEC_SEARCH for the other constants holding it.
     */
    EVENT_VALUE_SEARCH("search"),

    EVENT_VALUE_INSIDE("inside"),

    /**
     * EVENT_VALUE_POS_OUTSIDE also holds "outside", and EVENT_VALUE_INSIDE's "inside" has no twin.
     */
    EVENT_VALUE_OUTSIDE("outside"),

    EVENT_VALUE_QUEST_NOTIRY("quest_notify"),

    EVENT_VALUE_NORMAL("normal"),

    EVENT_VALUE_AUTO("auto"),

    EVENT_VALUE_SECURITY_REPORT_NOTIFICATION("security_report_notification"),

    /**
     * "click_confirm", "click_add", "click_close", "click_setting" and the later "click_product"
     * through "click_image" all start with "click_". A prefix test on "click" also matches
     * EVENT_VALUE_CLICK's plain "click".
     */
    EVENT_VALUE_CLICK_CONFIRM("click_confirm"),

    EVENT_VALUE_CLICK_ADD("click_add"),

    EVENT_VALUE_CLICK_CLOSE("click_close"),

    EVENT_VALUE_CLICK_SETTING("click_setting"),

    EVENT_VALUE_CANCEL("cancel"),

    // 以下、洗濯表示の文字列
    EVENT_VALUE_WASH_NEW("n_washing"),
    /**
     * The strings in this run start with "n_" or "o_". That prefix, not the constant name,
     * separates the two sets: EVENT_VALUE_MACINE_DRY, EVENT_VALUE_NATUREL_DRY and EVENT_VALUE_WET
     * have no NEW in their names yet hold "n_" strings.
     */
    EVENT_VALUE_BLEACH_NEW("n_bleaching"),
    EVENT_VALUE_MACINE_DRY("n_tdrying"),
    EVENT_VALUE_NATUREL_DRY("n_ndrying"),
    EVENT_VALUE_IRON_NEW("n_ironing"),
    EVENT_VALUE_DRY_NEW("n_dcleaning"),
    EVENT_VALUE_WET("n_wcleaning"),
    EVENT_VALUE_WASH_OLD("o_washing"),
    EVENT_VALUE_BLEACH_OLD("o_bleaching"),
    EVENT_VALUE_IRON_OLD("o_ironing"),
    EVENT_VALUE_DRY_OLD("o_dcleaning"),
    EVENT_VALUE_OLD_HOW_TO_DRY("o_drying"),
    EVENT_VALUE_HOW_TO_SQUEEZE("o_squeezing"),
    /**
     * "neutral" equals SLK_NEUTRAL and "net" equals SLK_NET. Having neither the "n_" nor the "o_"
     * prefix, these two fall outside both sets of the run above under a prefix split.
     */
    EVENT_VALUE_WM_NEUTRAL("neutral"),
    EVENT_VALUE_WM_NET("net"),

    /**
     * カメラ検索
     */
    EVENT_VALUE_CAMERA_SEARCH_SHORTCUT_SUGGESTION("cssc"),

    /**
     * 画像検索
     */
    EVENT_VALUE_IMAGE_SEARCH_SHORTCUT_SUGGESTION("albumsc"),

    /**
     * スポット
     */
    EVENT_VALUE_SPOT_SHORTCUT_SUGGESTION("spot"),

    /**
     * 特徴
     */
    EVENT_VALUE_PERSON_SHORTCUT_SUGGESTION("person"),

    /**
     * 洗濯表示
     */
    EVENT_VALUE_WASHING_MARK_SHORTCUT_SUGGESTION("wash"),

    /**
     * OCR
     */
    EVENT_VALUE_OCR_SHORTCUT_SUGGESTION("ocr"),

    /**
     * QR
     */
    EVENT_VALUE_QR_SHORTCUT_SUGGESTION("qr"),

    /**
     * 初回クエスト
     */
    EVENT_VALUE_BAUM_NEWUSER_QUEST("newuser_quest"),

    /**
     * 商品買い物ボタン
     */
    EVENT_VALUE_CLICK_PRODUCT("click_product"),

    /**
     * 特徴検索ボタン
     */
    EVENT_VALUE_CLICK_PERSON("click_person"),

    /**
     * 撮影ボタン
     */
    EVENT_VALUE_CLICK_SHOOT("click_shoot"),

    /**
     * サンプルボタン
     */
    EVENT_VALUE_CLICK_SAMPLE("click_sample"),

    /**
     * フォトボタン
     */
    EVENT_VALUE_CLICK_IMAGE("click_image"),

    //////////////////////////////////////////////////////////////////////////////
    //ウィジェット関連
    //////////////////////////////////////////////////////////////////////////////

    /**
     * 検索ウィジェット
     */
    EVENT_VALUE_WIDGET_SEARCH("search"),

    /**
     * コンパクトウィジェット
     */
    EVENT_VALUE_WIDGET_COMPACT("compact"),

    /**
     * ポータルウィジェット
     */
    EVENT_VALUE_WIDGET_PORTAL("portal"),

    /**
     * バズウィジェット
     */
    EVENT_VALUE_WIDGET_BUZZ("buzz"),

    /**
     * カメラウィジェット
     */
    EVENT_VALUE_WIDGET_CAMERA("camera"),

    /**
     * デバイスウィジェット
     */
    EVENT_VALUE_WIDGET_DEVICE("device"),

    /**
     * 検索ボックスを右スクロール
     */
    EVENT_VALUE_RIGHT_SCROLL("scroll_right"),

    /**
     * 検索ボックスを左スクロール
     */
    EVENT_VALUE_LEFT_SCROLL("scroll_left"),

    /**
     * MMS
     */
    EVENT_VALUE_MMS("mms"),

    /**
     * カテゴリ
     */
    EVENT_VALUE_CATEGORY("category"),
}
