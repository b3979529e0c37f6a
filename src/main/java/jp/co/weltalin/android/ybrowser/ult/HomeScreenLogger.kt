/*
 * Logs clicks on the blank home screen and its view. Each click method sends a click log that
 * pairs a section constant and a link constant with a position. Fixed links use POS_0, while buzz
 * list entries use the tapped index. sendViewLog builds four sections (blank, search, icon and
 * buzz) that list the links shown, and sends them with page params of the blank content type. The
 * default browser link is listed only while the security report preference is due.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context
import jp.co.weltalin.android.ybrowser.preference.SecurityPreference

class HomeScreenLogger(private val context: Context) : UltLogSender(context) {
    companion object {
        /**
         * This one position is shared by every fixed link, so click logs and view logs carry the
         * same value for them.
         */
        private val position = UltConst.POS_0.value
    }

    fun logBookmarkClick() =
        sendClickLog(UltConst.SEC_ICON, UltConst.SLK_BOOKMARK, position)

    /**
     * The index is sent as its decimal string, so 3 becomes "3". The view log declares rows 0
     * through 8.
     */
    fun logBuzzClick(clickPosition: Int) =
        sendClickLog(
            UltConst.SEC_BUZZ,
            UltConst.SLK_LIST,
            clickPosition.toString()
        )

    fun logBuzzLongTapClick(clickPosition: Int) =
        sendClickLog(
            UltConst.SEC_BUZZ,
            UltConst.SLK_LIST_LONG_TAP,
            clickPosition.toString()
        )

    fun logCameraClick() =
        sendClickLog(UltConst.SEC_SEARCH, UltConst.SLK_CAMERA, position)

    fun logDefaultBrowserClick() =
        sendClickLog(UltConst.SEC_BLANK, UltConst.SLK_DEFAULT_BROWSER, position)

    fun logBlankPageDownloadClick() =
        sendClickLog(UltConst.SEC_ICON, UltConst.SLK_BLANK_PAGE_DOWNLOAD, position)

    fun logHistoryClick() =
        sendClickLog(UltConst.SEC_ICON, UltConst.SLK_HISTORY, position)

    fun logYahooLogoClick() =
        sendClickLog(UltConst.SEC_BLANK, UltConst.SLK_YAHOO_LOGO, position)

    fun logOmniboxClick() =
        sendClickLog(UltConst.SEC_SEARCH, UltConst.SLK_OMNIBOX, position)

    fun logScreenMemoClick() =
        sendClickLog(UltConst.SEC_ICON, UltConst.SLK_SCREEN_MEMO, position)

    fun sendViewLog() {

        val blankSec =
            SecLinkBuilder(UltConst.SEC_BLANK.value).apply {
                addLinks(SlkPos(UltConst.SLK_YAHOO_LOGO.value, position))
                addLinks(SlkPos(UltConst.SLK_SETTING.value, position))
                addLinks(SlkPos(UltConst.SLK_SECURITY_REPORT.value, position))
                // This link is listed only when SecurityPreference reports isSecurityReportDue.
                // The other three blank links are always listed.
                if (SecurityPreference(context).isSecurityReportDue) {
                    addLinks(SlkPos(UltConst.SLK_DEFAULT_BROWSER.value, position))
                }
            }

        val searchSec =
            SecLinkBuilder(UltConst.SEC_SEARCH.value).apply {
                addLinks(SlkPos(UltConst.SLK_OMNIBOX.value, position))
                addLinks(SlkPos(UltConst.SLK_CAMERA.value, position))
                addLinks(SlkPos(UltConst.SLK_VOICE.value, position))
            }

        val iconSec =
            SecLinkBuilder(UltConst.SEC_ICON.value).apply {
                addLinks(SlkPos(UltConst.SLK_BOOKMARK.value, position))
                addLinks(SlkPos(UltConst.SLK_HISTORY.value, position))
                addLinks(SlkPos(UltConst.SLK_SCREEN_MEMO.value, position))
                addLinks(SlkPos(UltConst.SLK_BLANK_PAGE_DOWNLOAD.value, position))
            }

        val buzzSec =
            SecLinkBuilder(UltConst.SEC_BUZZ.value).apply {
                // 0..8 is inclusive, so this declares nine rows with a tap link and a long-tap
                // link each, 18 links in all.
                for (i in 0..8) {
                    addLinks(SlkPos(UltConst.SLK_LIST.value, i.toString()))
                    addLinks(SlkPos(UltConst.SLK_LIST_LONG_TAP.value, i.toString()))
                }
            }

        // The sections follow the page params in the order blank, search, icon, buzz.
        sendViewLog(
            createPageParams(
                contType = UltConst.CONT_TYPE_BLANK
            ), blankSec
, searchSec, iconSec, buzzSec
        )
    }

    fun logSecurityReportClick() =
        sendClickLog(UltConst.SEC_BLANK, UltConst.SLK_SECURITY_REPORT, position)

    fun logSettingClick() =
        sendClickLog(UltConst.SEC_BLANK, UltConst.SLK_SETTING, position)

    fun logVoiceClick() =
        sendClickLog(UltConst.SEC_SEARCH, UltConst.SLK_VOICE, position)
}
