/*
 * Records bookmark-area analytics to ULT through the UltLogSender base class, covering screen
 * views, link clicks and named events. View methods build a SecLinkBuilder that holds a section
 * and its SlkPos links, then pass it with page params to sendViewLog. Click methods call
 * sendClickLog with a section, a link and position "0". Notification and dialog methods call
 * sendEventLog with an event name and a one-entry map. Each click uses the same section, link and
 * "0" position that the matching view method lists, so the view and click records line up.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

import java.util.HashMap

/**
 * The base class is built with the context alone, while the menu and update-dialog loggers also
 * pass an ID.
 */
class BookmarkLogger(context: Context) : UltLogSender(context) {

    companion object {

        // ULT
        private val PAGEPARAM_PAGETYPE = UltConst.PAGE_PARAM_BOOKMARK // pagetype
        /**
         * PAGETYPE and CONTTYPE resolve to the same constant, so both page params carry the
         * bookmark value.
         */
        private val PAGEPARAM_CONTTYPE = UltConst.PAGE_PARAM_BOOKMARK // conttype

        /** 並び替え */
        private val SEK_SORT_ID = UltConst.SEC_BOOKMARK_SORT // 並び替え
        /**
         * Shares UltConst.SLK_FOLDER with SLK_FOLDER_ID below, so only the section (sort or
         * bookmark) tells the two clicks apart.
         */
        private val SLK_SORT_FOLDER_ID = UltConst.SLK_FOLDER // ブックマーク
        private val SLK_SORT_READ_ID = UltConst.SLK_READ // 読み
        private val SLK_SORT_CREATED_ID = UltConst.SLK_CREATED // 登録

        /** ブックマーク */
        private val SEC_ID = UltConst.SEC_BOOKMARK // ブックマーク
        private val SLK_OPEN_ID = UltConst.SLK_OPEN // 開く
        private val SLK_FOLDER_ID = UltConst.SLK_FOLDER // フォルダ
        private val SLK_SHORTCUT_ID = UltConst.SLK_SHORTCUT // ショートカット
        private val SLK_SEARCH_ID = UltConst.SLK_SEARCH // 検索
        private val SLK_SORT_ID = UltConst.SLK_SORT // 並び替え
        private val SLK_EDIT_ID = UltConst.SLK_EDIT // 編集
        private val SLK_MENU_ID = UltConst.SLK_MENU

        /** 編集 */
        private val SEC_EDIT_ID = UltConst.SEC_BOOKMARK_EDIT // 編集
        private val SLK_ALL_ID = UltConst.SLK_ALL // すべて
        private val SLK_DELETE_ID = UltConst.SLK_DELETE // 削除
        private val SLK_MOVE_ID = UltConst.SLK_MOVE // 移動
        private val SLK_NEW_ID = UltConst.SLK_NEW // 新規

        /** ブックマークimport/export */
        private val SEC_BOOKMARK_IMPORT_EXPORT_ID = UltConst.SEC_BOOKMARK // ブックマーク
        /**
         * The import/export section reuses UltConst.SEC_BOOKMARK, the same value as SEC_ID, so
         * import clicks and views go to the main bookmark section and only the link ids separate
         * them.
         */
        private val SLK_BOOKMARK_IMPORT_BACKUP_ID =
            UltConst.SLK_BOOKMARK_IMPORT_BACKUP // インポートバックアップ
        private val SLK_BOOKMARK_IMPORT_ID_ID =
            UltConst.SLK_BOOKMARK_IMPORT // ブックマークインポート

        /** ブックマークバックアップ通知 */
        private val EVENT_BACKUP_COMPLETE_ID =
            UltConst.EVENT_NOTIFY_BACKUP_COMPLETE // バックアップ完了
        /**
         * Most event maps below use this action key; logBookmarkCustomer keys on the model param
         * and logSuggestCheck on the check param.
         */
        private val EVENT_ACTION_ID = UltConst.EVENT_PARAM_ACTION // action
        private val EVENT_VALUE_CLICK_ID = UltConst.EVENT_VALUE_CLICK // click
        private val EVENT_VALUE_SHOW_ID = UltConst.EVENT_VALUE_SHOW // show

        private val EVENT_BOOKMARK_CUSTOMER_ID =
            UltConst.EVENT_YM_BOOKMARK_CUSTOMER

        private val EVENT_BOOKMARK_ALERT_DIALOG =
            UltConst.EVENT_PARAM_BOOKMARK_ALERT_DIALOG
    }

    /**
     * This getter calls createPageParams each time it is read, so a caller that adds keys must
     * keep the map from one read and pass that same map on.
     */
    private val bookmarkViewParams: HashMap<String, String>
        get() = createPageParams(PAGEPARAM_PAGETYPE, PAGEPARAM_CONTTYPE)

    // 汎用的にブックマーク画面をclickした
    private fun logBookmarkClick(slk: UltConst) {
        // All main-screen clicks share SEC_ID and position "0"; only the link varies.
        sendClickLog(SEC_ID, slk, "0")
    }

    // 編集画面からのlog
    fun sendBookmarkEditViewLog() {
        // Declares the five edit-screen links at position "0", matching the five
        // logBookmarkEdit*Click methods below.
        val secLink = SecLinkBuilder(SEC_EDIT_ID.value)
        secLink.addLinks(
            SlkPos(SLK_ALL_ID.value, "0"),
            SlkPos(SLK_EDIT_ID.value, "0"),
            SlkPos(SLK_DELETE_ID.value, "0"),
            SlkPos(SLK_MOVE_ID.value, "0"),
            SlkPos(SLK_NEW_ID.value, "0")
        )
        sendViewLog(bookmarkViewParams, secLink)
    }

    // 編集画面からのlog : 全て
    fun logBookmarkEditAllClick() =
        sendClickLog(SEC_EDIT_ID, SLK_ALL_ID, "0")

    // 編集画面からのlog : 編集
    fun logBookmarkEditEditClick() =
        sendClickLog(SEC_EDIT_ID, SLK_EDIT_ID, "0")

    // 編集画面からのlog : 削除
    fun logBookmarkEditDeleteClick() =
        sendClickLog(SEC_EDIT_ID, SLK_DELETE_ID, "0")

    // 編集画面からのlog : 移動
    fun logBookmarkEditMoveClick() =
        sendClickLog(SEC_EDIT_ID, SLK_MOVE_ID, "0")

    // 編集画面からのlog : 新規
    fun logBookmarkEditNewClick() =
        sendClickLog(SEC_EDIT_ID, SLK_NEW_ID, "0")

    // ブックマーク画面からのlog : 編集
    fun logBookmarkEditClick() = logBookmarkClick(SLK_EDIT_ID)

    // ブックマーク画面からのlog : 開く
    fun logBookmarkOpenClick() = logBookmarkClick(SLK_OPEN_ID)

    // ブックマーク画面からのlog : フォルダ
    fun logBookmarkFolderClick() = logBookmarkClick(SLK_FOLDER_ID)

    // ブックマーク画面からのlog : 検索
    fun logBookmarkSearchClick() = logBookmarkClick(SLK_SEARCH_ID)

    // ブックマーク画面からのlog : 並び替え
    fun logBookmarkSortClick() = logBookmarkClick(SLK_SORT_ID)

    // ブックマーク画面からのlog : メニュー
    fun logBookmarkMenuClick() = logBookmarkClick(SLK_MENU_ID)

    // 並び替え画面から :ブックマーク
    fun logBookmarkSortFolderClick() =
        sendClickLog(SEK_SORT_ID, SLK_SORT_FOLDER_ID, "0")

    // 並び替え画面から :読み
    fun logBookmarkSortReadClick() = sendClickLog(SEK_SORT_ID, SLK_SORT_READ_ID, "0")

    // 並び替え画面から :登録
    fun logBookmarkSortCreatedClick() =
        sendClickLog(SEK_SORT_ID, SLK_SORT_CREATED_ID, "0")

    // ソート画面から log : ブックマーク-読み-登録
    fun sendBookmarkSortViewLog() {
        // Lists the three sort options in the same order as the sort click methods above, each at
        // position "0".
        val secLink = SecLinkBuilder(SEK_SORT_ID.value)
        secLink.addLinks(
            SlkPos(SLK_SORT_FOLDER_ID.value, "0"), // ブックマーク
            SlkPos(SLK_SORT_READ_ID.value, "0"), // 読み
            SlkPos(SLK_SORT_CREATED_ID.value, "0") // 登録
        )
        sendViewLog(bookmarkViewParams, secLink)
    }

    // ブックマークリストviewログ : リストviewで直接ログ
    fun sendBookmarkListViewLog(sortType: String) {
        // Declares the seven main-screen links, each at position "0", in the order the view
        // reports them.
        val secLink = SecLinkBuilder(SEC_ID.value)
        secLink.addLinks(
            SlkPos(SLK_OPEN_ID.value, "0"),
            SlkPos(SLK_FOLDER_ID.value, "0"),
            SlkPos(SLK_SHORTCUT_ID.value, "0"),
            SlkPos(SLK_SEARCH_ID.value, "0"),
            SlkPos(SLK_SORT_ID.value, "0"),
            SlkPos(SLK_EDIT_ID.value, "0"),
            SlkPos(SLK_MENU_ID.value, "0")
        )
        // Reads the getter once so that the sort entry and the view log use the same map; a second
        // read of bookmarkViewParams would call createPageParams again.
        val params = bookmarkViewParams
        // The caller's sort string is stored as given under the sort page param, with no check on
        // its value.
        params[UltConst.PAGE_PARAM_SORT.value] = sortType
        sendViewLog(params, secLink)
    }

    // ブックマーク-Import/Export画面からの log : バックアップインポート
    fun logBookmarkImportBackupClick() {
        sendClickLog(
            SEC_BOOKMARK_IMPORT_EXPORT_ID,
            SLK_BOOKMARK_IMPORT_BACKUP_ID,
            "0"
        )
    }

    // ブックマーク-import/Export画面からのlog : bookmarkインポート
    fun logBookmarkImportClick() {
        sendClickLog(
            SEC_BOOKMARK_IMPORT_EXPORT_ID,
            SLK_BOOKMARK_IMPORT_ID_ID,
            "0"
        )
    }

    // Import/Export画面からのlog : bookmark-バックアップimport
    fun sendBookmarkImportViewLog(hasBackup: Boolean) {
        // The import link is always declared and the backup link only when hasBackup is true:
        // false sends one link, and true sends two with import first.
        val secLink = SecLinkBuilder(SEC_BOOKMARK_IMPORT_EXPORT_ID.value)
        secLink.addLinks(SlkPos(SLK_BOOKMARK_IMPORT_ID_ID.value, "0"))
        if (hasBackup) {
            secLink.addLinks(SlkPos(SLK_BOOKMARK_IMPORT_BACKUP_ID.value, "0"))
        }
        sendViewLog(bookmarkViewParams, secLink)
    }

    // ブックマーク自動バックアップ通知 //

    fun logBackupCompleteClick() {
        // Uses the same event name as logBackupCompleteShow; only the action value, click or show,
        // separates a tap from a display.
        sendEventLog(
            EVENT_BACKUP_COMPLETE_ID.value,
            hashMapOf(EVENT_ACTION_ID.value to EVENT_VALUE_CLICK_ID.value)
        )
    }

    fun logBackupCompleteShow() {
        sendEventLog(
            EVENT_BACKUP_COMPLETE_ID.value,
            hashMapOf(EVENT_ACTION_ID.value to EVENT_VALUE_SHOW_ID.value)
        )
    }

    /**
     * Sends the caller's model string as the only parameter, under the model key instead of
     * action.
     */
    fun logBookmarkCustomer(model: String) {
        sendEventLog(
            EVENT_BOOKMARK_CUSTOMER_ID.value,
            hashMapOf(UltConst.EVENT_PARAM_MODEL.value to model) // model
        )
    }

    // Bookmark_alert_dialog
    fun logBookmarkAlertAddClick() {
        // The four alert-dialog methods share one event name and the action key; they differ only
        // in the value: add, close, confirm or show.
        sendEventLog(
            EVENT_BOOKMARK_ALERT_DIALOG.value,
            hashMapOf(EVENT_ACTION_ID.value to UltConst.EVENT_VALUE_CLICK_ADD.value)
        )
    }

    fun logBookmarkAlertCloseClick() {
        sendEventLog(
            EVENT_BOOKMARK_ALERT_DIALOG.value,
            hashMapOf(EVENT_ACTION_ID.value to UltConst.EVENT_VALUE_CLICK_CLOSE.value)
        )
    }

    fun logBookmarkAlertConfirmClick() {
        sendEventLog(
            EVENT_BOOKMARK_ALERT_DIALOG.value,
            hashMapOf(EVENT_ACTION_ID.value to UltConst.EVENT_VALUE_CLICK_CONFIRM.value)
        )
    }

    fun logBookmarkAlertShow() {
        sendEventLog(
            EVENT_BOOKMARK_ALERT_DIALOG.value,
            hashMapOf(EVENT_ACTION_ID.value to UltConst.EVENT_VALUE_SHOW.value)
        )
    }

    // スマホ内ブックマークアラート通知
    fun logBookmarkNotifyClick(){
        // Uses the UltConst values directly; EVENT_PARAM_ACTION here is the same constant that
        // EVENT_ACTION_ID holds.
        sendEventLog(
            UltConst.EVENT_NOTIFY_BOOKMARK_ALERT.value,
            hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_CLICK.value)
        )
    }

    fun logBookmarkNotifyShow(){
        sendEventLog(
            UltConst.EVENT_NOTIFY_BOOKMARK_ALERT.value,
            hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_SHOW.value)
        )
    }

    /**
     * Maps the boolean to one of two action values: true sends OK and false sends NG.
     */
    fun logAutoBackupResult(isSuccess: Boolean) {
        sendEventLog(
            UltConst.EVENT_NAME_BOOKMARK_AUTO_BACKUP_RESULT.value,
            hashMapOf(
                UltConst.EVENT_PARAM_ACTION.value to if(isSuccess) {
                    UltConst.EVENT_VALUE_OK.value
                } else {
                    UltConst.EVENT_VALUE_NG.value
                }
            )
        )
    }

    /**
     * ブックマーク自動バックアップ設定確認ダイアログクリック
     */
    fun logSuggestCheck(state: Boolean){
        // The checkbox state goes under the check key, not action: true sends ON and false sends
        // OFF.
        sendEventLog(UltConst.EVENT_PARAM_BOOKMARK_SUGGEST_DIALOG.value,
                hashMapOf(UltConst.EVENT_PARAM_CHECK.value to if (state) UltConst.EVENT_VALUE_ON.value else UltConst.EVENT_VALUE_OFF.value ))
    }

    /**
     * Close, setting and show share the suggest-dialog event name and the action key; only the
     * value differs.
     */
    fun logSuggestCloseClick(){
        sendEventLog(UltConst.EVENT_PARAM_BOOKMARK_SUGGEST_DIALOG.value,
                hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_CLICK_CLOSE.value ))
    }

    fun logSuggestSettingClick(){
        sendEventLog(UltConst.EVENT_PARAM_BOOKMARK_SUGGEST_DIALOG.value,
                hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_CLICK_SETTING.value ))
    }

    fun logSuggestShow(){
        sendEventLog(UltConst.EVENT_PARAM_BOOKMARK_SUGGEST_DIALOG.value,
                hashMapOf(UltConst.EVENT_PARAM_ACTION.value to UltConst.EVENT_VALUE_SHOW.value ))
    }

}
