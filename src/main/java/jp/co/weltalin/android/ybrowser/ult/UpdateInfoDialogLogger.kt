/*
 * Logs the update-info dialog to ULT through the UltLogSender base class, built with only a
 * context. Clicks and the view all use UltConst.POS_0 as the position, so each click matches a
 * link that the view declares.
 */
package jp.co.weltalin.android.ybrowser.ult

import android.content.Context

class UpdateInfoDialogLogger(context: Context) : UltLogSender(context) {

    companion object {

        // ULTページID
        private val section = UltConst.SEC_UPDATE_INFO_DIALOG
    }

    fun logCloseBackClick() {
        sendClickLog(
            section,
            UltConst.SLK_CLOSE_BACK,
            UltConst.POS_0.value
        )
    }

    fun logCloseClick() {
        sendClickLog(
            section,
            UltConst.SLK_CLOSE,
            UltConst.POS_0.value
        )
    }

    fun logPositiveClick() {
        sendClickLog(
            section,
            UltConst.SLK_POSITIVE,
            UltConst.POS_0.value
        )
    }

    /**
     * Three addLinks calls on one builder declare positive, close and close-back in that order;
     * the view is sent with createPageParams() called with no arguments.
     */
    fun sendViewLog() {
        val link = SecLinkBuilder(section.value).apply {
            addLinks(
                SlkPos(
                    UltConst.SLK_POSITIVE.value,
                    UltConst.POS_0.value
                )
            )
            addLinks(
                SlkPos(
                    UltConst.SLK_CLOSE.value,
                    UltConst.POS_0.value
                )
            )
            addLinks(
                SlkPos(
                    UltConst.SLK_CLOSE_BACK.value,
                    UltConst.POS_0.value
                )
            )
        }
        sendViewLog(createPageParams(), link)
    }

}
