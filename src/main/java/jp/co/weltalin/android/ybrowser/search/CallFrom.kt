/*
 * Maps each entry point that can open the search screen to a string id and a
 * redirectFromBrowserActivity flag, and answers a few questions about the entry point it came
 * from.
 */
package jp.co.weltalin.android.ybrowser.search

enum class CallFrom(val id: String, val redirectFromBrowserActivity: Boolean) {

    TITLE_BAR_SEARCH("titlebar_search", true),
    TITLE_BAR_PLACE_HOLDER("titlebar_placeholder", true),
    QUICK_CONTROL("quick_control", true),
    TAB_LIST("tab_list", true),
    TAB_LIST_SEARCH_BOX("tab_list_search_box", true),
    TAB_LIST_VOICE("tab_list_voice", true),
    QUICK_TOOL_SEARCH("notification_search", false),
    HOME_ASSIST("home_assist", true),
    SHORTCUT_SEARCH("shortcut_search", true),
    SHORTCUT_VOICE("shortcut_voice", false),
    EXTERNAL_VOICE("extrnl_v", true),
    OTHER("other", true),
    LAUNCH_BY_OTHER_APP("launch_by_othre_app", true),
    WIDGET_SEARCH_TEXT_WINDOW("widget_search_text_window", false),
    WIDGET_SEARCH_VOICE_WINDOW("widget_search_voice_window", false),
    WIDGET_PORTAL_SEARCH_TEXT_WINDOW("widget_portal_search_text_window", false),
    WIDGET_PORTAL_SEARCH_VOICE_WINDOW("widget_portal_search_voice_window", false),
    WIDGET_COMPACT_SEARCH_TEXT_WINDOW("widget_compact_search_text_window", false),
    WIDGET_BUZZ_SEARCH_TEXT_WINDOW("widget_buzz_search_text_window", false),
    WIDGET_BUZZ_SEARCH_VOICE_WINDOW("widget_buzz_search_voice_window", false),
    DIALOG("dialog", true),
    BAUM("baum", false),
    BAUM_VOICE("baum_voice", false),
    CAMERA_SEARCH_RESULT("camera_search_result", false),
    CUSTOM_TABS("custom_tabs", false),
    CUSTOM_TABS_VOICE("custom_tabs_voice", false),
    BLANK_PAGE("blank_page", true),
    BLANK_PAGE_VOICE("blank_page_voice", true);

    fun isBaum(): Boolean = (this == BAUM)

    fun isCustomTabs(): Boolean =
        (this == CUSTOM_TABS) || (this == CUSTOM_TABS_VOICE)

    /**
     * Only the title-bar search and the blank page suggest a shortcut. Their voice and placeholder
     * variants do not.
     */
    fun shouldSuggestShortcut(): Boolean =
        (this == TITLE_BAR_SEARCH) || (this == BLANK_PAGE)

    companion object {
        // Scans every entry for an exact, case-sensitive id match. For example, "extrnl_v" gives
        // EXTERNAL_VOICE, while null or an id such as "unknown" gives OTHER.
        fun fromId(id: String?): CallFrom {
            if (id == null) {
                return getDefault()
            }
            for (from in values()) {
                if (from.id == id) {
                    return from
                }
            }
            return getDefault()
        }

        private val DEFAULT_FROM = OTHER

        fun getDefault(): CallFrom {
            return DEFAULT_FROM
        }
    }
}
