/*
 * Logs the washing-mark error screen under SEC_WASHING_MARK_ERROR, extending UltLogSender. The
 * screen has two view logs: logViewWithResearch lists back, close and both research links, while
 * logViewWithConfirm lists only back and confirm. The click methods each send one of those links,
 * so the view log chosen should match the variant displayed.
 */
package app.camera.logging

import android.content.Context
import jp.co.weltalin.android.ybrowser.ult.UltConst.*
import jp.co.weltalin.android.ybrowser.ult.UltLogSender
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SecLinkBuilder
import jp.co.weltalin.android.ybrowser.ult.UltLogSender.SlkPos

class WashingMarkErrorLog(context: Context) : UltLogSender(context) {

    companion object {
        private val sec = SEC_WASHING_MARK_ERROR
    }

    fun clickBack() {
        sendClickLog(sec, SLK_BACK, "0")
    }

    fun clickClose() {
        sendClickLog(sec, SLK_CLOSE, "0")
    }

    fun clickConfirm() {
        sendClickLog(sec, SLK_CONFIRM, "0")
    }

    fun logViewWithResearch() {
        val secLinkBuilder = SecLinkBuilder(sec.value).apply {
            addLinks(
                SlkPos(SLK_BACK.value, "0"),
                SlkPos(SLK_CLOSE.value, "0"),
                SlkPos(SLK_RESEARCH_BY_IMAGE.value, "0"),
                SlkPos(SLK_RESEARCH_BY_CAMERA.value, "0")
            )
        }
        sendViewLog(createPageParams(), arrayOf(secLinkBuilder))
    }

    /**
     * Only clickBack and clickConfirm have a link in this view. clickClose, clickResearchByCamera
     * and clickResearchByImage do not.
     */
    fun logViewWithConfirm() {
        val secLinkBuilder = SecLinkBuilder(sec.value).apply {
            addLinks(
                SlkPos(SLK_BACK.value, "0"),
                SlkPos(SLK_CONFIRM.value, "0")
            )
        }
        sendViewLog(createPageParams(), arrayOf(secLinkBuilder))
    }

    fun clickResearchByCamera() {
        sendClickLog(sec, SLK_RESEARCH_BY_CAMERA, "0")
    }

    fun clickResearchByImage() {
        sendClickLog(sec, SLK_RESEARCH_BY_IMAGE, "0")
    }
}
