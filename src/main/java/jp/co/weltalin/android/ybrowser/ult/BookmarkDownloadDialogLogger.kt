/*
 * Records analytics for two dialogs under the "SPACE_ID_BROWSER" space: a bookmark dialog and a
 * download confirmation dialog. Each dialog has click methods and a view method. The view method
 * lists the same link keys at position "0" that the dialog's click methods report. Page parameters
 * come from the inherited createPageParams() with no arguments.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class BookmarkDownloadDialogLogger(context: Context) : UltLogSender(
    context, "SPACE_ID_BROWSER"
) {

    companion object {
        private val bookmarkSection = UltConst.SEC_BOOKMARK_DIALOG
        private val downloadSection = UltConst.SEC_DOWNLOAD_CONFIRM_DIALOG
    }

    /**
     * Only this click adds a custom map, which marks the bookmark status as "true" next to the OK
     * link.
     */
    fun logOkClick() {
        val map = hashMapOf(
            UltConst.CUSTOM_KEY_BOOKMARK_STATUS.value to "true"
        )
        sendClickLog(bookmarkSection, UltConst.SLK_OK, "0", map)
    }

    /**
     * The bookmark dialog view lists just the OK link, the only link logOkClick can report.
     */
    fun logViewLog() {
        val builder = SecLinkBuilder(
            bookmarkSection.value
        )
        builder.addLinks(
            SlkPos(UltConst.SLK_OK.value, "0")
        )
        sendViewLog(createPageParams(), builder)
    }

    fun logDownloadClick() {
        sendClickLog(downloadSection, UltConst.SLK_DOWNLOAD, "0")
    }

    fun logPlayClick() {
        sendClickLog(downloadSection, UltConst.SLK_PLAY, "0")
    }

    /**
     * Both links go into one section builder, so the download dialog's single view log covers both
     * logDownloadClick and logPlayClick.
     */
    fun logDownloadViewLog() {
        val builder = SecLinkBuilder(downloadSection.value)
        builder.addLinks(
            SlkPos(UltConst.SLK_DOWNLOAD.value, "0")
        )
        builder.addLinks(
            SlkPos(UltConst.SLK_PLAY.value, "0")
        )
        sendViewLog(createPageParams(), builder)
    }
}
