/*
 * Defines every item that can fill a quick-control slot, each with a numeric id, a title string
 * and an icon, and turns a chosen item into an action by posting one event to the default
 * EventBus. In the companion, findById maps a stored id back to a constant. findByPosition asks
 * MenuPreference for the choice at a level and position, then falls back to MenuLevel's default.
 * sendEvent returns nothing to its caller; the effect depends on whichever subscribers handle the
 * posted event type.
 */
package jp.co.weltalin.android.ybrowser.selverex.menu

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import events.SpeedDialAddEvent
import events.ExitEvent
import events.WifiEvent
import events.YTopEvent
import jp.co.weltalin.android.ybrowser.R
import jp.co.weltalin.android.ybrowser.browser.event.BookmarkEvent
import jp.co.weltalin.android.ybrowser.browser.event.SelveRexEvent
import jp.co.weltalin.android.ybrowser.browser.event.ReadLaterEvent
import jp.co.weltalin.android.ybrowser.browser.event.SearchEvent
import jp.co.weltalin.android.ybrowser.browser.event.ShareEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabEvent
import jp.co.weltalin.android.ybrowser.browser.event.TabListEvent
import jp.co.weltalin.android.ybrowser.browser.event.WebViewEvent
import jp.co.weltalin.android.ybrowser.preference.MenuPreference
import org.greenrobot.eventbus.EventBus

/**
 * The id is what findById matches and is independent of declaration order. Ids run 1 to 20, then
 * 22 to 24, so ordinal cannot stand in for id.
 */
enum class MenuSet(
    var id: Int,
    @StringRes var titleRes: Int,
    @DrawableRes var imageRes: Int
) {
    BOOKMARK(1, R.string.pie_item_bookmark, R.drawable.ic_bookmark_white),
    SEARCH(2, R.string.pie_item_search, R.drawable.ic_search),
    FINISH_APP(3, R.string.pie_item_finish_app, R.drawable.ic_end_white),
    ADD_BOOKMARK(4, R.string.pie_item_add_bookmark, R.drawable.ic_add_bookmark),
    WINDOW_LIST(5, R.string.pie_item_window_list, R.drawable.ic_tab_list_white),
    BACK(6, R.string.pie_item_back, R.drawable.ic_back_white),
    FORWARD(7, R.string.pie_item_forward, R.drawable.ic_forward_white),
    SHARE(8, R.string.pie_item_share, R.drawable.ic_share_white),
    START_PAGE(9, R.string.pie_item_home_page, R.drawable.ic_home),
    WIFI_ON_OFF(10, R.string.pie_item_wifi, R.drawable.ic_wifi_on),
    YAHOO_TOP(11, R.string.pie_item_yahoo_top, R.drawable.ic_ytop),
    SEARCH_PAGE(12, R.string.pie_item_find_in_page, R.drawable.ic_pagesearch_02),
    RELOAD(13, R.string.pie_item_reload, R.drawable.ic_reload_white),
    NEW_WINDOW_LIST(14, R.string.pie_item_new_window_list, R.drawable.ic_ac),
    CLOSE_TAB(15, R.string.pie_item_close_tab, R.drawable.ic_close_white),
    ADD_SPEED_DIAL(16, R.string.speed_dial_add, R.drawable.ic_add_speeddial_white),
    READ_LATER(17, R.string.pie_item_read_later, R.drawable.ic_readlater_white),
    CUSTOMIZE(18, R.string.pie_item_customize, R.drawable.ic_setting_white),
    SCROLL_TOP(19, R.string.pie_item_scroll_top, R.drawable.ic_scroll_top),
    SCROLL_BOTTOM(20, R.string.pie_item_scroll_bottom, R.drawable.ic_scroll_under),
    TWITTER(22, R.string.pie_item_twitter, R.drawable.ic_sns_x),
    FACEBOOK(23, R.string.pie_item_facebook, R.drawable.ic_sns_facebook),
    LINE(24, R.string.pie_item_line, R.drawable.ic_sns_line);

    /**
     * Every constant has exactly one branch, and each branch posts a single event. context is used
     * only by START_PAGE, to build the go-home event. Navigation, bookmark, search and tab-list
     * events are tagged with the QUICK_CONTROL origin. FINISH_APP, SHARE, the SNS shares,
     * WIFI_ON_OFF, YAHOO_TOP, ADD_SPEED_DIAL, CLOSE_TAB, READ_LATER and CUSTOMIZE build their
     * events without an origin.
     */
    fun sendEvent(context: Context) {
        val eventBus = EventBus.getDefault()
        when (this) {
            BOOKMARK -> eventBus.post(
                BookmarkEvent.launch(BookmarkEvent.From.QUICK_CONTROL)
            )
            SEARCH -> eventBus.post(SearchEvent(SearchEvent.From.QUICK_CONTROL))
            FINISH_APP -> eventBus.post(ExitEvent())
            ADD_BOOKMARK -> eventBus.post(
                BookmarkEvent.addBookmark(BookmarkEvent.From.QUICK_CONTROL)
            )
            WINDOW_LIST -> eventBus.post(
                TabListEvent.launchTabList(TabListEvent.From.QUICK_CONTROL)
            )
            BACK -> eventBus.post(WebViewEvent.goBack(WebViewEvent.From.QUICK_CONTROL))
            FORWARD -> eventBus.post(WebViewEvent.goForward(WebViewEvent.From.QUICK_CONTROL))
            // SHARE uses the OTHER target. TWITTER, FACEBOOK and LINE below post the same event
            // type, each with its own fixed target.
            SHARE -> eventBus.post(ShareEvent(ShareEvent.To.OTHER))
            START_PAGE -> eventBus.post(
                WebViewEvent.goHome(context, WebViewEvent.From.QUICK_CONTROL)
            )
            RELOAD -> eventBus.post(WebViewEvent.reload(WebViewEvent.From.QUICK_CONTROL))
            WIFI_ON_OFF -> eventBus.post(WifiEvent())
            YAHOO_TOP -> eventBus.post(YTopEvent())
            ADD_SPEED_DIAL -> eventBus.post(SpeedDialAddEvent())
            SEARCH_PAGE -> eventBus.post(
                WebViewEvent.findInPage(WebViewEvent.From.QUICK_CONTROL)
            )
            NEW_WINDOW_LIST -> eventBus.post(
                TabListEvent.addNewTab(TabListEvent.From.QUICK_CONTROL)
            )
            CLOSE_TAB -> eventBus.post(
                TabEvent(0L, TabEvent.Command.CLOSE_CURRENT)
            )
            READ_LATER -> eventBus.post(ReadLaterEvent.add())
            SCROLL_TOP -> eventBus.post(
                WebViewEvent.scrollToTop(WebViewEvent.From.QUICK_CONTROL)
            )
            SCROLL_BOTTOM -> eventBus.post(
                WebViewEvent.scrollToBottom(WebViewEvent.From.QUICK_CONTROL)
            )
            TWITTER -> eventBus.post(ShareEvent(ShareEvent.To.TWITTER))
            FACEBOOK -> eventBus.post(ShareEvent(ShareEvent.To.FACEBOOK))
            LINE -> eventBus.post(ShareEvent(ShareEvent.To.LINE))
            CUSTOMIZE -> eventBus.post(SelveRexEvent.customize())
        }
    }

    companion object {
        /**
         * No constant uses -1 as its id, so findById(INVALID_ID) returns null.
         */
        const val INVALID_ID = -1

        /**
         * values() builds a fresh array on each call, so every read returns a new list in
         * declaration order, from BOOKMARK to LINE.
         */
        @JvmStatic
        val list: List<MenuSet>
            get() = values().toList()

        /** Every menu can be chosen for a slot; the chooser disables the ones an inner slot refuses. */
        @JvmStatic
        fun selectableMenus(): List<MenuSet> = list

        @JvmStatic
        fun findById(id: Int?): MenuSet? {
            // A null id matches no constant and yields null, as does any undeclared id such as 21.
            return values().firstOrNull { it.id == id }
        }

        // A user-configured item takes precedence over the level's default.
        @JvmStatic
        fun findByPosition(context: Context, level: MenuLevel, position: Int): MenuSet {
            val menuSet = MenuPreference(context).getMenuSet(level, position)
            // Never returns null. For example, with no stored choice for OUTER position 3, the
            // result is the default FORWARD. Positions beyond a level's defaults use
            // getDefaultMenu's per-level fallback.
            return if (menuSet != null) {
                menuSet
            } else {
                level.getDefaultMenu(position)
            }
        }
    }
}
