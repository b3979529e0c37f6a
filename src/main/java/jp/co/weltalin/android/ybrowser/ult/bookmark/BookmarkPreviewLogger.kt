/*
 * Logs views and taps for the bookmark preview screen and its import error dialog. Two companion
 * constants fix the section for each. createPageParams supplies the preview page params to every
 * view log, while the click methods send the section, link and position "0".
 */
package jp.co.weltalin.android.ybrowser.ult.bookmark

import android.content.Context

import java.util.HashMap

import jp.co.weltalin.android.ybrowser.ult.UltConst
import jp.co.weltalin.android.ybrowser.ult.UltLogSender

class BookmarkPreviewLogger(context: Context) : UltLogSender(context) {

    companion object {
        /**
         * Shared by the preview view log and by the add, cancel and reselect click methods.
         */
        private val previewSection: UltConst = UltConst.SEC_BOOKMARK_PREVIEW
        private val importErrorSection: UltConst = UltConst.SEC_IMPORT_ERROR_DIALOG
    }

    /**
     * Uses PAGE_PARAM_BOOKMARK_PREVIEW and CONT_TYPE_PREVIEW, so preview logs are kept apart from
     * the bookmark list's page params.
     */
    private fun createPageParams(): HashMap<String, String> {
        return createPageParams(UltConst.PAGE_PARAM_BOOKMARK_PREVIEW, UltConst.CONT_TYPE_PREVIEW)
    }

    fun clickPreviewAdd() {
        sendClickLog(previewSection, UltConst.SLK_BOOKMARK_PREVIEW_ADD, "0")
    }

    fun clickPreviewCancel() {
        sendClickLog(previewSection, UltConst.SLK_BOOKMARK_PREVIEW_CANCEL, "0")
    }

    /**
     * Lists only the close link on the import error section, while sendImportErrorView lists
     * reselect and close on that same section.
     */
    fun sendImportErrorCloseView() {
        val sections = UltLogSender.SecLinkBuilder(importErrorSection.value).apply {
            addLinks(UltLogSender.SlkPos(UltConst.SLK_CLOSE.value, "0"))
        }
        sendViewLog(createPageParams(), sections)
    }

    fun sendPreviewCancelView() {
        val sections = UltLogSender.SecLinkBuilder(previewSection.value).apply {
            addLinks(UltLogSender.SlkPos(UltConst.SLK_BOOKMARK_PREVIEW_CANCEL.value, "0"))
        }
        sendViewLog(createPageParams(), sections)
    }

    fun clickImportErrorClose() {
        sendClickLog(importErrorSection, UltConst.SLK_CLOSE, "0")
    }

    fun clickImportErrorReselect() {
        sendClickLog(importErrorSection, UltConst.SLK_BOOKMARK_PREVIEW_RESELECT, "0")
    }

    fun sendImportErrorView() {
        val sections = UltLogSender.SecLinkBuilder(importErrorSection.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_BOOKMARK_PREVIEW_RESELECT.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_CLOSE.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }

    fun clickPreviewReselect() {
        sendClickLog(previewSection, UltConst.SLK_BOOKMARK_PREVIEW_RESELECT, "0")
    }

    /**
     * This no-argument overload calls the inherited two-argument sendViewLog, which arity selects,
     * so it does not recurse. It lists reselect, add and cancel in that order.
     */
    fun sendViewLog() {
        val sections = UltLogSender.SecLinkBuilder(previewSection.value).apply {
            addLinks(
                UltLogSender.SlkPos(UltConst.SLK_BOOKMARK_PREVIEW_RESELECT.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_BOOKMARK_PREVIEW_ADD.value, "0"),
                UltLogSender.SlkPos(UltConst.SLK_BOOKMARK_PREVIEW_CANCEL.value, "0")
            )
        }
        sendViewLog(createPageParams(), sections)
    }
}
