/*
 * Turns each user action on the browser screen into one ULT log call on the inherited sender. View
 * logs gather links per section with a CustomLogLinkModuleCreator, wrap the sections in a
 * CustomLogList and send them with page parameters. Click logs pass a section, a link and position
 * 0. Event logs pass an event name and a map with one or two entries. Private lookups turn submenu
 * items, camera buttons and context-menu ids into their constants, and onOff turns a flag into the
 * on or off value.
 */
package jp.co.weltalin.android.ybrowser

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.context_dialog.image.ContextMenuItemData
import jp.co.weltalin.android.ybrowser.submenu.SubmenuItem
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

/**
 * ULT logs of the main browser screen: its header, footer, submenu, login menu, dialogs,
 * snackbars and the image context menus opened from it.
 */
class MainLogger(context: Context) : UltLogSender(context) {

    /** View log of the browser screen: the header and footer links it shows. */
    fun sendViewLog() {
        val header = CustomLogLinkModuleCreator(SEC_HEADER.value)
        // Each header link goes in once at position 0, and the links enter the section in the
        // order of this list.
        listOf(SLK_SEARCH_BOX, SLK_STAR, SLK_CAMERA, SLK_VOICE, SLK_ACCOUNT_ICON).forEach {
            header.addLinks(it.value, POS_0.value)
        }
        val footer = CustomLogLinkModuleCreator(SEC_FOOTER.value)
        // The footer view log names only these three links, while the prev, next, home, windows
        // and history clicks below have no entry in it.
        listOf(SLK_BKM, SLK_BAUM, SLK_SUBMENU).forEach { footer.addLinks(it.value, POS_0.value) }
        // The header section goes in before the footer, so the list holds two sections in that
        // order, both sent with the default page parameters.
        sendViewLog(CustomLogList<CustomLogMap>().apply {
            add(header.get())
            add(footer.get())
        }, createPageParams())
    }

    /**
     * Every click method here passes position 0. The section is what tells two uses of one link
     * apart: SLK_RELOAD is sent under SEC_HEADER here and under SEC_SUBMENU through submenuSlk.
     */
    fun sendSearchBoxTapLog() = sendClickLog(SEC_HEADER, SLK_SEARCH_BOX, POS_0.value)
    fun sendHeaderStarClickLog() = sendClickLog(SEC_HEADER, SLK_STAR, POS_0.value)
    fun sendHeaderCameraClickLog() = sendClickLog(SEC_HEADER, SLK_CAMERA, POS_0.value)
    fun sendHeaderVoiceClickLog() = sendClickLog(SEC_HEADER, SLK_VOICE, POS_0.value)
    fun sendHeaderAccountIconClickLog() = sendClickLog(SEC_HEADER, SLK_ACCOUNT_ICON, POS_0.value)
    fun sendFooterBookmarkClickLog() = sendClickLog(SEC_FOOTER, SLK_BKM, POS_0.value)
    fun sendFooterBaumClickLog() = sendClickLog(SEC_FOOTER, SLK_BAUM, POS_0.value)
    fun sendFooterSubmenuClickLog() = sendClickLog(SEC_FOOTER, SLK_SUBMENU, POS_0.value)
    fun sendFooterPrevClickLog() = sendClickLog(SEC_FOOTER, SLK_PREV, POS_0.value)
    fun sendFooterNextClickLog() = sendClickLog(SEC_FOOTER, SLK_NEXT, POS_0.value)
    fun sendFooterHomeClickLog() = sendClickLog(SEC_FOOTER, SLK_HOME, POS_0.value)
    fun sendFooterWindowsClickLog() = sendClickLog(SEC_FOOTER, SLK_WINDOWS, POS_0.value)
    fun sendHeaderReloadClickLog() = sendClickLog(SEC_HEADER, SLK_RELOAD, POS_0.value)
    /**
     * A pull-to-refresh is logged as a header click with its own link, not with the reload link.
     */
    fun sendSwipeRefreshLog() = sendClickLog(SEC_HEADER, SLK_PULL_DOWN_REFRESH, POS_0.value)
    fun logHistoryClick() = sendClickLog(SEC_FOOTER, SLK_HISTORY, POS_0.value)
    /**
     * A camera search from the menu is logged under SEC_MENU, while the long tap below is logged
     * under the image context-menu section.
     */
    fun logSearchByCamera() = sendClickLog(SEC_MENU, SLK_CONTEXT_MENU_SEARCH_BY_CAMERA, POS_0.value)
    fun logCameraSearchLongTap() = sendClickLog(SEC_CONTEXT_MENU_IMAGE, SLK_SBI_IMAGE_LONGTAP, POS_0.value)

    /** The submenu rows and buttons, in the order the popup shows them. */
    fun sendSubmenuViewLog(items: List<SubmenuItem>) {
        val links = CustomLogLinkModuleCreator(SEC_SUBMENU.value)
        // Items that submenuSlk maps to null, such as EMPTY, are skipped, so the section can hold
        // fewer links than the popup has rows.
        items.forEach { item -> submenuSlk(item)?.let { links.addLinks(it.value, POS_0.value) } }
        // Unlike the screen's view log, this one passes PAGE_PARAM_MENU to createPageParams.
        sendViewLog(CustomLogList<CustomLogMap>().apply { add(links.get()) }, createPageParams(PAGE_PARAM_MENU))
    }

    fun sendSubmenuItemClickLog(item: SubmenuItem) {
        // An EMPTY item sends nothing, which matches its absence from the view log.
        submenuSlk(item)?.let { sendClickLog(SEC_SUBMENU, it, POS_0.value) }
    }

    /**
     * This when has no else branch, so each new SubmenuItem needs a branch here before the code
     * compiles. FORWARD shares SLK_NEXT with the footer next button, and only the section tells
     * the two apart.
     */
    private fun submenuSlk(item: SubmenuItem): UltConst? = when (item) {
        SubmenuItem.SHUTDOWN -> SLK_FINISH
        SubmenuItem.SETTINGS -> SLK_SETTING
        SubmenuItem.DOWNLOAD -> SLK_DOWNLOAD_HISTORY
        SubmenuItem.BOOKMARK -> SLK_BOOKMARK
        SubmenuItem.RELOAD -> SLK_RELOAD
        SubmenuItem.SHARE -> SLK_SHARE
        SubmenuItem.FIND_IN_PAGE -> SLK_SEARCH_IN_PAGE
        SubmenuItem.READ_LATER -> SLK_SCREEN_MEMO
        SubmenuItem.SWITCH_USER_AGENT -> SLK_USER_AGENT
        SubmenuItem.FULLSCREEN -> SLK_FULL_SCREEN
        SubmenuItem.SCREENSHOT -> SLK_SCREENSHOT
        SubmenuItem.SPEEDDIAL -> SLK_ADD_SPEEDDIAL
        SubmenuItem.SHORTCUT -> SLK_SHORTCUT
        SubmenuItem.HIDE_IMAGE -> SLK_HIDE_IMAGE
        SubmenuItem.TEXT_SIZE -> SLK_TEXT_SIZE
        SubmenuItem.PRINT_PDF -> SLK_PRINT
        SubmenuItem.GO_BROWSER -> SLK_OPEN_YBROWSER
        SubmenuItem.BACK -> SLK_BACK
        SubmenuItem.FORWARD -> SLK_NEXT
        SubmenuItem.ADD_BOOKMARK -> SLK_ADD_BOOKMARK
        SubmenuItem.HELP -> SLK_HELP
        SubmenuItem.EMPTY -> null
    }

    // Login menu (bottom sheet)
    fun sendLoginAnnounceClickLog() = sendClickLog(SEC_LOGINMENU, SLK_ANNOUNCE, POS_0.value)
    fun sendLoginAutofillClickLog() = sendClickLog(SEC_LOGINMENU, SLK_AUTOFILL, POS_0.value)
    fun sendLoginCloseClickLog() = sendClickLog(SEC_LOGINMENU, SLK_CLOSE, POS_0.value)
    fun sendLoginDefaultBrowserClickLog() = sendClickLog(SEC_LOGINMENU, SLK_DEFAULT_BROWSER, POS_0.value)
    fun sendLoginDeviceCheckerClickLog() = sendClickLog(SEC_LOGINMENU, SLK_DEVICE_CHECKER, POS_0.value)
    fun sendLoginEverydayLotClickLog() = sendClickLog(SEC_LOGINMENU, SLK_EVERYDAY_LOT, POS_0.value)
    fun sendLoginMailClickLog() = sendClickLog(SEC_LOGINMENU, SLK_MAIL, POS_0.value)
    fun sendLoginNotifyClickLog() = sendClickLog(SEC_LOGINMENU, SLK_NOTIFY, POS_0.value)
    fun sendLoginQuestClickLog() = sendClickLog(SEC_LOGINMENU, SLK_QUEST, POS_0.value)
    fun sendLoginRecommendCloseClickLog() = sendClickLog(SEC_LOGINMENU, SLK_RECOMMEND_CLOSE, POS_0.value)

    /** value is EVENT_VALUE_SHOW, EVENT_VALUE_OK or EVENT_VALUE_CANCEL. */
    fun sendLoginRecommendCloseDialogLog(value: UltConst) =
        sendEventLog(EVENT_NAME_LOGIN_RECOMMEND_CLOSE_DIALOG.value, mapOf(EVENT_PARAM_ACTION.value to value.value))

    /**
     * The prompt's show and its answer share one event name. The show uses the show key, and the
     * answer uses the action key with on for granted and off for denied.
     */
    fun sendLoginNotificationPermitShowLog() =
        sendEventLog(EVENT_PARAM_NOTIFICATION_PERMISSION.value, mapOf(EVENT_PARAM_SHOW.value to EVENT_VALUE_SHOW.value))

    fun sendLoginNotificationPermitLog(granted: Boolean) =
        sendEventLog(EVENT_PARAM_NOTIFICATION_PERMISSION.value, mapOf(EVENT_PARAM_ACTION.value to onOff(granted)))

    // App end dialog
    fun sendShowAppEndDialogLog() =
        sendEventLog(SEC_LAUNCH_DIALOG.value, mapOf(EVENT_PARAM_SHOW.value to EVENT_VALUE_SHOW.value))

    /**
     * Sends one event with two entries: the click key holds the positive value, and the check key
     * holds on or off for the checkbox.
     */
    fun sendPositiveAppEndDialogLog(checked: Boolean) = sendEventLog(SEC_LAUNCH_DIALOG.value,
        mapOf(EVENT_PARAM_CLICK.value to EVENT_PARAM_POSITIVE.value, EVENT_PARAM_CHECK.value to onOff(checked)))

    /**
     * The negative answer sends no check entry, so the checkbox state is logged only with the
     * positive answer.
     */
    fun sendNegativeAppEndDialogLog() =
        sendEventLog(SEC_LAUNCH_DIALOG.value, mapOf(EVENT_PARAM_CLICK.value to EVENT_PARAM_NEGATIVE.value))

    // Snackbars and suggestions
    fun sendAddSpeeddialShowLog(fromMenu: Boolean) = addSpeedDialEvent(EVENT_PARAM_SHOW, fromMenu)
    fun sendAddSpeeddialClickLog(fromMenu: Boolean) = addSpeedDialEvent(EVENT_PARAM_CLICK, fromMenu)
    /**
     * These two methods build the same events as the two above: sendAddSpeeddialShowLog and
     * logSpeedDialSnackbarShown send identical maps, and so do the two click methods.
     */
    fun logSpeedDialSnackbarShown(fromMenu: Boolean) = addSpeedDialEvent(EVENT_PARAM_SHOW, fromMenu)
    fun logSpeedDialSnackbarTapped(fromMenu: Boolean) = addSpeedDialEvent(EVENT_PARAM_CLICK, fromMenu)

    /**
     * The key is the show or click constant, and the value names the entry point. For example, a
     * click with fromMenu true sends the click key mapped to SLK_SUBMENU's value, and with false
     * it sends SLK_SPEED_DIAL's value.
     */
    private fun addSpeedDialEvent(action: UltConst, fromMenu: Boolean) = sendEventLog(EVENT_ADD_SPEEDDIAL.value,
        mapOf(action.value to (if (fromMenu) SLK_SUBMENU else SLK_SPEED_DIAL).value))

    /**
     * The snackbar's show and click share one event name and differ only in the key and value of
     * the map.
     */
    fun logSnackbarView() = sendEventLog(EVENT_TAB_DELETE_SNACKBAR.value, mapOf(EVENT_PARAM_SHOW.value to EVENT_VALUE_SHOW.value))
    fun logSnackbarClick() = sendEventLog(EVENT_TAB_DELETE_SNACKBAR.value, mapOf(EVENT_PARAM_CLICK.value to EVENT_VALUE_CLICK.value))

    fun sendSearchShortcutSnackbarShowLog() = sendEventLog(EVENT_SEARCH_SHORTCUT_SUGGESTION_SNACKBAR.value,
        mapOf(EVENT_PARAM_SHOW.value to EVENT_VALUE_SHOW.value))

    fun sendSearchShortcutSnackbarClickLog() = sendEventLog(EVENT_SEARCH_SHORTCUT_SUGGESTION_SNACKBAR.value,
        mapOf(EVENT_PARAM_CLICK.value to EVENT_VALUE_CLICK.value))

    fun sendSuggestSearchByCameraShowLog() = sendEventLog(EVENT_SUGGEST_SEARCH_BY_CAMERA.value,
        mapOf(EVENT_PARAM_SHOW.value to EVENT_VALUE_SHOW.value))

    /**
     * The show and click of the camera search image use the same event, with the show or click
     * entry telling them apart.
     */
    fun sendCameraSearchImageLog() = sendEventLog(EVENT_PAGE_CAMERA_SEARCH_IMAGE.value,
        mapOf(EVENT_PARAM_SHOW.value to EVENT_VALUE_SHOW.value))

    fun sendCameraSearchImageClickLog() = sendEventLog(EVENT_PAGE_CAMERA_SEARCH_IMAGE.value,
        mapOf(EVENT_PARAM_CLICK.value to EVENT_VALUE_CLICK.value))

    /**
     * The event name comes from cameraButtonsEvent for the button, and the map only records that
     * the button was shown.
     */
    fun sendCameraSuggestionButtonShowEvent(button: CameraSuggestionButtonType) =
        sendEventLog(cameraButtonsEvent(button).value, mapOf(EVENT_PARAM_SHOW.value to EVENT_VALUE_SHOW.value))

    /** fromFooter tells the footer button from the one shown over the page. */
    fun sendCameraSuggestionButtonClickEvent(button: CameraSuggestionButtonType, fromFooter: Boolean) =
        sendEventLog(cameraButtonsEvent(button).value,
            mapOf(EVENT_PARAM_CLICK.value to (if (fromFooter) SEC_FOOTER else SEC_HEADER).value))

    /**
     * This when covers the three enum constants with no else branch, so a new
     * CameraSuggestionButtonType needs its event here before the code compiles.
     */
    private fun cameraButtonsEvent(button: CameraSuggestionButtonType) = when (button) {
        CameraSuggestionButtonType.GUIDE -> EVENT_BROWSER_CAMERA_BUTTONS
        CameraSuggestionButtonType.SIMILAR_IMAGE -> EVENT_SIMILAR_CAMERA_BUTTONS
        CameraSuggestionButtonType.WASHING_MARK -> EVENT_WASHING_MARK_CAMERA_BUTTONS
    }

    /**
     * A null model is sent as an empty string, so the key is still there.
     */
    fun sendYmFirstCustomerLog(model: String?) =
        sendEventLog(EVENT_YM_FIRST_CUSTOMER.value, mapOf(EVENT_PARAM_MODEL.value to model.orEmpty()))

    fun sendScreenShotDeviceLog() =
        sendEventLog(EVENT_SCREENSHOT_SHARE.value, mapOf(EVENT_PARAM_ACTION.value to SLK_SCREENSHOT.value))

    /**
     * The show key carries on for a secure page and off otherwise, so this one event covers both
     * results.
     */
    fun sendSecurityBalloonShowLog(secure: Boolean) =
        sendEventLog(EVENT_SECURITY_CHECK.value, mapOf(EVENT_PARAM_SHOW.value to onOff(secure)))

    /**
     * The security report's buttons are sent as click logs, not as events like the balloon above.
     */
    fun logSecurityDialogClose() = sendClickLog(SEC_SECURITY_REPORT, SLK_CLOSE, POS_0.value)
    fun logSecurityDialogPageInfo() = sendClickLog(SEC_SECURITY_REPORT, SLK_PAGE_INFO, POS_0.value)

    // Address bar coach mark
    fun sendAddressBarCoachingViewLog() {
        // The chained calls put three links into one coach-mark section, each at position 0.
        val links = CustomLogLinkModuleCreator(SEC_ADDRESS_BAR_COACHING.value)
            .addLinks(SLK_OK.value, POS_0.value)
            .addLinks(SLK_RESTORE_DEFAULT.value, POS_0.value)
            .addLinks(SLK_ADDRESS_BAR_COACHING_SEARCH.value, POS_0.value)
        sendViewLog(CustomLogList<CustomLogMap>().apply { add(links.get()) }, createPageParams())
    }

    fun sendAddressBarCoachingOkClickLog() = sendClickLog(SEC_ADDRESS_BAR_COACHING, SLK_OK, POS_0.value)
    fun sendAddressBarCoachingRestoreClickLog() = sendClickLog(SEC_ADDRESS_BAR_COACHING, SLK_RESTORE_DEFAULT, POS_0.value)
    fun sendAddressBarCoachingSearchClickLog() =
        sendClickLog(SEC_ADDRESS_BAR_COACHING, SLK_ADDRESS_BAR_COACHING_SEARCH, POS_0.value)

    // Image context menus
    fun sendContextMenuImageClickLog(viewId: Int) = sendClickLog(SEC_CONTEXT_MENU_IMAGE, contextMenuSlk(viewId), POS_0.value)

    /**
     * Both image menus use contextMenuSlk, so one menu id gives the same link under either
     * section.
     */
    fun sendSbiContextMenuImageClickLog(menuItemId: Int) =
        sendClickLog(SEC_SBI_CONTEXT_MENU_IMAGE, contextMenuSlk(menuItemId), POS_0.value)

    /** The enabled menu rows; targetUrl, when known, goes with the page parameters. */
    fun sendSbiContextMenuImageViewLog(menuList: List<ContextMenuItemData>, targetUrl: String?) {
        val links = CustomLogLinkModuleCreator(SEC_SBI_CONTEXT_MENU_IMAGE.value)
        // The camera link is added first whatever menuList holds. The enabled rows follow in list
        // order, and disabled rows are left out.
        links.addLinks(SLK_CONTEXT_MENU_SEARCH_BY_CAMERA.value, POS_0.value)
        menuList.filter { it.isEnable }.forEach { links.addLinks(contextMenuSlk(it.id).value, POS_0.value) }
        val params = createPageParams()
        // Only the host is sent. A URL with no host, such as about:blank, gives an empty string,
        // and a null targetUrl adds no host entry at all.
        targetUrl?.let { params[EVENT_PARAM_HOST.value] = android.net.Uri.parse(it).host.orEmpty() }
        sendViewLog(CustomLogList<CustomLogMap>().apply { add(links.get()) }, params)
    }

    /** The enabled rows of the image long-tap menu, with the user agent the page was shown in. */
    fun sendContextMenuImageViewLog(isMobileUserAgent: Boolean, menuList: List<ContextMenuItemData>, targetUrl: String?) {
        val links = CustomLogLinkModuleCreator(SEC_CONTEXT_MENU_IMAGE.value)
        menuList.filter { it.isEnable }.forEach { links.addLinks(contextMenuSlk(it.id).value, POS_0.value) }
        val params = createPageParams()
        // The user agent flag is stored under the SLK_USER_AGENT key: on when the page was shown
        // with the mobile agent, off otherwise.
        params[SLK_USER_AGENT.value] = onOff(isMobileUserAgent)
        targetUrl?.let { params[EVENT_PARAM_HOST.value] = android.net.Uri.parse(it).host.orEmpty() }
        sendViewLog(CustomLogList<CustomLogMap>().apply { add(links.get()) }, params)
    }

    /**
     * Turns a menu item id into its link. Any id outside these twelve falls to SLK_UNKNOWN, so
     * such a click is still logged but can't be told apart from others.
     */
    private fun contextMenuSlk(id: Int): UltConst = when (id) {
        R.id.yb_menu_context_search_by_camera -> SLK_CONTEXT_MENU_SEARCH_BY_CAMERA
        R.id.yb_menu_context_search_by_image_more -> SLK_CONTEXT_MENU_SEARCH_BY_IMAGE_MORE
        R.id.ycb_menu_context_open -> SLK_CONTEXT_MENU_OPEN
        R.id.ycb_menu_context_open_new_window -> SLK_CONTEXT_MENU_OPEN_NEW
        R.id.ycb_menu_context_open_background -> SLK_CONTEXT_MENU_OPEN_BACKGROUND
        R.id.ycb_menu_context_add_bookmark_link -> SLK_CONTEXT_MENU_BOOKMARK
        R.id.ycb_menu_context_share_link -> SLK_CONTEXT_MENU_SHARE_LINK
        R.id.ycb_menu_context_copy_link -> SLK_CONTEXT_MENU_COPY_LINK
        R.id.ycb_menu_context_download_image -> SLK_CONTEXT_MENU_DOWNLOAD_IMAGE
        R.id.ycb_menu_context_set_wallpaper -> SLK_CONTEXT_MENU_WALLPAPER
        R.id.yb_menu_context_share_image -> SLK_CONTEXT_MENU_SHARE_IMAGE
        R.id.yb_menu_context_open_browser -> SLK_CONTEXT_MENU_OPEN_BROWSER
        else -> SLK_UNKNOWN
    }

    /**
     * A true value gives EVENT_VALUE_ON and false gives EVENT_VALUE_OFF. The permission, checkbox,
     * security and user agent flags go through here.
     */
    private fun onOff(value: Boolean) = (if (value) EVENT_VALUE_ON else EVENT_VALUE_OFF).value
}
