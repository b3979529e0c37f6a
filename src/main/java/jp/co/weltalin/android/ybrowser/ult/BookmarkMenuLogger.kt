/*
 * Logs the bookmark menu's view and its four link clicks to ULT under a fixed ID passed to the
 * UltLogSender base class. Every click and the view use the same section and position "0". The
 * view lists export, import, setting and blog link in that order.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class BookmarkMenuLogger(context: Context) : UltLogSender(context, ID) {

    companion object {
        // ULTに登録してあるID
        private const val ID = "2080166482"

        // ULTページID
        private val section = UltConst.SEC_BOOKMARK_MENU
    }

    fun logBookmarkExportClick() {
        sendClickLog(
            section,
            UltConst.SLK_BOOKMARK_EXPORT,
            "0"
        )
    }

    fun logBookmarkImportClick() {
        sendClickLog(
            section,
            UltConst.SLK_BOOKMARK_IMPORT,
            "0"
        )
    }

    fun logSettingClick() {
        sendClickLog(
            section,
            UltConst.SLK_SETTING,
            "0"
        )
    }

    fun logBookmarkBlogLinkClick() {
        sendClickLog(
            section,
            UltConst.SLK_BOOKMARK_BLOG_LINK,
            "0"
        )
    }

    /**
     * Builds one section holding the four menu links. It is sent with page params whose page type
     * and content type are both the bookmark value.
     */
    fun sendViewLog() {
        val link = SecLinkBuilder(section.value).apply {
            addLinks(
                SlkPos(
                    UltConst.SLK_BOOKMARK_EXPORT.value,
                    "0"
                ),
                SlkPos(
                    UltConst.SLK_BOOKMARK_IMPORT.value,
                    "0"
                ),
                SlkPos(
                    UltConst.SLK_SETTING.value,
                    "0"
                ),
                SlkPos(
                    UltConst.SLK_BOOKMARK_BLOG_LINK.value,
                    "0"
                )
            )
        }
        sendViewLog(
            createPageParams(
                UltConst.PAGE_PARAM_BOOKMARK,
                UltConst.PAGE_PARAM_BOOKMARK
            ),
            link
        )
    }
}
