/*
 * Names the short strings the browser uses for its URL parameters, sections, item links, custom
 * keys and yjEvents, grouped by constant prefix. Each constant holds one fixed string, set by the
 * constructor and read through getValue(), which is how YBrowserSensMap turns constants into map
 * entries. The strings are not unique across constants, so two different constants can produce the
 * same key or value. Only the constant itself, not its string, tells which one was meant, and a
 * lookup from string back to constant cannot be unambiguous.
 */
package jp.co.weltalin.android.ybrowser.ult;

public enum YBrowserUltConst {

    // 送信用URLのURLパラメータ系
    PAGEPARAM_BOOKMARK("bkm"),
    /**
     * The page-parameter group shares strings with the section group: bkm_dlg here equals
     * SEC_BOOKMARK_DIALOG, and bkm, defrag, kisekae, tool and search recur there too, so a value
     * alone does not show which group produced it.
     */
    PAGEPARAM_BOOKMARK_DIALOG("bkm_dlg"),
    PAGEPARAM_BROWSER("browser"),
    PAGEPARAM_DEFRAG("defrag"),
    PAGEPARAM_FEEDBACK_DIALOG("fdbk_dlg"),
    PAGEPARAM_CALL_FROM("from"),
    PAGEPARAM_KISEKAE("kisekae"),
    PAGEPARAM_MENU("menu"),
    PAGEPARAM_NOTIFICATION_ENABLE("ntc_enbl"),
    PAGEPARAM_NOTIFICATION_OPTIMIZE("ntcoptmz"),
    PAGEPARAM_LOGIN_MENU("login_menu"),
    PAGEPARAM_OPTIMIZE("optimize"),
    PAGEPARAM_PAGE("page"),
    PAGEPARAM_SCREEN_MEMO_COUNTS("sc_cnt"),
    PAGEPARAM_SEARCH("search"),
    PAGEPARAM_SHORTCUT("shortcut"),
    PAGEPARAM_SORT("sort"),
    PAGEPARAM_SUGGEST_DIALOG("sgst_dlg"),
    PAGEPARAM_THANKS_DIALOG("thk_dlg"),
    PAGEPARAM_TOOL("tool"),
    PAGEPARAM_REVIEW_DIALOG("rvw_dlg"),
    PAGEPARAM_SETTING_NOTIFY_WIDGET("stg_wdgt"),
    PAGEPARAM_SUBMENU_OPTIMIZE("sbm_opmz"),
    PAGEPARAM_WIDGET_SEARCH("wdg_srch"),
    PAGEPARAM_WIDGET_BUZZ("wdg_bzz"),
    PAGEPARAM_WIDGET_BURST("wdg_brst"),
    PAGEPARAM_SECURITY_A2A_DIALOG("phishing_secapp__dlg"),
    PAGEPARAM_TABLIST("tablist"),
    PAGEPARAM_FROM_BURST_WIDGET("burst_widget"),
    PAGEPARAM_FROM_BUZZ_WIDGET("buzz_widget"),
    PAGEPARAM_NON_TARGET("non_target"),
    /**
     * The strings off and on are also returned by CUSTOM_KEY_OFF/ON and EVENT_VALUE_OFF/ON, so
     * swapping one of these constants for another changes nothing that getValue() returns.
     */
    PAGEPARAM_STATUS_OFF("off"),
    PAGEPARAM_STATUS_ON("on"),
    PAGEPARAM_FROM_SEARCH_WIDGET("search_widget"),
    PAGEPARAM_FROM_SETTINGS("settings"),
    PAGEPARAM_FROM_TOOLS("tools"),
    PAGEPARAM_UNKNOWN("unknown"),

    // 送信用URLのセクション系
    SEC_BOOKMARK("bkm"),
    SEC_BOOKMARK_EDIT("bkm_edit"),
    SEC_BOOKMARK_FOLDER_DIALOG("bkm_folder_dlg"),
    SEC_BOOKMARK_DIALOG("bkm_dlg"),
    SEC_BOOKMARK_SHORTCUT_ITEM_DIALOG("bkm_sci_dlg"),
    SEC_BOOKMARK_SHORTCUT_FOLDER_DIALOG("bkm_scf_dlg"),
    SEC_BOOKMARK_ITEM_DIALOG("bkm_item_dlg"),
    SEC_BOOKMARK_MENU("bkm_menu"),
    SEC_BOOKMARK_SORT("bkm_sort"),
    SEC_BOOKMARK_TUTORIAL("bkm_tuto"),
    SEC_DEFRAG("defrag"),
    SEC_DOWNLOAD_HISTORY("dwldhist"),
    SEC_FEEDBACK_DIALOG("fdbk_dlg"),
    SEC_FOOTER("footer"),
    SEC_HEADER("header"),
    SEC_HISTORY("history"),
    SEC_HISTORY_ITEM_DIALOG("hstr_item_dlg"),
    SEC_KISEKAE("kisekae"),
    SEC_HOT("hot"),
    SEC_HOT_ITEM_DIALOG("hot_item_dlg"),
    SEC_HOT_MENU("hot_menu"),
    SEC_LOGINMENU("login_menu"),
    SEC_PICKUP_DAYTIME_DIALOG("pickup_daytime_dlg"),
    SEC_QR_DETAIL("qr_dtl"),
    SEC_QR_MENU("qr_menu"),
    SEC_QR_TOP("qr_top"),
    SEC_REVIEW_DIALOG("rvw_dlg"),
    SEC_SCREEN_MEMO("scm"),
    SEC_SCREEN_MEMO_ADD_DIALOG("scm_add_dlg"),
    SEC_SCREEN_MEMO_DELETE_DIALOG("scm_del_dlg"),
    SEC_SCREEN_MEMO_ALL_DELETE_DIALOG("scm_aldel_dlg"),
    SEC_SCREEN_MEMO_DETAIL("scm_dtl"),
    SEC_SCREEN_MEMO_DETAIL_MENU("scm_dtl_menu"),
    SEC_SCREEN_MEMO_ITEM_DIALOG("scm_item_dlg"),
    SEC_SEARCH("search"),
    SEC_SEARCH_DIALOG("search_dlg"),
    SEC_SETTING_NOTIFY_WIDGET("stng_wdgt"),
    SEC_SUBMENU("submenu"),
    SEC_SUBMENU_OPTIMIZE("sbmn_optimize"),
    SEC_SUBMENU_OPTIMIZE_NOTIFICATION_BANNER("sbmn_optbnr"),
    SEC_MAIN_OPTIMIZE_NOTIFICATION_BANNER("main_optbnr"),
    SEC_THANKS_DIALOG("thk_dlg"),
    SEC_TOOL("tool"),
    SEC_UPDATE_V2_0_17("update_179_dlg"),
    /**
     * The string windows is also returned by SLK_WINDOWS and EVENT_PARAM_WINDOWS, one of several
     * strings shared across three groups.
     */
    SEC_WINDOWS("windows"),
    SEC_SECURITY_A2A_DIALOG("phishing_secapp_dlg"),

    // 送信用URLの項目系
    SLK_ACCOUNT_ICON("acico"),
    SLK_ALL("all"),
    SLK_AUCTION("auction"),
    SLK_BOOKMARK("bookmark"),
    SLK_BURST_WIDGET("bst_wdgt"),
    SLK_BUZZHOME("buzzhome"),
    SLK_BUZZ_WIDGET("bzz_wdgt"),
    SLK_CANMPAIGN("campaign"),
    SLK_COPY("copy"),
    SLK_COUPON("coupon"),
    SLK_CREATED("created"),
    SLK_DELETE("delete"),
    SLK_DELETE_HISTORY("delhist"),
    SLK_DOWNLOAD_HISTORY("dlhist"),
    SLK_EDIT("edit"),
    SLK_EXPAND("expand"),
    SLK_FLOATING_ACTION_BUTTON("fab"),
    SLK_FEEDBACK_LINK("fdbk_lnk"),
    SLK_FINISH("finish"),
    SLK_FOLDER("folder"),
    SLK_FORTUNE("fortune"),
    SLK_GUIDE("guide"),
    SLK_ITEM("item"),
    SLK_HOME("home"),
    SLK_KISEKAE("kisekae"),
    SLK_LIST("lst"),
    SLK_LOGIN("login"),
    SLK_MAIL("mail"),
    SLK_MENU("menu"),
    SLK_MOVE("move"),
    SLK_NEGATIVE("negative"),
    SLK_NEUTRAL("neutral"),
    SLK_NEW("new"),
    SLK_NEW_WINDOW("new_window"),
    SLK_NEXT("next"),
    SLK_NOTIFICATION_SEARCH("ntc_srch"),
    SLK_OK("ok"),
    SLK_OMNIBOX("omnibox"),
    SLK_APPLY("apply"),
    SLK_CLOSE("close"),
    SLK_OPEN("open"),
    SLK_OPEN_DIRCTORY("opdir"),
    SLK_OPTIMIZE("optimize"),
    SLK_OPTIMIZE_BACKGROUND("opmz_bg"),
    SLK_OPTIMIZE_FORGROUND("opmz_fg"),
    SLK_PAGE_INFO("pinfo"),
    SLK_PREV("prev"),
    SLK_POSITIVE("positive"),
    SLK_PASTE("paste"),
    SLK_QR_CLOSE_MENU("cls"),
    SLK_QR_DETAIL("dtl"),
    SLK_QR_DETAIL_CLOSE("dtl_close"),
    SLK_QR_DETAIL_LINK("dtl_lnk"),
    SLK_QR_MAKE_SHORTCUT("mk_srtc"),
    SLK_QR_RESULT_LINK("rslt_lnk"),
    SLK_QR_TORCH("qr_torch"),
    SLK_QUICK_CONTROL("qc"),
    SLK_READ("read"),
    SLK_REGISTERED_INFORMATION("reginf"),
    SLK_RELOAD("reload"),
    SLK_RUN_OPTIMIZE("run_optimize"),
    SLK_SAVE_POWER("save_power"),
    SLK_SCAN("scan"),
    SLK_SCHEDULE("schedule"),
    SLK_SCREEN_MEMO("scmemo"),
    SLK_SCROLL_TOP("scroll_top"),
    SLK_SCROLL_BOTTOM("scroll_bottom"),
    SLK_SEARCH("search"),
    SLK_SEARCH_IN_PAGE("srchpg"),
    SLK_SECURITY_INDUCTION("sec_induction"),
    SLK_SETTING("setting"),
    SLK_SHARE("share"),
    SLK_SHOPPING("shopping"),
    SLK_SHORTCUT("shortcut"),
    SLK_SMARTTOOL_INDUCTION("smtl_induction"),
    SLK_SORT("sort"),
    /**
     * SLK_SRCH and SLK_SEARCH give different strings, srch versus search; srch is also the string
     * of EVENT_VALUE_NOTIFY_WIDGET_SEARCH_SEARCH and EVENT_VALUE_LAUNCH_FROM_SEARCH.
     */
    SLK_SRCH("srch"),
    SLK_SEARCH_WIDGET("src_wdgt"),
    SLK_STAR("star"),
    SLK_SUBMENU("submenu"),
    /**
     * Returns qr_top, the same string as SEC_QR_TOP, even though this constant sits in the
     * item-link group.
     */
    SLK_SUBMENU_QR("qr_top"),
    SLK_SUBMENU_QR_GUIDE("qr_gid"),
    SLK_TEXT_ENCODE("text_enc"),
    SLK_ZUBATOKU("toku"),
    SLK_TOOL("tool"),
    SLK_TOPSITE("topsite"),
    SLK_USER_AGENT("ua"),
    SLK_VOICE_ASSIST("vassist"),
    SLK_VOICE_SEARCH("vsrch"),
    SLK_SECURITY_LINK("security"),
    SLK_WINDOWS("windows"),
    SLK_SEARCH_THIS_SITE("search_this_site"),
    SLK_TAB_LIST_CLOSE_ALL("allclose"),
    /**
     * Shares the string star with SLK_STAR in the same group, so these two links cannot be told
     * apart by the string alone.
     */
    SLK_TAB_LIST_BOOKMARK("star"),
    SLK_TAB_LIST_TAB("tablist"),
    SLK_TAB_LIST_ADD("add"),
    SLK_TAB_LIST_BACK("back"),

    // 各種Customに使う共通のもの
    CUSTOM_KEY_BADGE("badge"),
    CUSTOM_KEY_BOOKMARK_STATUS("bkm_st"),
    CUSTOM_KEY_OFF("off"),
    CUSTOM_KEY_ON("on"),
    /**
     * The key strings qc, text_enc and ua equal those of SLK_QUICK_CONTROL, SLK_TEXT_ENCODE and
     * SLK_USER_AGENT; qc is also EVENT_PARAM_QUICK_CONTROL.
     */
    CUSTOM_KEY_QUICK_CONTROL("qc"),
    CUSTOM_KEY_RADIO_STATUS("rd_st"),
    CUSTOM_KEY_SHORTCUT_STATUS("sc_st"),
    CUSTOM_KEY_SWITCH_STATUS("swtch_st"),
    CUSTOM_KEY_TEXT_ENCODE("text_enc"),
    CUSTOM_KEY_USER_AGENT("ua"),
    /**
     * Returns type, the same string as EVENT_PARAM_TYPE.
     */
    CUSTOM_KEY_TYPE("type"),

    // yjEventsの共通のもの
    // 検索回数
    EVENT_SEARCH("search"),

    // ブックマーク画面のタブ切替
    EVENT_BOOKMARK_CHANGE_TAB("bkm_change_tab"),

    // ブックマーク画面のフリック
    EVENT_BOOKMARK_FLICK("bkm_flick"),

    // ブックマーク画面のスライド
    EVENT_BOOKMARK_SLIDE("bkm_slide"),

    // 初回起動直後
    EVENT_BROWSER_1ST_BOOT_AFTER("1st_boot_after"),

    // コピペの動きを拾うイベント
    EVENT_CLIPBOARD_PRIMARY_CHANGED("primary_clip_changed"),

    // メールバッジを出した時に発行するイベント
    EVENT_MAIL_BADGE("mail_bdg"),

    // バーストウィジェット
    EVENT_NOTIFY_WIDGET_BURST("notify_widget_burst"),

    // Buzz Tweetウィジェット
    EVENT_NOTIFY_WIDGET_BUZZTWEET("notify_widget_buzz"),

    // 高速化の通知
    EVENT_NOTIFY_OPTIMIZE("notify_optimize"),

    // 検索ウィジェット
    EVENT_NOTIFY_WIDGET_SEARCH("notify_widget_search"),

    // セキュリティ通知
    EVENT_NOTIFY_SECURITY_A2A("phishing_secapp"),

    EVENT_LAUNCH_ACTION("launch_action"),
    EVENT_PARAM_ACTION("action"),
    EVENT_PARAM_BUZZHOME("buzzhome"),
    EVENT_PARAM_CLICK("click"),
    EVENT_PARAM_DEFAULT_BROWSER_PACKAGE("dflt_pkg"),
    EVENT_PARAM_DIRECTION("direct"),
    EVENT_PARAM_HOME_ASSIST("home_asst"),
    EVENT_PARAM_LAUNCH_OTHER_APP("lnch_othr"),
    /**
     * Returns action, the same string as EVENT_PARAM_ACTION, so either constant yields an
     * identical parameter name.
     */
    EVENT_PARAM_NOTIFICATION_ACTION("action"),
    EVENT_PARAM_NOTIFICATION_SEARCH("ntc_srch"),
    EVENT_PARAM_NOTIFICATION_SEARCH_VOICE("ntc_srchv"),
    EVENT_PARAM_OMNIBOX("omnibox"),
    EVENT_PARAM_OTHER("other"),
    EVENT_PARAM_PRE_INSTALL_MODEL("pre_inst"),
    EVENT_PARAM_QUICK_CONTROL("qc"),
    EVENT_PARAM_SEARCH_WIDGET("srch_wdg"),
    EVENT_PARAM_SHARE("share"),
    EVENT_PARAM_SPEED_DIAL("spdial"),
    EVENT_PARAM_SPEED_DIAL_VOICE("spdialv"),
    EVENT_PARAM_TAB("tab"),
    EVENT_PARAM_TYPE("type"),
    EVENT_PARAM_WINDOWS("windows"),
    EVENT_PARAM_SECURITY_A2A("notification"),

    // アプリショートカット起動時
    EVENT_PARAM_LAUNCH_FROM_APP_SHORTCUTS("lnch_asc"),

    // 各種yjEventsで使う値系
    // 高速化通知からの送信
    EVENT_VALUE_NOTIFY_OPTIMIZE_OPTIMIZE("optmz"),
    EVENT_VALUE_NOTIFY_OPTIMIZE_SHOW("show"),
    EVENT_VALUE_NOTIFY_OPTIMIZE_SETTING("setting"),

    // バーストウィジェット
    EVENT_VALUE_NOTIFY_WIDGET_BURST_CLICK_BASE("base"),
    EVENT_VALUE_NOTIFY_WIDGET_BURST_CLICK_BURST("burst"),

    // 検索ウィジェット
    EVENT_VALUE_NOTIFY_WIDGET_SEARCH_BOOKMARK("bkm"),
    EVENT_VALUE_NOTIFY_WIDGET_SEARCH_BROWSER("browser"),
    EVENT_VALUE_NOTIFY_WIDGET_SEARCH_LOGIN("lgn"),
    EVENT_VALUE_NOTIFY_WIDGET_SEARCH_SEARCH("srch"),
    /**
     * Returns vcsrch, the same string as EVENT_VALUE_LAUNCH_FROM_VOICE; likewise bkm and browser
     * above match PAGEPARAM_BOOKMARK and PAGEPARAM_BROWSER.
     */
    EVENT_VALUE_NOTIFY_WIDGET_SEARCH_VOICE("vcsrch"),

    // イベントで利用
    EVENT_VALUE_OFF("off"),
    EVENT_VALUE_ON("on"),
    EVENT_VALUE_SHARE_TO_BOOKMARK("shr2bkm"),
    EVENT_VALUE_STRING_LONG("string_l"),
    EVENT_VALUE_STRING_SHORT("string_s"),
    EVENT_VALUE_URL("url"),

    // セキュリティ通知
    EVENT_VALUE_SECURITY_A2A("displayed"),

    // アプリショートカットから起動
    EVENT_VALUE_LAUNCH_FROM_QR("qr"),
    EVENT_VALUE_LAUNCH_FROM_SEARCH("srch"),
    EVENT_VALUE_LAUNCH_FROM_VOICE("vcsrch"),
    /**
     * Last constant: the semicolon ends the constant list, so new constants must go before it. Its
     * string topsite is also returned by SLK_TOPSITE.
     */
    EVENT_VALUE_LAUNCH_FROM_TOPSITE("topsite");

    /**
     * Assigned only in the constructor and never changed anywhere in this enum, so each constant
     * keeps the string it was declared with for as long as the enum is loaded.
     */
    private String mValue;

    /**
     * Runs once per constant when the enum class initialises, storing the literal from its
     * declaration; for example SEC_QR_TOP stores qr_top.
     */
    YBrowserUltConst(String value) {
        this.mValue = value;
    }

    /**
     * Returns the stored string, not the constant name: SEC_BOOKMARK.getValue() is bkm, while
     * name() and the inherited toString() both give SEC_BOOKMARK, so code that builds keys or
     * values must call this method.
     */
    public String getValue() {
        return mValue;
    }

}
