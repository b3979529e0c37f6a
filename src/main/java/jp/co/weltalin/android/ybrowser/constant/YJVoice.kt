package jp.co.weltalin.android.ybrowser.constant

/**
 * YJVoice
 * @param code fr
 */
enum class YJVoice(val code: String) {
    /**
     * Each code is unique across entries, so containsCode tells whether an fr value came from one
     * of these entries.
     */
    VALUE_DEFAULT_FR_JVOICE("ybrowser_and_yjvoice"),
    WIDGET_SEARCH_VOICE_WINDOW("ybrowser_and_wgt_search_yjvoice"),
    WIDGET_PORTAL_SEARCH_VOICE_WINDOW("ybrowser_and_wgt_portal_yjvoice"),
    WIDGET_BUZZ_VOICE_WINDOW("ybrowser_and_wgt_buzz_yjvoice"),
    SHORTCUT_VOICE_SEARCH("ybrowser_and_sct_vsearch"),
    TAB_LIST_VOICE_SEARCH("ybrowser_and_tab_list_yjvoice"),
    BAUM_VOICE_SEARCH("ybrowser_and_baum_yjvoice"),
    CUSTOM_TABS_VOICE_SEARCH("ybrowser_and_custom_tabs_yjvoice"),
    BLANK_PAGE_VOICE_SEARCH("ybrowser_and_blank_page_yjvoice");

    companion object {
        /**
         * Whether given fr contains in [YJVoice] values.
         * @param fr yjvoice code
         * @return true if contains, false elsewise.
         */
        fun containsCode(fr: String): Boolean {
            // Exact, case-sensitive match against every entry's code; an unknown code or one with
            // different casing returns false.
            return values().any { it.code == fr }
        }
    }
}
