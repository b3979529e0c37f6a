package jp.co.weltalin.android.ybrowser.footer

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import events.ShortcutEvent
import events.SpeedDialAddEvent
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.BookmarkEvent
import jp.co.weltalin.android.ybrowser.browser.event.HomeEvent
import jp.co.weltalin.android.ybrowser.browser.event.ReadLaterEvent
import jp.co.weltalin.android.ybrowser.browser.event.SearchEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.search_by_camera.CameraSearchFrom
import jp.co.weltalin.android.ybrowser.ult.UltConst

/**
 * One row of a footer button's long-tap menu: its text, icon, log link, and the event that the
 * main screen's subscriber runs when the row is tapped.
 */
enum class TapAction(@StringRes val title: Int, @DrawableRes val image: Int, val slk: UltConst, val event: Any) {
    HOME_Y_TOP(R.string.tap_action_home_y_top, R.drawable.ic_home, UltConst.SLK_HOME_YTOP, HomeEvent(HomeEvent.Action.Y_TOP)),
    HOME_SIMPLE_TOP(R.string.tap_action_home_simple_top, R.drawable.ic_home, UltConst.SLK_HOME_SIMPLE_TOP, HomeEvent(HomeEvent.Action.SIMPLE_TOP)),
    HOME_BLANK_PAGE(R.string.tap_action_home_blank_page, R.drawable.ic_home, UltConst.SLK_BLANK, HomeEvent(HomeEvent.Action.BLANK_PAGE)),
    HOME_SETTING(R.string.tap_action_home_setting, R.drawable.ic_setting, UltConst.SLK_HOME_SETTING, HomeEvent(HomeEvent.Action.SETTING)),
    CREATE_SHORTCUT(R.string.tap_action_create_shortcut, R.drawable.ic_shortcut, UltConst.SLK_SHORTCUT, ShortcutEvent()),
    ADD_SCREEN_MEMO(R.string.tap_action_add_screen_memo, R.drawable.ic_screen_memo, UltConst.SLK_SCREEN_MEMO, ReadLaterEvent.add()),
    ADD_BOOKMARK(R.string.tap_action_add_bookmark, R.drawable.ic_star_outline, UltConst.SLK_ADD_BOOKMARK, BookmarkEvent.addBookmark(BookmarkEvent.From.FOOTER)),
    REMOVE_BOOKMARK(R.string.tap_action_remove_bookmark, R.drawable.ic_star_yellow, UltConst.SLK_DELETE, BookmarkEvent.addBookmark(BookmarkEvent.From.FOOTER)),
    ADD_SPEED_DIAL(R.string.tap_action_add_speed_dial, R.drawable.ic_add_speeddial, UltConst.SLK_ADD_SPEEDDIAL, SpeedDialAddEvent()),
    NEW_TAB(R.string.tap_action_new_tab, R.drawable.ic_new_tab, UltConst.SLK_NEW_WINDOW, TabListEvent.addNewTab(TabListEvent.From.FOOTER)),
    CLOSE_CURRENT_TAB(R.string.tap_action_close_current_tab, R.drawable.ic_close_black, UltConst.SLK_CLOSE_CURRENT, TabEvent(0, TabEvent.Command.CLOSE_CURRENT)),
    CLOSE_ALL_TABS(R.string.tap_action_close_all_tabs, R.drawable.ic_close_black, UltConst.SLK_CLOSE_ALL, TabListEvent.removeAllConfirm(TabListEvent.From.FOOTER)),
    SEARCH(R.string.tap_action_search, R.drawable.ic_search, UltConst.SLK_SEARCH, SearchEvent(SearchEvent.From.OMNIBOX)),
    VOICE_SEARCH(R.string.tap_action_voice_search, R.drawable.ic_mic_black, UltConst.SLK_VOICE, SearchEvent(SearchEvent.From.OMNIBOX_VOICE_BUTTON)),
    CAMERA_SEARCH(R.string.tap_action_camera_search, R.drawable.ic_camera_black, UltConst.SLK_CAMERA, CameraSearchFrom.FOOTER_LONG_TAP);

    companion object {
        /** The rows of [button]'s menu; the bookmark menu offers removal when the page is bookmarked. */
        fun actionsFor(button: FooterButton, isBookmarkExist: Boolean): Array<TapAction> = when (button) {
            FooterButton.HOME -> arrayOf(HOME_Y_TOP, HOME_SIMPLE_TOP, HOME_BLANK_PAGE, HOME_SETTING)
            FooterButton.BOOKMARK -> arrayOf(
                CREATE_SHORTCUT, ADD_SCREEN_MEMO, if (isBookmarkExist) REMOVE_BOOKMARK else ADD_BOOKMARK, ADD_SPEED_DIAL
            )
            FooterButton.TAB_LIST -> arrayOf(NEW_TAB, CLOSE_CURRENT_TAB, CLOSE_ALL_TABS)
            FooterButton.SUBMENU -> arrayOf(SEARCH, VOICE_SEARCH, CAMERA_SEARCH)
            else -> arrayOf()
        }
    }
}
