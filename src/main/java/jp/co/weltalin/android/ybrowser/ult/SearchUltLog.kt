/*
 * Logs the search screen's modules and search events. Each view method fills one
 * `CustomLogLinkModuleCreator` with the links its section shows. `sendLinkLog` then wraps it in a
 * one-item list and sends it with search page parameters. The matching click methods send the same
 * section and link through the inherited `sendClickLog`, so click and view entries line up. Search
 * and background-search events go through `sendEventLog` and keep only non-empty optional values.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.customlog.CustomLogLinkModuleCreator
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.ybrowser.search.CallFrom
import jp.co.weltalin.android.ybrowser.search.vertical_tab.SearchVertical

class SearchUltLog(context: Context) : UltLogSender(context) {

    companion object {
        /**
         * Position for links that appear once; clicks and views both use it, so entries for the
         * same link match.
         */
        private val defaultPosition = UltConst.POS_0.value
    }

    /**
     * Shared tail of every view method: exactly one module goes into the list, and `from` only
     * affects the page parameters.
     */
    private fun sendLinkLog(from: String?, creator: CustomLogLinkModuleCreator) {
        val list = CustomLogList<CustomLogMap>()
        list.add(creator.get())
        this.sendViewLog(list, buildParams(from))
    }

    private fun buildParams(from: String?): HashMap<String, String> {
        val params = hashMapOf(
            UltConst.PAGE_PARAM_KEY_PAGE_TYPE.value to UltConst.PAGE_PARAM_SEARCH.value,
            UltConst.PAGE_PARAM_KEY_STATUS.value to loginState
        )
        // `from` is added only when it is non-null and non-empty, so the key is absent rather than
        // blank. `pagetype` and `status` are always present.
        from?.let { if (it.isNotEmpty()) params[UltConst.PAGE_PARAM_KEY_FROM.value] = it }
        return params
    }

    /**
     * 検索実行のイベントログを送信する
     */
    fun sendSearchEvent(mode: String?, from: String?, option: String?) {
        // Each optional value is skipped when null or empty. For example, mode "url", from null
        // and option "" produce a map with only `mode`.
        val params = HashMap<String, String>()
        mode?.let { if (it.isNotEmpty()) params["mode"] = it }
        from?.let { if (it.isNotEmpty()) params[UltConst.PAGE_PARAM_KEY_FROM.value] = it }
        option?.let { if (it.isNotEmpty()) params["option"] = it }
        this.sendEventLog(UltConst.EVENT_SEARCH.value, params)
    }

    fun sendSearchIconClick(isReload: Boolean) {
        // Both cases share one section and one position, so a reload and a search-icon press are
        // told apart only by the link name.
        val link = if (isReload) {
            UltConst.SLK_RELOAD
        } else {
            UltConst.SLK_SEARCH_ICON
        }
        this.sendClickLog(UltConst.SEC_SEARCH_SEARCH_ICON, link, defaultPosition)
    }

    fun sendSearchIconView(from: String?) {
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH_SEARCH_ICON.value)
        creator.addLinks(UltConst.SLK_RELOAD.value, defaultPosition)
        creator.addLinks(UltConst.SLK_SEARCH_ICON.value, defaultPosition)
        this.sendLinkLog(from, creator)
    }

    fun sendShortcutSuggestClick() {
        this.sendClickLog(UltConst.SEC_SEARCH_SHORTCUT_SUGGEST, UltConst.SLK_SEARCH_SHORTCUT_SUGGEST, defaultPosition)
    }

    fun sendShortcutSuggestView(from: String?) {
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH_SHORTCUT_SUGGEST.value)
        creator.addLinks(UltConst.SLK_SEARCH_SHORTCUT_SUGGEST.value, defaultPosition)
        this.sendLinkLog(from, creator)
    }

    fun sendVoiceSearchView(from: String?) {
        // Voice search is logged under the general `SEC_SEARCH` section, and
        // `sendVoiceSearchClick` uses that same section.
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH.value)
        creator.addLinks(UltConst.SLK_VOICE_SEARCH.value, defaultPosition)
        this.sendLinkLog(from, creator)
    }

    fun sendUrlMenuView(from: String?) {
        // All four links sit at `POS_0`. The copy, share and page-info clicks report against this
        // same section.
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH_URL_MENU.value)
        creator.addLinks(UltConst.SLK_COPY.value, defaultPosition)
        creator.addLinks(UltConst.SLK_SECURITY_LINK.value, defaultPosition)
        creator.addLinks(UltConst.SLK_PAGE_INFO.value, defaultPosition)
        creator.addLinks(UltConst.SLK_SHARE.value, defaultPosition)
        this.sendLinkLog(from, creator)
    }

    fun sendVerticalClick(position: Int) {
        this.sendClickLog(UltConst.SEC_SEARCH_VERTICAL, UltConst.SLK_SEARCH_VERTICAL, position.toString())
    }

    fun sendVerticalView(from: String?) {
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH_VERTICAL.value)
        // Links are numbered from 1, one per `SearchVertical` entry. A length of 3 gives links 1,
        // 2 and 3. `sendVerticalClick` sends its position unchanged, so it matches these only when
        // it gets the same 1-based number.
        for (index in 0 until SearchVertical.length()) {
            creator.addLinks(UltConst.SLK_SEARCH_VERTICAL.value, (index + 1).toString())
        }
        this.sendLinkLog(from, creator)
    }

    fun sendVoiceSearchClick() {
        this.sendClickLog(UltConst.SEC_SEARCH, UltConst.SLK_VOICE_SEARCH, defaultPosition)
    }

    fun sendWebIconClick() {
        // Reports `SLK_RELOAD`, the single link that `sendWebIconView` lists for this section.
        this.sendClickLog(UltConst.SEC_SEARCH_WEB_ICON, UltConst.SLK_RELOAD, defaultPosition)
    }

    fun sendWebIconView(from: String?) {
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH_WEB_ICON.value)
        creator.addLinks(UltConst.SLK_RELOAD.value, defaultPosition)
        this.sendLinkLog(from, creator)
    }

    fun sendBurstWeeklyClick() {
        val section = UltConst.SEC_SEARCH_BURST_WEEKLY
        // The burst-weekly section constant is also used as its link name, here and in
        // `sendBurstWeeklyView`.
        this.sendClickLog(section, section, defaultPosition)
    }

    fun sendBurstWeeklyView(from: String?) {
        val section = UltConst.SEC_SEARCH_BURST_WEEKLY
        val creator = CustomLogLinkModuleCreator(section.value)
        creator.addLinks(section.value, defaultPosition)
        this.sendLinkLog(from, creator)
    }

    fun resolveEventParam(callFrom: String?): UltConst {
        // Compares `callFrom` against the `CallFrom` ids. For example, the `TAB_LIST` id gives
        // `EVENT_PARAM_TAB_LIST`, while null or any unlisted id falls to `EVENT_PARAM_OTHER`.
        return when (callFrom) {
            CallFrom.TITLE_BAR_SEARCH.id -> UltConst.EVENT_PARAM_OMNIBOX
            CallFrom.QUICK_CONTROL.id -> UltConst.EVENT_PARAM_QUICK_CONTROL
            CallFrom.TAB_LIST.id -> UltConst.EVENT_PARAM_TAB_LIST
            CallFrom.QUICK_TOOL_SEARCH.id -> UltConst.EVENT_PARAM_NOTIFICATION_SEARCH
            CallFrom.HOME_ASSIST.id -> UltConst.EVENT_PARAM_HOME_ASSIST
            CallFrom.LAUNCH_BY_OTHER_APP.id -> UltConst.EVENT_PARAM_LAUNCH_OTHER_APP
            else -> UltConst.EVENT_PARAM_OTHER
        }
    }

    fun sendBookmarkClick() {
        this.sendClickLog(UltConst.SEC_SEARCH_BOOKMARK, UltConst.SLK_BOOKMARK_MODULE_BOOKMARK, defaultPosition)
    }

    fun sendBookmarkView(from: String?) {
        // The module lists both the bookmark and the history link. `sendBookmarkClick` and
        // `sendBookmarkHistoryClick` report each of them against this section.
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH_BOOKMARK.value)
        creator.addLinks(UltConst.SLK_BOOKMARK_MODULE_BOOKMARK.value, defaultPosition)
        creator.addLinks(UltConst.SLK_BOOKMARK_MODULE_HISTORY.value, defaultPosition)
        this.sendLinkLog(from, creator)
    }

    /**
     * @param position リンクの位置
     * @param clickPosition クリック位置 (null または空の場合は "0" を送信する)
     */
    fun sendBurstClick(position: Int, clickPosition: String?) {
        // A non-empty `clickPosition` is sent as is under `clk_pos`, in addition to the link
        // position.
        val click_pos = if (clickPosition?.isNotEmpty() == true) clickPosition.toString() else "0"
        this.sendClickLog(
            UltConst.SEC_SEARCH_BURST,
            UltConst.SLK_SEARCH_BURST,
            position.toString(),
            hashMapOf("clk_pos" to click_pos)
        )
    }

    fun sendBurstView(from: String?) {
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH_BURST.value)
        // Unlike the vertical links, burst links are numbered from 0, and their count comes from
        // `SearchVertical.length()`. A length of 3 gives 0, 1 and 2.
        for (index in 0 until SearchVertical.length()) {
            creator.addLinks(UltConst.SLK_SEARCH_BURST.value, index.toString())
        }
        this.sendLinkLog(from, creator)
    }

    fun sendCameraInputView(from: String?) {
        // The camera icon and the gallery share this section. The icon link uses `POS_0`, and the
        // gallery link uses the caller's position.
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH_CAMERA_FROM_INPUT.value)
        creator.addLinks(UltConst.SLK_SERACH_CAMERA_ICON.value, defaultPosition)
        this.sendLinkLog(from, creator)
    }

    fun sendClipboardClick() {
        this.sendClickLog(UltConst.SEC_SEARCH_CLIPBOARD, UltConst.SLK_CLIPBOARD, defaultPosition)
    }

    fun sendClipboardView(from: String?) {
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH_CLIPBOARD.value)
        creator.addLinks(UltConst.SLK_CLIPBOARD.value, defaultPosition)
        this.sendLinkLog(from, creator)
    }

    fun sendCopyClick() {
        this.sendClickLog(UltConst.SEC_SEARCH_URL_MENU, UltConst.SLK_COPY, defaultPosition)
    }

    fun sendShareClickLog() {
        this.sendClickLog(UltConst.SEC_SEARCH_URL_MENU, UltConst.SLK_SHARE, defaultPosition)
    }

    fun sendBookmarkHistoryClick() {
        this.sendClickLog(UltConst.SEC_SEARCH_BOOKMARK, UltConst.SLK_BOOKMARK_MODULE_HISTORY, defaultPosition)
    }

    fun sendUrlEvent(from: String?) {
        // URL entries reuse the search event with mode "url", the caller's `from`, and no option.
        sendSearchEvent("url", from, null)
    }

    fun sendBackgroundSearchEvent(mod: String?) {
        val params = HashMap<String, String>()
        // The key here is "mod", not the "mode" used in `sendSearchEvent`. It is left out when
        // null or empty, so the event may carry no parameters.
        mod?.let { if (it.isNotEmpty()) params["mod"] = it }
        this.sendEventLog(UltConst.EVENT_BACKGROUND_SEARCH.value, params)
    }

    fun sendPageInfoClick() {
        this.sendClickLog(UltConst.SEC_SEARCH_URL_MENU, UltConst.SLK_PAGE_INFO, defaultPosition)
    }

    fun sendCameraGalleryClick(position: Int) {
        this.sendClickLog(UltConst.SEC_SEARCH_CAMERA_FROM_INPUT, UltConst.SLK_SEARCH_CAMERA_FROM_GALLERY, position.toString())
    }

    fun sendCameraGalleryView(from: String?, position: Int) {
        val creator = CustomLogLinkModuleCreator(UltConst.SEC_SEARCH_CAMERA_FROM_INPUT.value)
        // Adds one gallery link at the given position, rather than one link per item, so it pairs
        // with a single `sendCameraGalleryClick`.
        creator.addLinks(UltConst.SLK_SEARCH_CAMERA_FROM_GALLERY.value, position.toString())
        this.sendLinkLog(from, creator)
    }

    fun sendCameraIconClick() {
        this.sendClickLog(UltConst.SEC_SEARCH_CAMERA_FROM_INPUT, UltConst.SLK_SERACH_CAMERA_ICON, defaultPosition)
    }

}
