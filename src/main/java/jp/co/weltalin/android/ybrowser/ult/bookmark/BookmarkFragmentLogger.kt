/*
 * Logs analytics for the bookmark screen. Each public method sends either a view log, which
 * describes a dialog's section and the links it shows, or a click log, which names the section,
 * link and position that was tapped. The view methods build a SecLinkBuilder for one section and
 * pass it, with the page params from createPageParams, to the inherited sendViewLog. Each click
 * method uses the same section, link and position string that the matching view method listed,
 * such as "1" for both shortcut dialog links, so the two logs line up.
 */
package jp.co.weltalin.android.ybrowser.ult.bookmark

import android.content.Context

import java.util.HashMap

import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

/**
 * Passes APT_ULT_ID to the superclass constructor, while BookmarkPreviewLogger and
 * HistoryFragmentLogger use the one-argument form.
 */
class BookmarkFragmentLogger(context: Context) : UltLogSender(context, APT_ULT_ID) {

    companion object {
        private const val APT_ULT_ID = "2080166482"
    }

    /**
     * Wraps the inherited two-argument createPageParams and passes PAGE_PARAM_BOOKMARK as both
     * arguments, so every view log here carries the same page params.
     */
    private fun createPageParams(): HashMap<String, String> {
        return createPageParams(UltConst.PAGE_PARAM_BOOKMARK, UltConst.PAGE_PARAM_BOOKMARK)
    }

    fun sendShortcutDialogView() {
        // Both links use position "1", the same value that clickShortcutFolder and
        // clickShortcutBookmark send.
        val sections = UltLogSender.SecLinkBuilder(UltConst.SEC_BOOKMARK_SHORTCUT_DIALOG.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_FOLDER.value, "1"),
                UltLogSender.SlkPos(UltConst.SLK_BOOKMARK.value, "1")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    fun clickShortcutFolderNegative() {
        sendClickLog(UltConst.SEC_BOOKMARK_SHORTCUT_FOLDER_DIALOG, UltConst.SLK_NEGATIVE, "0")
    }

    fun clickShortcutFolderPositive() {
        sendClickLog(UltConst.SEC_BOOKMARK_SHORTCUT_FOLDER_DIALOG, UltConst.SLK_POSITIVE, "0")
    }

    fun clickShortcut(hasFolder: Boolean) {
        // Adds a custom type entry, "folder" when hasFolder is true and "item" otherwise, which
        // goes through the four-argument sendClickLog.
        val param = HashMap<String, String>().apply {
            val type = if (hasFolder) "folder" else "item"
            put(UltConst.CUSTOM_KEY_TYPE.value, type)
        }
        sendClickLog(UltConst.SEC_BOOKMARK, UltConst.SLK_SHORTCUT, "0", param)
    }

    fun clickFolderDelete() {
        sendClickLog(UltConst.SEC_BOOKMARK_FOLDER_DIALOG, UltConst.SLK_DELETE, "0")
    }

    fun clickFolderEdit() {
        sendClickLog(UltConst.SEC_BOOKMARK_FOLDER_DIALOG, UltConst.SLK_EDIT, "0")
    }

    fun sendFolderDialogView() {
        val sections = UltLogSender.SecLinkBuilder(UltConst.SEC_BOOKMARK_FOLDER_DIALOG.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_EDIT.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_DELETE.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    fun sendShortcutFolderView() {
        val sections = UltLogSender.SecLinkBuilder(UltConst.SEC_BOOKMARK_SHORTCUT_FOLDER_DIALOG.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_POSITIVE.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_NEGATIVE.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    fun clickItemCopy() {
        sendClickLog(UltConst.SEC_BOOKMARK_ITEM_DIALOG, UltConst.SLK_COPY, "0")
    }

    fun clickItemDelete() {
        sendClickLog(UltConst.SEC_BOOKMARK_ITEM_DIALOG, UltConst.SLK_DELETE, "0")
    }

    fun clickItemEdit() {
        sendClickLog(UltConst.SEC_BOOKMARK_ITEM_DIALOG, UltConst.SLK_EDIT, "0")
    }

    fun clickItemNewWindow() {
        sendClickLog(UltConst.SEC_BOOKMARK_ITEM_DIALOG, UltConst.SLK_NEW_WINDOW, "0")
    }

    fun clickItemOpen() {
        sendClickLog(UltConst.SEC_BOOKMARK_ITEM_DIALOG, UltConst.SLK_OPEN, "0")
    }

    fun clickItemShare() {
        sendClickLog(UltConst.SEC_BOOKMARK_ITEM_DIALOG, UltConst.SLK_SHARE, "0")
    }

    fun sendItemDialogView() {
        // Links are added in this order. A new dialog option needs both a link here and a matching
        // click method on SEC_BOOKMARK_ITEM_DIALOG.
        val sections = UltLogSender.SecLinkBuilder(UltConst.SEC_BOOKMARK_ITEM_DIALOG.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_OPEN.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_NEW_WINDOW.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_EDIT.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_SHARE.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_COPY.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_DELETE.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    fun clickShortcutFolder() {
        sendClickLog(UltConst.SEC_BOOKMARK_SHORTCUT_DIALOG, UltConst.SLK_FOLDER, "1")
    }

    fun clickShortcutBookmark() {
        sendClickLog(UltConst.SEC_BOOKMARK_SHORTCUT_DIALOG, UltConst.SLK_BOOKMARK, "1")
    }
}
