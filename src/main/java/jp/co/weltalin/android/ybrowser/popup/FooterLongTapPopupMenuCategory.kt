/*
 * Maps each footer button that has a long-tap menu to its popup layout. fromFooterButton returns
 * the category, or null for any other button, so callers must skip the popup in that case.
 */
package jp.co.weltalin.android.ybrowser.popup

import android.content.Context

import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.footer.FooterButton

enum class FooterLongTapPopupMenuCategory(
    val layoutId: Int,
    val footerButton: FooterButton
) {
    HOME(R.layout.layout_home_popup, FooterButton.HOME),
    BOOKMARK_POPUP_MENU(R.layout.layout_bookmark_popup, FooterButton.BOOKMARK),
    TAB_LIST_POPUP_MENU(R.layout.layout_tab_list_popup, FooterButton.TAB_LIST),
    /**
     * SUBMENU is paired with SEARCH_POPUP_MENU and its search layout.
     */
    SEARCH_POPUP_MENU(R.layout.layout_search_popup, FooterButton.SUBMENU);

    companion object {
        /**
         * Java-facing entry point that passes the same arguments on to fromFooterButton.
         */
        @JvmStatic
        fun findByFooterButton(
            context: Context,
            button: FooterButton
        ): FooterLongTapPopupMenuCategory? = fromFooterButton(context, button)

        fun fromFooterButton(context: Context, from: FooterButton): FooterLongTapPopupMenuCategory? {
            return when (from) {
                FooterButton.HOME -> HOME
                FooterButton.BOOKMARK -> BOOKMARK_POPUP_MENU
                FooterButton.TAB_LIST -> TAB_LIST_POPUP_MENU
                FooterButton.SUBMENU -> SEARCH_POPUP_MENU
                else -> null
            }
        }
    }
}
