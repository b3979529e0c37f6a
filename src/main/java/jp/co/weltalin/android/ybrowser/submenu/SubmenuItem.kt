/*
 * Lists the browser submenu entries, each pairing an icon drawable with a title string resource.
 * Declaration order fixes each entry's ordinal and the order in which values() returns them, so
 * reordering entries changes both.
 */
package jp.co.weltalin.android.ybrowser.submenu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import jp.co.weltalin.android.ybrowser.R

enum class SubmenuItem(@DrawableRes val icon: Int, @StringRes val title: Int) {
    SHUTDOWN(R.drawable.ic_shutdown, R.string.shutdown),
    SETTINGS(R.drawable.ic_setting, R.string.setting),
    DOWNLOAD(R.drawable.ic_download, R.string.download_list),
    BOOKMARK(R.drawable.ic_bookmark, R.string.bookmark),
    RELOAD(R.drawable.ic_reload, R.string.reload),
    SHARE(R.drawable.ic_share, R.string.share),
    FIND_IN_PAGE(R.drawable.ic_pagesearch, R.string.find_in_page),
    READ_LATER(R.drawable.ic_screen_memo, R.string.take_screen_memo),
    SWITCH_USER_AGENT(R.drawable.ic_ua_pc, R.string.switch_user_agent),
    FULLSCREEN(R.drawable.ic_fullscreen, R.string.fullscreen),
    SCREENSHOT(R.drawable.ic_screenshot, R.string.screenshot),
    SPEEDDIAL(R.drawable.ic_add_speeddial, R.string.speed_dial_add),
    SHORTCUT(R.drawable.ic_shortcut, R.string.submenu_shortcut),
    HIDE_IMAGE(R.drawable.ic_hide_image, R.string.submenu_hide_image),
    TEXT_SIZE(R.drawable.ic_textsize, R.string.submenu_text_size),
    PRINT_PDF(R.drawable.ic_print, R.string.print_pdf),
    GO_BROWSER(R.drawable.ic_browser_gray, R.string.open_by_browser),
    BACK(R.drawable.ic_arrow_back, R.string.go_to_back),
    FORWARD(R.drawable.ic_arrow_forward, R.string.go_to_next),
    ADD_BOOKMARK(R.drawable.ic_star_outline, R.string.add_bookmark),
    /**
     * EMPTY carries 0 in place of a drawable id, so it is the one entry with no icon; code that
     * loads icon must handle this case.
     */
    EMPTY(0, R.string.empty),
    HELP(R.drawable.ic_guide_dark_blue, R.string.setting_info_help_and_howto)
}
