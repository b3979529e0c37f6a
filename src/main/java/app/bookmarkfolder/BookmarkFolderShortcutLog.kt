/*
 * Sends click and view logs for the bookmark folder shortcut section through the inherited
 * UltLogSender helpers. Each click method logs one link under that section. sendShortcutView
 * builds the section's full link list: an open link first, then one item link per position, with a
 * more link in place of the 120th item when the count is larger.
 */
package app.bookmarkfolder

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class BookmarkFolderShortcutLog(context: Context?) : UltLogSender(context) {

    fun sendItemClick(position: Int) {
        // The item's position is sent as its decimal string in the link position field.
        sendClickLog(
            UltConst.SEC_BOOKMARK_FOLDER_SHORTCUT,
            UltConst.SLK_ITEM,
            position.toString()
        )
    }

    fun sendOpenClick() {
        sendClickLog(
            UltConst.SEC_BOOKMARK_FOLDER_SHORTCUT,
            UltConst.SLK_OPEN,
            UltConst.POS_0.value
        )
    }

    fun sendMoreClick() {
        sendClickLog(
            UltConst.SEC_BOOKMARK_FOLDER_SHORTCUT,
            UltConst.SLK_MORE,
            UltConst.POS_0.value
        )
    }

    fun sendShortcutView(count: Int) {
        val shortcutBuilder = UltLogSender.SecLinkBuilder(UltConst.SEC_BOOKMARK_FOLDER_SHORTCUT.value)

        shortcutBuilder.addLinks(UltLogSender.SlkPos(UltConst.SLK_OPEN.value, UltConst.POS_0.value))
        // Example: count 130 gives the open link, items 0 to 118, then the more link, 121 links in
        // all. Count 120 gives the open link plus items 0 to 119.
        for (position in 0 until count) {
            // With more than 120 items, the 120th slot becomes a single "more" link
            if (count > 120 && position == 119) {
                shortcutBuilder.addLinks(UltLogSender.SlkPos(UltConst.SLK_MORE.value, UltConst.POS_0.value))
                break
            } else {
                shortcutBuilder.addLinks(UltLogSender.SlkPos(UltConst.SLK_ITEM.value, position.toString()))
            }
        }

        sendViewLog(
            createPageParams(UltConst.PAGE_PARAM_BOOKMARK, UltConst.PAGE_PARAM_SHORTCUT), shortcutBuilder
        )
    }
}
